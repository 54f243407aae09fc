/*
 * Checks a phone number against one anchored pattern after trimming the whitespace around it, so "
 * 13812345678 " passes and null fails.
 */
package com.dramevik.chat.utils;

import java.util.regex.Pattern;

/**
 * Form field checks.
 */
public class VerificationUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }
}
