/*
 * Converts dp to whole pixels by display density, rounding half up: 1.5 dp at density 3 gives 4.5
 * + 0.5, so 5 px.
 */
package com.dramevik.chat.utils;

import android.content.Context;

/**
 * dp to px for the call and order screens.
 */
public class TCUtils {

    public static int dp2pxConvertInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
