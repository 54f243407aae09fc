// Stand-in for voiceutil (cn.qssq666.voiceutil): plays one voice file or URL at a time with MediaPlayer; playing the same source again pauses it.
package cn.qssq666.voiceutil;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class PlayEngine {
    /** onPause flags: paused by the caller, played to the end, failed. */
    public static final int FLAG_PAUSE = 0;
    public static final int FLAG_COMPLETE = 1;
    public static final int FLAG_ERROR = 2;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static MediaPlayer player;
    private static String playingPath;
    private static PlayListener playingListener;

    private static final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && playingListener != null) {
                playingListener.onPositionChange(player.getCurrentPosition(), player.getDuration());
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Plays path (a file path or an http(s) URL). onCompletion, if given, is called after the
     * listener when the sound plays to the end.
     */
    public static void play(String path, final MediaPlayer.OnCompletionListener onCompletion, final PlayListener listener) {
        if (path == null) {
            return;
        }
        if (player != null && path.equals(playingPath)) {
            pausePlay();
            return;
        }
        pausePlay();
        final MediaPlayer mp = new MediaPlayer();
        final boolean remote = path.startsWith("http://") || path.startsWith("https://");
        player = mp;
        playingPath = path;
        playingListener = listener;
        mp.setOnPreparedListener(p -> {
            if (player != mp) {
                return;
            }
            p.start();
            if (listener != null) {
                listener.onStart(remote);
            }
            handler.post(progress);
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            if (listener != null) {
                listener.onBufferingUpdate(p, percent);
            }
        });
        mp.setOnCompletionListener(p -> {
            finish(mp, FLAG_COMPLETE);
            if (onCompletion != null) {
                onCompletion.onCompletion(p);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            finish(mp, FLAG_ERROR);
            return true;
        });
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            finish(mp, FLAG_ERROR);
        }
    }

    /** Stops what is playing, if anything; its listener gets onPause(FLAG_PAUSE, true). */
    public static void pausePlay() {
        if (player != null) {
            finish(player, FLAG_PAUSE);
        }
    }

    private static void finish(MediaPlayer mp, int flag) {
        if (player != mp) {
            mp.release();
            return;
        }
        PlayListener listener = playingListener;
        handler.removeCallbacks(progress);
        try {
            if (mp.isPlaying()) {
                mp.stop();
            }
        } catch (IllegalStateException ignored) {
            // not started yet
        }
        mp.release();
        player = null;
        playingPath = null;
        playingListener = null;
        if (listener != null) {
            listener.onPause(flag, flag == FLAG_PAUSE);
        }
    }

    public interface PlayListener {
        /** remote: the source is a URL. */
        void onStart(boolean remote);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        /** flag: FLAG_PAUSE, FLAG_COMPLETE or FLAG_ERROR; pause: stopped by the caller. */
        void onPause(int flag, boolean pause);

        void onPositionChange(int position, int duration);
    }
}
