/*
 * Records a voice intro for an account that has none, plays it back, hands it to the editor,
 * saves, then downloads the saved file and compares its bytes with what was written. Recording is
 * driven by hand: the test presses the record button, writes eight bytes into the record manager's
 * file, advances the main looper four seconds and releases, so the dialog reports 4 s.
 * ShadowMediaPlayer is given a 4000 ms duration so playback ends after the same four seconds of
 * looper time. The reply from getDetailUserinfo must then hold time 4 and a path on the test
 * server.
 */
package com.dramevik.chat.peiliao.profile;

import static com.dramevik.chat.peiliao.profile.ProfileEditTest.openFromMeTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.voice.VoiceRecordDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

public class ProfileEditVoiceIntroTest extends AppTestBase {

    /**
     * Sends a single raw touch at (10,10), using the current uptime for both down time and event
     * time, with no meta state.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void voiceIntroIsRecordedPlayedBackUploadedAndSaved() throws Exception {
        // Both permissions are granted on the application shadow before the editor opens, so the
        // record path finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ProfileEditActivity edit = openFromMeTab("anchor2", "anchor2pw");   // anchor2 has no voice intro
        waitUntil("the profile", () -> "米娅".equals(text(edit, R.id.nameEt)));
        // GONE here confirms anchor2 starts without a voice intro, so the later wait for VISIBLE
        // can only pass once the new recording is uploaded.
        assertEquals(View.GONE, edit.findViewById(R.id.playVoiceBtn).getVisibility());

        edit.findViewById(R.id.recordVoiceBtn).performClick();
        waitUntil("the record dialog", () -> edit.getSupportFragmentManager().findFragmentByTag("voice_record") != null);
        VoiceRecordDialog dialog = (VoiceRecordDialog) edit.getSupportFragmentManager().findFragmentByTag("voice_record");
        View record = dialog.getView().findViewById(R.id.recordBtn);
        touch(record, MotionEvent.ACTION_DOWN);                             // hold 4 s
        byte[] sound = {1, 2, 3, 4, 5, 6, 7, 8};
        // The file comes from the dialog's record manager after ACTION_DOWN, and these eight bytes
        // are exactly what the final comparison expects back from the server.
        try (FileOutputStream mic = new FileOutputStream(dialog.getRecordHelper().getRecordManager().getFile())) {
            mic.write(sound);                                               // what the microphone recorded
        }
        // Four seconds of main looper time between press and release is what makes the title read
        // 已录音 4s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        touch(record, MotionEvent.ACTION_UP);
        assertEquals("已录音 4s", ((TextView) dialog.getView().findViewById(R.id.recordTitleTv)).getText().toString());

        // Playback of the recording.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        View listen = dialog.getView().findViewById(R.id.prelistenerBtn);
        listen.performClick();
        // The pause drawable shows playback has started; after another four seconds, matching the
        // 4000 ms duration, the background must be back to the prelistener drawable.
        waitUntil("the playback", () -> shadowOf(listen.getBackground()).getCreatedFromResId() == R.drawable.voice_record_pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));   // played to the end
        assertEquals(R.drawable.voice_record_prelistener, shadowOf(listen.getBackground()).getCreatedFromResId());

        // A tap on the finished recording hands it over; it is uploaded and shown.
        touch(record, MotionEvent.ACTION_DOWN);
        // A second press and release with no looper time in between acts as a tap on the finished
        // recording, which hands it to the editor.
        touch(record, MotionEvent.ACTION_UP);
        waitUntil("the uploaded voice", () -> edit.findViewById(R.id.playVoiceBtn).getVisibility() == View.VISIBLE);
        // The button text is the play_voice string followed by the duration in seconds, here 4.
        assertEquals(edit.getString(R.string.play_voice) + "4", text(edit, R.id.playVoiceBtn));

        edit.findViewById(R.id.saveBtn).performClick();
        waitUntil("the save", edit::isFinishing);
        JSONObject audio = new JSONObject(post("getDetailUserinfo", App.loginInfo.uid, App.loginInfo.token, "uid", App.loginInfo.uid))
                .getJSONObject("data").getJSONObject("audio");
        assertEquals(4, audio.getInt("time"));
        // The path must point under the test server's files/ route, so it can be opened directly
        // below.
        assertTrue(audio.toString(), audio.getString("path").startsWith(server.baseUrl() + "files/"));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(audio.getString("path")).openStream()) {
            // read() returns -1 at the end of the stream, which ends the loop.
            for (int b; (b = in.read()) >= 0; ) served.write(b);
        }
        assertArrayEquals(sound, served.toByteArray());
    }
}
