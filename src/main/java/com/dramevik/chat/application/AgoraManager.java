/*
 * Eagerly created singleton that owns one worker thread running the RTC engine and gives access to
 * its engine, config and event handler. initWorkerThread must run first, since every getter reads
 * through mWorkerThread.
 */
package com.dramevik.chat.application;

import android.content.Context;

import com.dramevik.chat.beauty.EngineConfig;
import com.dramevik.chat.beauty.MyRtcEngineEventHandler;
import com.dramevik.chat.beauty.WorkerThread;

import io.agora.rtc.RtcEngine;

public class AgoraManager {
    static AgoraManager agoraManager = new AgoraManager();

    private AgoraManager() {
    }

    public static AgoraManager getInstance() {
        return agoraManager;
    }


    private WorkerThread mWorkerThread;
    /**
     * Synchronized and guarded by the null check, so repeated or concurrent calls start only one
     * thread; it blocks until the worker reports ready, so the engine can be used once this
     * returns.
     */
    public synchronized void initWorkerThread(Context context) {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(context);
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        }
    }


    public RtcEngine getRtcEngine() {


        return mWorkerThread.getRtcEngine();

    }

    public final WorkerThread getWorker() {

        return mWorkerThread;

    }

    public final EngineConfig getConfig() {

        return mWorkerThread.getEngineConfig();

    }

    public final MyRtcEngineEventHandler getEventHandler() {

        return mWorkerThread.eventHandler();

    }


}
