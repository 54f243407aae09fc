/*
 * Runs a looper thread that creates the engine with MyRtcEngineEventHandler's callback and
 * performs channel joins and leaves on that thread. A call to joinChannel or leaveChannel from
 * another thread is packed into a message for WorkerThreadHandler, which calls the same method
 * again on the worker, where the work runs. The required order is start(), then waitForReady(),
 * then any join or leave: before run() has created mWorkerHandler, an off-thread call would
 * dereference null. The EngineConfig and event dispatcher are created in the constructor and
 * shared with callers through the getters.
 */
package com.dramevik.chat.beauty;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoSource;

/**
 * Owns the Agora engine on its own looper thread. AgoraManager starts it once and waits for
 * waitForReady; joins and leaves asked from other threads are queued to it.
 */
public class WorkerThread extends Thread {
    private static final String TAG = "WorkerThread";
    private static final String AGORA_APP_ID = "YOUR_AGORA_APP_ID";

    /**
     * Message codes that let handleMessage tell a queued join from a queued leave.
     */
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;

    private final Context mContext;
    private final EngineConfig mEngineConfig;
    private final MyRtcEngineEventHandler mEngineEventHandler;
    private RtcEngine mRtcEngine;
    private WorkerThreadHandler mWorkerHandler;
    /**
     * Volatile so that the write in run() becomes visible to the thread polling in waitForReady,
     * together with the handler and engine written before it.
     */
    private volatile boolean mReady;

    private static final class WorkerThreadHandler extends Handler {
        private final WorkerThread mWorkerThread;

        WorkerThreadHandler(WorkerThread thread) {
            this.mWorkerThread = thread;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_WORKER_JOIN_CHANNEL:
                    // joinChannel packs the uid into arg1 and the channel into obj; this unpacks
                    // them in the same order.
                    mWorkerThread.joinChannel((String) msg.obj, msg.arg1);
                    break;
                case ACTION_WORKER_LEAVE_CHANNEL:
                    mWorkerThread.leaveChannel((String) msg.obj);
                    break;
            }
        }
    }

    public WorkerThread(Context context) {
        super(TAG);
        this.mContext = context;
        this.mEngineConfig = new EngineConfig();
        this.mEngineEventHandler = new MyRtcEngineEventHandler(mEngineConfig);
    }

    /**
     * Blocks until run() has created the engine and the handler.
     */
    public final void waitForReady() {
        // Polls every 20 ms. On interrupt it restores the interrupt flag and returns early, even
        // though the worker may not be ready yet.
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        mWorkerHandler = new WorkerThreadHandler(this);
        // The engine is created before mReady is set, so a caller released by waitForReady finds
        // both the handler and the engine in place.
        ensureRtcEngineReadyLock();
        mReady = true;
        // Blocks here processing queued joins and leaves for the rest of the thread's life.
        Looper.loop();
    }

    private RtcEngine ensureRtcEngineReadyLock() {
        // The engine is created only once; later calls return the existing instance.
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, AGORA_APP_ID, mEngineEventHandler.mRtcEventHandler);
            } catch (Exception e) {
                throw new RuntimeException("Agora engine could not be created: " + Log.getStackTraceString(e));
            }
            mRtcEngine.enableVideo();
        }
        return mRtcEngine;
    }

    public final void joinChannel(String channel, int uid) {
        // From any other thread the call only queues a message and returns at once; the join
        // happens later, on the worker.
        if (Thread.currentThread() != this) {
            mWorkerHandler.obtainMessage(ACTION_WORKER_JOIN_CHANNEL, uid, 0, channel).sendToTarget();
            return;
        }
        ensureRtcEngineReadyLock();
        mRtcEngine.joinChannel(null, channel, "", uid);
        // Records the channel immediately; onJoinChannelSuccess writes it again once the engine
        // confirms the join.
        mEngineConfig.mChannel = channel;
    }

    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            mWorkerHandler.obtainMessage(ACTION_WORKER_LEAVE_CHANNEL, channel).sendToTarget();
            return;
        }
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
        // The config is cleared even when no engine exists, so after a leave mChannel is always
        // null.
        mEngineConfig.reset();
    }

    /**
     * Sets the custom local video source; null goes back to the engine's own.
     */
    public final void setVideoSource(IVideoSource source) {
        // Creates the engine on the calling thread if run() has not done so yet, then sets the
        // source on it.
        ensureRtcEngineReadyLock().setVideoSource(source);
    }

    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyRtcEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public RtcEngine getRtcEngine() {
        // Returns null until run() has created the engine.
        return mRtcEngine;
    }
}
