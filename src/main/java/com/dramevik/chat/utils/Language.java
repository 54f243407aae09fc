/*
 * Tells whether the locale in the app's current configuration is Chinese.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The language the device shows the app in.
 */
public class Language {

    public static boolean isZh(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the first locale in the list is the preferred one; earlier versions
            // have a single locale field.
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
