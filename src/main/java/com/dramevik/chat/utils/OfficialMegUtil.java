/*
 * Keeps the unread count of official messages in memory, loads it lazily from SharedPreferences
 * and writes every change back with apply. All access is synchronized on the class.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararen.ut.AppCache;

/**
 * Unread official messages: each one pushed to the user counts one; opening the official notice
 * list reads them all and remembers the newest publish time seen. Kept in the "officialMsg"
 * preferences, so the count survives a restart.
 */
public class OfficialMegUtil {

    private static final String FILE = "officialMsg";
    private static final String KEY_UNREAD = "unread";
    private static final String KEY_READ_TIME = "readTime";

    /**
     * -1 means the count has not yet been loaded from preferences.
     */
    private static int unread = -1;

    private static SharedPreferences sp() {
        Context context = AppCache.getContext();
        // Without an app context there are no preferences; the count then lives only in memory,
        // starting at 0.
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized int getUnreadCount() {
        if (unread < 0) {
            SharedPreferences sp = sp();
            unread = sp == null ? 0 : sp.getInt(KEY_UNREAD, 0);
        }
        return unread;
    }

    public static synchronized void addNewMessage() {
        // getUnreadCount loads the stored value first, so an increment never starts from -1.
        unread = getUnreadCount() + 1;
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putInt(KEY_UNREAD, unread).apply();
        }
    }

    /**
     * Marks every message up to pubtime (seconds) as read and clears the unread count.
     */
    public static synchronized void setAllReaded(long pubtime) {
        unread = 0;
        SharedPreferences sp = sp();
        if (sp != null) {
            // apply writes the change in the background.
            sp.edit().putInt(KEY_UNREAD, 0).putLong(KEY_READ_TIME, pubtime).apply();
        }
    }
}
