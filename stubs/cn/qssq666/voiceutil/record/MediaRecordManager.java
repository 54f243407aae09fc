// Stand-in for voiceutil (cn.qssq666.voiceutil): records the microphone with MediaRecorder into an AAC (.m4a) file in the temp directory.
package cn.qssq666.voiceutil.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class MediaRecordManager implements RecordManagerI {
    private static final long TICK_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private OnRecordEventlistener listener;
    private File file;
    private long startedAt;
    private int maxMs;
    private int lastDurationMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int elapsed = (int) (SystemClock.uptimeMillis() - startedAt);
            if (elapsed >= maxMs) {
                stop(true);
                return;
            }
            if (listener != null) {
                listener.onDurationChange(elapsed);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public void setOnRecordEventlistener(OnRecordEventlistener listener) {
        this.listener = listener;
    }

    @Override
    public void startRecordCreateFile(int maxSeconds) throws IOException {
        if (recorder != null) {
            stop(false);
        }
        file = File.createTempFile("voice_", ".m4a");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        recorder = r;
        maxMs = maxSeconds * 1000;
        startedAt = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onStart(recorder);
        }
        handler.postDelayed(tick, TICK_MS);
    }

    @Override
    public void stopRecord() {
        stop(false);
    }

    private void stop(boolean timeEnd) {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(tick);
        int duration = (int) Math.min(SystemClock.uptimeMillis() - startedAt, timeEnd ? maxMs : Integer.MAX_VALUE);
        lastDurationMs = duration;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stop() throws when nothing was recorded yet; the file is then empty.
        }
        recorder.release();
        recorder = null;
        if (listener != null) {
            listener.onStop(duration, timeEnd);
        }
    }

    @Override
    public boolean isRecordIng() {
        return recorder != null;
    }

    @Override
    public int getCurrenttime() {
        int ms = recorder != null ? (int) (SystemClock.uptimeMillis() - startedAt) : lastDurationMs;
        return ms / 1000;
    }

    @Override
    public void release() {
        handler.removeCallbacks(tick);
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // nothing recorded yet
        }
        recorder.release();
        recorder = null;
    }

    @Override
    public File getFile() {
        return file;
    }
}
