/*
 * Callback that a CommonHandler's owner implements to receive each message.
 */
package com.dramevik.chat.utils.Handler;

import android.os.Message;

/**
 * Receives the messages of a CommonHandler.
 */
public interface CommonDoHandler {

    void doHandler(Message msg);
}
