/*
 * A Handler that forwards each message to an owner held through a WeakReference, so queued
 * messages never keep that owner from being collected.
 */
package com.dramevik.chat.utils.Handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes each message to its owner's doHandler. The owner is held weakly, so a
 * pending message does not keep a closed screen alive; once it is gone messages are dropped.
 */
public class CommonHandler<T> extends Handler {

    private final WeakReference<T> owner;

    /**
     * On the main thread.
     */
    public CommonHandler(T owner) {
        this(owner, Looper.getMainLooper());
    }

    public CommonHandler(T owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = owner.get();
        // Messages are dropped once the owner has been collected, and always when the owner does
        // not implement CommonDoHandler.
        if (t instanceof CommonDoHandler) {
            ((CommonDoHandler) t).doHandler(msg);
        }
    }
}
