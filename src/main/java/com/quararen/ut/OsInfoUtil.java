/*
 * Reads a system property through reflection to tell whether the ROM is MIUI.
 */
package com.quararen.ut;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class OsInfoUtil {

    /**
     * MIUI sets the system property ro.miui.ui.version.name.
     */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is hidden from the SDK, so it is reached by name through
            // reflection.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure gives null, which isMIUI reads as not MIUI.
            return null;
        }
    }
}
