/*
 * Static slot that is set once and read by helpers such as SpUtil.
 */
package com.quararen.ut;

import android.content.Context;

/**
 * Holds the application Context for code that has none of its own.
 */
public class AppCache {
    private static Context sContext;

    public static void setContext(Context context) {
        // Prefers the application context so that a passed Activity is not kept alive. The context
        // must be non-null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
