/*
 * Reads and writes booleans, strings and string lists in a private preferences file named by the
 * caller. It also keeps one missed-call counter in its own "missedPhone" file. Lists are stored as
 * Gson JSON text and parsed back on read. Every write goes through apply(), so it is visible in
 * memory at once and reaches disk later.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Values kept in a named preferences file; callers mostly name the file after the user's uid, so
 * each user keeps their own flags.
 */
public class SharedPreferencesTool {

    private static final String MISSED_FILE = "missedPhone";
    private static final String MISSED_KEY = "count";

    private static SharedPreferences sp(Context context, String file) {
        // String.valueOf turns a null file name into the text "null", so a null name still opens
        // one fixed file rather than failing here.
        return context.getSharedPreferences(String.valueOf(file), Context.MODE_PRIVATE);
    }

    public static boolean getBooleanValue(Context context, String file, String key) {
        return getBooleanValue(context, file, key, false);
    }

    public static boolean getBooleanValue(Context context, String file, String key, boolean def) {
        return sp(context, file).getBoolean(key, def);
    }

    public static void putValue(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    /**
     * "" when nothing is stored.
     */
    public static String getStringValue(Context context, String file, String key) {
        return sp(context, file).getString(key, "");
    }

    public static void putValue(Context context, String file, String key, String value) {
        sp(context, file).edit().putString(key, value).apply();
    }

    public static void putList(Context context, String file, String key, List<String> list) {
        sp(context, file).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * The stored list, or an empty one when nothing is stored.
     */
    public static List<String> getList(Context context, String file, String key) {
        // A null default tells "never stored" apart from stored text, so only real text reaches
        // Gson.
        String json = sp(context, file).getString(key, null);
        List<String> list = null;
        if (json != null) {
            try {
                // Malformed JSON is swallowed and an empty list returned; Gson also returns null
                // for the text "null", which gets the same fallback.
                list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (RuntimeException ignored) {
            }
        }
        return list != null ? list : new ArrayList<String>();
    }

    /**
     * Counts one more missed call for the message tab's dot.
     */
    public static void addUnMissedPhone(Context context) {
        SharedPreferences sp = sp(context, MISSED_FILE);
        // A missing counter reads as 0, so the first missed call stores 1.
        sp.edit().putInt(MISSED_KEY, sp.getInt(MISSED_KEY, 0) + 1).apply();
    }

    public static int getSaveUnMissedPhone(Context context) {
        return sp(context, MISSED_FILE).getInt(MISSED_KEY, 0);
    }

    public static void resetMissedPhone(Context context) {
        // Stores 0 rather than removing the key; getSaveUnMissedPhone reads 0 either way.
        sp(context, MISSED_FILE).edit().putInt(MISSED_KEY, 0).apply();
    }
}
