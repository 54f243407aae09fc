/*
 * Checks Security.verify against real RSA signatures. Two 2048-bit key pairs are generated, and
 * the public key is rebuilt through Security.generatePublicKey from its Base64 X.509 encoding. A
 * purchase JSON must verify only with a signature from the matching private key over the exact
 * same text. A signature from the other key, a changed productId, or an empty signature must all
 * be rejected.
 */
package com.quararen.googlepay.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class WalletSecurityTest {

    /**
     * Signs the UTF-8 bytes with SHA1withRSA and Base64-encodes the result with NO_WRAP, so the
     * signature string has no line breaks.
     */
    private static String sign(PrivateKey key, String data) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key);
        s.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    @Test
    public void onlyAPurchaseSignedWithTheMatchingKeyVerifies() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair mine = gen.generateKeyPair();
        KeyPair other = gen.generateKeyPair();
        PublicKey key = Security.generatePublicKey(Base64.encodeToString(mine.getPublic().getEncoded(), Base64.NO_WRAP));
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_60\",\"purchaseToken\":\"t\"}";

        assertTrue(Security.verify(key, json, sign(mine.getPrivate(), json)));
        assertFalse(Security.verify(key, json, sign(other.getPrivate(), json)));
        // Keeps the signature made over "coins_60" but verifies text that says "coins_1200", so
        // any change to the signed data must fail.
        assertFalse(Security.verify(key, json.replace("coins_60", "coins_1200"), sign(mine.getPrivate(), json)));
        // An empty signature must come back false rather than throw out of the test.
        assertFalse(Security.verify(key, json, ""));
    }
}
