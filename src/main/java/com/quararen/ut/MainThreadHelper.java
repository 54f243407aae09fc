/*
 * Wraps one lazily created main-looper Handler for posting, delaying and removing work, plus a
 * cached thread pool for background work. removeCallbacks reaches only runnables posted through
 * this same handler.
 */
package com.quararen.ut;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main looper, or on a background thread for postAsync.
 */
public class MainThreadHelper {
    private static Handler sHandler;
    /**
     * Daemon threads, so idle pool threads never keep the process from exiting; the cached pool
     * reuses threads and grows on demand.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "MainThreadHelper-async");
        t.setDaemon(true);
        return t;
    });

    private static synchronized Handler handler() {
        Looper main = Looper.getMainLooper();
        // Creation is synchronized, so concurrent first calls share one Handler.
        if (sHandler == null || sHandler.getLooper() != main) {
            sHandler = new Handler(main);
        }
        return sHandler;
    }

    public static void post(Runnable runnable) {
        handler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }

    /**
     * Runs at once when already on the main thread, otherwise posts.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void postAsync(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
