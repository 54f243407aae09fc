/*
 * Two conversions that scale by the display density and round the result.
 */
package com.quararen.ut;

import android.content.res.Resources;

/**
 * dp/sp to pixels with the system display metrics, so no Context is needed.
 */
public class ViewUtil {

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds the value: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
