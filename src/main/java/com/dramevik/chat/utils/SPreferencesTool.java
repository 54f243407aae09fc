/*
 * Writes string values into the app-wide private "config" preferences through one shared instance;
 * apply() updates memory at once and writes to disk later.
 */
package com.dramevik.chat.utils;

import android.content.Context;

/**
 * Values kept in the app-wide "config" preferences file.
 */
public class SPreferencesTool {

    private static final SPreferencesTool INSTANCE = new SPreferencesTool();

    public static SPreferencesTool getInstance() {
        return INSTANCE;
    }

    public void putValue(Context context, String key, String value) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
