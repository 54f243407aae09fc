/*
 * Holds the channel state that WorkerThread and MyRtcEngineEventHandler write on join and clear on
 * leave.
 */
package com.dramevik.chat.beauty;

/**
 * The worker's current engine state.
 */
public class EngineConfig {
    /**
     * The channel joined last; null when none is joined.
     */
    public String mChannel;

    public void reset() {
        mChannel = null;
    }
}
