/*
 * A single static instance owns at most one MediaPlayer. play always calls stop first, and stop
 * releases the player and then fires and clears the listener once. A listener set before play is
 * therefore told onStop by that very call, so a listener for the new playback has to be set after
 * play returns. Completion also runs stop.
 */
package com.dramevik.chat.fragment.privateChat;

import android.media.MediaPlayer;

import com.dramevik.chat.utils.DebugLogs;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The one player for chat voice messages. Playing a new message stops the one playing; the
 * listener hears onStop when playback ends or is stopped.
 */
public class MediaUtil {

    public interface EventListener {
        void onStop();
    }

    private static final MediaUtil INSTANCE = new MediaUtil();
    private MediaPlayer player;
    private EventListener eventListener;

    public static MediaUtil getInstance() {
        return INSTANCE;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void play(FileInputStream in) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(in.getFD());
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    stop();
                }
            });
            mp.prepare();
            mp.start();
            // Set only after start succeeds; on failure the new player is released and the field
            // stays null.
            player = mp;
        } catch (IOException | RuntimeException e) {
            DebugLogs.e("voice play failed: " + e);
            mp.release();
        } finally {
            // The player keeps its own copy of the descriptor, so the stream is closed in every
            // case.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        if (eventListener != null) {
            EventListener l = eventListener;
            eventListener = null;
            l.onStop();
        }
    }
}
