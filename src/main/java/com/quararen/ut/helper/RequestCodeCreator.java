/*
 * Process-wide counter for request codes.
 */
package com.quararen.ut.helper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out unique request codes. They start above the app's fixed codes (111, 112, 600, 1001)
 * and stay within the 16 bits that FragmentActivity accepts.
 */
public class RequestCodeCreator {
    private static final AtomicInteger sNext = new AtomicInteger(2000);

    public static int generate() {
        // Uses atomic getAndIncrement: the first call returns 2000 and the next 2001, and
        // concurrent callers never get the same value.
        return sNext.getAndIncrement();
    }
}
