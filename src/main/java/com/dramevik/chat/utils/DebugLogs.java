/*
 * Thin wrappers over android.util.Log that put every line under the tag "chat", so all app logs
 * can be filtered by that one tag.
 */
package com.dramevik.chat.utils;

import android.util.Log;

/**
 * The app's log lines, all under one tag.
 */
public class DebugLogs {

    private static final String TAG = "chat";

    public static void d(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
