/*
 * Listener contract for engine events: each method matches one IRtcEngineEventHandler callback
 * that MyRtcEngineEventHandler forwards with the same arguments, on the engine's thread, so
 * implementations must not touch views directly.
 */
package com.dramevik.chat.beauty;

/**
 * The Agora engine events the call screens listen to. They arrive on the engine's thread.
 */
public interface RtcEngineEventHandler {

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed);

    void onFirstRemoteAudioFrame(int uid);

    void onUserOffline(int uid, int reason);

    void onUserEnableLocalVideo(int uid, boolean enabled);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);
}
