/*
 * Signs a request: the parameters are sorted by name into a query-like string, and its MD5 is
 * returned as 32 lower-case hex digits.
 */
package com.dramevik.chat.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: the MD5 (lower-case hex) of the parameters sorted by name and joined as
 * "name=value&name=value", leaving out "_sign" itself. A null value counts as "".
 */
public class Md5 {

    public static String getMD5Sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts keys in String order, so {b=2, a=1, _sign=x} gives "a=1&b=2". A null key
        // makes this copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("_sign".equals(entry.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return md5(text.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned and %02x pads it to two digits, so 0x0a gives
                // "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this should not happen.
            throw new IllegalStateException(e);
        }
    }
}
