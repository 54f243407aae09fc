/*
 * Holds one mutable static flag that any code can read.
 */
package com.quararen.ut.constans;

public class Constants {
    /**
     * Global debug flag, set by the app at start.
     */
    public static boolean DEBUG = false;
}
