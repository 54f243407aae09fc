/*
 * Key parsing and checking are split, so a PublicKey can be built once with generatePublicKey and
 * then passed to verify for each purchase. A bad key surfaces as an IllegalArgumentException,
 * while verify reports any bad input as false instead.
 */
package com.quararen.googlepay.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks Google Play purchase signatures: SHA1withRSA over the purchase JSON, against the app's
 * base64 public key. A purchase without data or signature never verifies.
 */
public class Security {
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * @param encodedPublicKey base64 X.509 RSA public key
     * @throws IllegalArgumentException when the key cannot be decoded
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed text. The
            // RuntimeException catch below turns that into the same invalid-key error.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            // X509EncodedKeySpec expects DER SubjectPublicKeyInfo bytes, so the decoded key must
            // be in that X.509 form.
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("invalid public key", e);
        }
    }

    /**
     * True only when signature is a valid base64 signature of signedData by the key.
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        // A null key also gives false here, unlike generatePublicKey, which throws.
        if (publicKey == null || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // The signature covers the exact UTF-8 bytes of the JSON, so signedData must be passed
            // exactly as received; reformatting it, even its whitespace, makes verification fail.
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(signatureBytes);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
