/*
 * Static logging entry points that share one LogConfig held in a static field. Every d and e call,
 * with or without a tag, goes through loggable, which asks the config. Logger binds a tag so
 * callers need not repeat it.
 */
package com.quararen.logger;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Log facade; each line goes through the LogConfig given to init (everything is logged before
 * init).
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "LogUtil";
    /**
     * Set by init. Passing null turns every level back on.
     */
    private static LogConfig sConfig;

    public abstract static class LogConfig {
        /**
         * Receives a non-null tag and the android.util.Log level, e.g. Log.DEBUG or Log.ERROR.
         */
        protected abstract boolean isLoggable(@NonNull String tag, int level);
    }

    /**
     * Logs under one tag.
     */
    public static class Logger {
        private final String tag;

        /**
         * Package-private, so instances come only from LogUtil.tag.
         */
        Logger(String tag) {
            this.tag = tag;
        }

        public void d(String msg) {
            LogUtil.d(tag, msg);
        }
    }

    public static void init(LogConfig config) {
        sConfig = config;
    }

    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message log as the text null.
        if (loggable(tag, Log.DEBUG)) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (loggable(tag, Log.ERROR)) Log.e(tag, String.valueOf(msg));
    }

    private static boolean loggable(String tag, int level) {
        // Copied to a local, so a concurrent init cannot change it between the null check and the
        // call.
        LogConfig config = sConfig;
        // A null tag reaches the config as DEFAULT_TAG.
        return config == null || config.isLoggable(tag == null ? DEFAULT_TAG : tag, level);
    }
}
