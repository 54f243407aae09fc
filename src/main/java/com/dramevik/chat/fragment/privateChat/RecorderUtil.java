/*
 * One instance records at a time into one fixed cache file, so each recording overwrites the last.
 * startRecording stops any running recording first. stopRecording ends it and stores the length
 * that getTimeInterval reads afterwards, and getFilePath gives where the sound is.
 */
package com.dramevik.chat.fragment.privateChat;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.dramevik.chat.utils.DebugLogs;
import com.quararen.ut.AppCache;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message from the microphone into the app's cache (AMR, as chat voice is sent).
 */
public class RecorderUtil {

    private String filePath;
    private MediaRecorder recorder;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        stopRecording();
        // Cleared here so that a failed start leaves a length of 0.
        timeInterval = 0;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(getFilePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            DebugLogs.e("voice record failed: " + e);
            recorder.release();
            recorder = null;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped too soon after start: nothing was recorded
            startTime = SystemClock.elapsedRealtime();
        }
        recorder.release();
        recorder = null;
        // Whole seconds, truncated: 3,900 ms gives 3. After a failed stop, startTime was just
        // reset, so the result is 0.
        timeInterval = (SystemClock.elapsedRealtime() - startTime) / 1000;
    }

    public String getFilePath() {
        if (filePath == null) {
            filePath = new File(AppCache.getContext().getCacheDir(), "tempAudio.amr").getAbsolutePath();
        }
        return filePath;
    }

    /**
     * The length of the last recording, in whole seconds.
     */
    public long getTimeInterval() {
        return timeInterval;
    }
}
