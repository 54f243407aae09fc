/*
 * Moves upload progress from the writing thread to the main thread.
 */
package com.telmevik.web.okhttp3;

import android.os.Handler;
import android.os.Looper;

/**
 * Upload progress delivered on the main thread.
 */
public abstract class UIProgressRequestListener implements ProgressRequestListener {
    /**
     * Bound to the main looper at construction, so the listener can be created on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onRequestProgress(final long bytesWrite, final long contentLength, final boolean done) {
        // Each update is posted in order and may arrive after the upload has ended.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUIRequestProgress(bytesWrite, contentLength, done);
            }
        });
    }

    public abstract void onUIRequestProgress(long bytesWrite, long contentLength, boolean done);
}
