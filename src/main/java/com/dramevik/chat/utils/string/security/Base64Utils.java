/*
 * Decides whether text has the form of standard Base64 and decodes it with Android's Base64 in
 * default mode.
 */
package com.dramevik.chat.utils.string.security;

import android.util.Base64;

import java.util.regex.Pattern;

/**
 * Base64 test and decode for system messages, which arrive either as Base64 text or as plain text.
 */
public class Base64Utils {

    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/]+={0,2}$");

    /**
     * True when the text is non-empty standard Base64 (whitespace ignored, length a multiple of 4).
     */
    public static boolean isCheck(String text) {
        if (text == null) {
            return false;
        }
        String s = text.replaceAll("\\s", "");
        // "abcd" passes, "abc" fails on length, and "ab_d" fails since _ is outside the pattern.
        return s.length() > 0 && s.length() % 4 == 0 && BASE64.matcher(s).matches();
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
