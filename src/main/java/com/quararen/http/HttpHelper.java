/*
 * Holds process-wide HTTP settings as public static fields that any code may reassign before use.
 */
package com.quararen.http;

/**
 * Settings read by DefaultHttpConfig.
 */
public class HttpHelper {
    public static boolean mDebug = false;
    /** Backend base URL, from the system property chat.server. */
    public static String mBaseUrl = System.getProperty("chat.server", "http://127.0.0.1:8080/");
}
