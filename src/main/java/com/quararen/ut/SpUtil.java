/*
 * Each get call wraps the file anew. Writes go through one-off editors, and read defaults come
 * from the caller, except for strings.
 */
package com.quararen.ut;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private SharedPreferences file, opened through AppCache's context.
 */
public class SpUtil {
    private final SharedPreferences sp;

    private SpUtil(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SpUtil get(String name) {
        // AppCache.setContext must have run first; otherwise getContext is null and this throws.
        return new SpUtil(AppCache.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void saveData(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void saveData(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void saveData(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * null when the key is not stored.
     */
    public String readString(String key) {
        return sp.getString(key, null);
    }

    public int readInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
