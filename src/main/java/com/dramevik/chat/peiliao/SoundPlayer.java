/*
 * A singleton whose player is set only after a player has been created and started, and cleared by
 * stop. play and stop are synchronized, so calls from different threads cannot create two players
 * or release one twice.
 */
package com.dramevik.chat.peiliao;

import android.content.Context;
import android.media.MediaPlayer;

import com.dramevik.chat.R;
import com.dramevik.chat.utils.DebugLogs;
import com.quararen.ut.AppCache;

/**
 * The incoming-call ringtone (raw/call_sound), looped until stopped. Playing while it already
 * rings does nothing.
 */
public class SoundPlayer {

    private static final SoundPlayer INSTANCE = new SoundPlayer();
    private MediaPlayer player;

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play() {
        if (player != null) {
            return;
        }
        // Without a context, play stays silent and leaves player null, so a later call tries
        // again.
        Context context = AppCache.getContext();
        if (context == null) {
            return;
        }
        MediaPlayer mp;
        try {
            // MediaPlayer.create returns null when the resource cannot be opened, and it may also
            // throw; both cases end as null here.
            mp = MediaPlayer.create(context, R.raw.call_sound);
        } catch (RuntimeException e) {
            mp = null;
        }
        if (mp == null) {
            DebugLogs.e("ringtone could not be opened");
            return;
        }
        mp.setLooping(true);
        mp.start();
        // player is assigned only after a successful start, so a failed attempt leaves it null for
        // the next try.
        player = mp;
    }

    /**
     * When nothing is ringing, stop does nothing.
     */
    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
