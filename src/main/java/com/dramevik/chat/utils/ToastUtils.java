/*
 * Shows short toasts with the application context, at once on the main thread or posted to the
 * main looper from any other thread; the resource overload resolves the text and takes the same
 * path.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from any thread. A null context or an empty text shows nothing.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // With the application context, a toast posted from a background thread does not hold an
        // activity; the given context is only a fallback when none is returned.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String text = msg;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }
}
