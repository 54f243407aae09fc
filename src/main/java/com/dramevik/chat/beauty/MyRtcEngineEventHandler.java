/*
 * Receives the engine's callbacks through mRtcEventHandler, records the joined channel in the
 * shared EngineConfig, and passes each event on, unchanged, to every registered
 * RtcEngineEventHandler. The callbacks arrive on the engine's thread, while listeners can be added
 * or removed from any thread. A copy-on-write list lets both happen without locking, because each
 * dispatch loop walks a snapshot of the list. The EngineConfig instance is the same one
 * WorkerThread owns, so a channel recorded here is visible through WorkerThread.getEngineConfig.
 */
package com.dramevik.chat.beauty;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the engine's events and hands each one to every registered RtcEngineEventHandler.
 */
public class MyRtcEngineEventHandler {

    private final EngineConfig mConfig;
    /**
     * Each loop below walks a snapshot, so a handler removed during a dispatch may still receive
     * that one event, and no ConcurrentModificationException can occur.
     */
    private final CopyOnWriteArrayList<RtcEngineEventHandler> mEventHandlerList = new CopyOnWriteArrayList<>();

    public MyRtcEngineEventHandler(EngineConfig config) {
        this.mConfig = config;
    }

    public void addEventHandler(RtcEngineEventHandler handler) {
        // addIfAbsent keeps a handler registered at most once, so registering it twice still
        // delivers each event to it only once.
        mEventHandlerList.addIfAbsent(handler);
    }

    public void removeEventHandler(RtcEngineEventHandler handler) {
        mEventHandlerList.remove(handler);
    }

    /**
     * WorkerThread passes this field to RtcEngine.create, so it must exist before the engine does;
     * it is initialised with the object.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The channel is stored before any listener runs, so a listener that reads the config
            // during this callback already sees the new channel.
            mConfig.mChannel = channel;
            for (RtcEngineEventHandler handler : mEventHandlerList) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (RtcEngineEventHandler handler : mEventHandlerList) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (RtcEngineEventHandler handler : mEventHandlerList) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            for (RtcEngineEventHandler handler : mEventHandlerList) {
                handler.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            }
        }

        @Override
        public void onFirstRemoteAudioFrame(int uid) {
            for (RtcEngineEventHandler handler : mEventHandlerList) {
                handler.onFirstRemoteAudioFrame(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (RtcEngineEventHandler handler : mEventHandlerList) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserEnableLocalVideo(int uid, boolean enabled) {
            for (RtcEngineEventHandler handler : mEventHandlerList) {
                handler.onUserEnableLocalVideo(uid, enabled);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            for (RtcEngineEventHandler handler : mEventHandlerList) {
                handler.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }
    };
}
