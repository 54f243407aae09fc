/*
 * Reads screen measurements from the context's display metrics, resources and window manager, and
 * converts dp to whole pixels by rounding to the nearest.
 */
package com.dramevik.chat.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes and dp conversion.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28 px, not 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the status bar in px, 0 when the system names none.
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimen, which the fallback covers.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the on-screen navigation bar in px: the real display height less the usable one.
     */
    public static int getVirtualBarHeigh(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Clamped at 0, so a usable height equal to or above the real one never gives a negative
        // bar.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
