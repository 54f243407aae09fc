/*
 * One MediaPlayer at a time is held in player, and startPlay replaces it. Every ending
 * (completion, error, failed setup or an explicit stop) goes through mediaPlayerD, which releases
 * the player and fires the callbacks once. The tick runnable reposts itself on the main handler
 * while player is set, and paused silences its reports without stopping it. Call onDestroy when
 * the owner goes away, so no callbacks arrive after the final stop.
 */
package com.dramevik.chat.peiliao;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dramevik.chat.utils.DebugLogs;

import java.util.Locale;

/**
 * Plays a voice intro from a URL or file path. While it plays, the listener gets the player once
 * a second (to show the time left); when playback ends or is stopped, the listener's stopPlay and
 * the finish callback's onStop run. Playback can be paused and resumed.
 */
public class MediaRecorderUtil {

    public interface mediaPalyListener {
        void getCurrentPosition(MediaPlayer mediaPlayer);

        void stopPlay(int currentPosition);
    }

    public interface Callback {
        void onStop(String path);
    }

    private static final long TICK_MS = 1000;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A non-null player means a clip is set up; it may still be preparing.
     */
    private MediaPlayer player;
    private String path;
    private boolean paused;
    private mediaPalyListener listener;
    private Callback finishListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && listener != null && !paused) {
                listener.getCurrentPosition(player);
            }
            // The tick stops rescheduling itself once player is cleared, and mediaPlayerD also
            // removes any pending tick.
            if (player != null) {
                main.postDelayed(this, TICK_MS);
            }
        }
    };

    public MediaRecorderUtil(Context context) {
        // The application context is held so the utility does not keep an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setMediaPlayerListener(mediaPalyListener listener) {
        this.listener = listener;
    }

    public MediaRecorderUtil setFinishListener(Callback callback) {
        this.finishListener = callback;
        return this;
    }

    public void playAudio(String url) {
        startPlay(url, null);
    }

    /**
     * Stops what is playing and plays url; onStart runs once playback has begun.
     */
    public void startPlay(final String url, final Runnable onStart) {
        // The previous clip is stopped before the URL is checked, so even an empty URL stops
        // playback and fires stopPlay and onStop for the old clip.
        mediaPlayerD();
        if (url == null || url.isEmpty()) {
            return;
        }
        // path is set before preparing, so every stop path passes this clip's path to onStop.
        path = url;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        paused = false;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mp.setDataSource(context, Uri.parse(url));
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer m) {
                    // A prepare that finishes after a newer startPlay or a stop is ignored,
                    // because player no longer points at it.
                    if (player != m) {
                        return;
                    }
                    m.start();
                    // The first tick runs right after start, then once every TICK_MS.
                    main.post(tick);
                    if (onStart != null) {
                        onStart.run();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    if (player == m) {
                        mediaPlayerD();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    DebugLogs.e("voice play error " + what + "/" + extra);
                    if (player == m) {
                        mediaPlayerD();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            DebugLogs.e("voice play failed: " + e);
            // A setup failure still releases the half-built player and fires the stop callbacks.
            mediaPlayerD();
        }
    }

    public boolean isPlaying() {
        try {
            // Before preparing finishes this is false, so pause does nothing until playback has
            // begun. An IllegalStateException from the player also counts as not playing.
            return player != null && !paused && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPauseing() {
        return player != null && paused;
    }

    public void pause() {
        if (isPlaying()) {
            // The tick stays scheduled while paused; the flag only suppresses its reports.
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        if (isPauseing()) {
            player.start();
            paused = false;
        }
    }

    /**
     * Stops and releases the player, telling the listener and the finish callback.
     */
    public void mediaPlayerD() {
        // Pending ticks are removed even when there is no player.
        main.removeCallbacks(tick);
        if (player == null) {
            return;
        }
        MediaPlayer mp = player;
        // player is cleared before the callbacks run, so a callback may start a new clip without
        // this method touching it afterwards.
        player = null;
        paused = false;
        int position = 0;
        try {
            // The position is read before stopping; it stays 0 if the player's state does not
            // allow the read.
            position = mp.getCurrentPosition();
            mp.stop();
        } catch (IllegalStateException ignored) {
        }
        mp.release();
        if (listener != null) {
            listener.stopPlay(position);
        }
        if (finishListener != null) {
            finishListener.onStop(path);
        }
    }

    public void onDestroy() {
        // The final stop callbacks fire before the listeners are dropped.
        mediaPlayerD();
        listener = null;
        finishListener = null;
    }

    /**
     * Seconds as shown beside a voice clip: "45" under a minute, else "1:05".
     */
    public String getMusicTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds < 60) {
            return String.valueOf(seconds);
        }
        // 600 gives "10:00", and a negative value gives "0".
        return seconds / 60 + ":" + String.format(Locale.US, "%02d", seconds % 60);
    }
}
