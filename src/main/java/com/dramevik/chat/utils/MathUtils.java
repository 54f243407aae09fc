/*
 * Formats numbers for display with at most two decimals.
 */
package com.dramevik.chat.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Coin amounts as text.
 */
public class MathUtils {

    /**
     * At most two decimals and no trailing zeros: 100.0 gives "100", 12.5 gives "12.5".
     */
    public static String formatFloatNumber(double value) {
        // US symbols keep the decimal point as '.'. Ties round half-even, so 0.125 gives "0.12".
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
