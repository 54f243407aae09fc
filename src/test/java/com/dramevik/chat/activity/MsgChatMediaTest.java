/*
 * viewer1 sends the anchor an image chosen from the gallery and then a voice message, checking
 * that each is delivered, charged and added as a bubble. The image bubble opens PictureViewer. The
 * voice bubble shows its length and starts its animation when tapped.
 */
package com.dramevik.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dramevik.chat.R;
import com.dramevik.chat.fragment.privateChat.ChatInput;
import com.dramevik.chat.peiliao.avtivity.PictureViewer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class MsgChatMediaTest extends MsgChatBase {

    @Test
    public void imageAndVoiceAreSentChargedAndOpenOrPlay() throws Exception {
        loginAs("viewer1", "viewer1pw");
        Activity chat = openChat(ANCHOR1, "莉莉");
        View root = chatView(chat);
        ListView list = root.findViewById(R.id.lv_full_chat);
        ChatInput input = root.findViewById(R.id.input_panel);
        // The hint shows the per-message price; waiting for 2 means the price has arrived before
        // anything is sent.
        waitUntil("price", () -> String.valueOf(input.getInputView().getHint()).contains("2"));

        // An image from the gallery: sent, delivered, charged; its bubble opens the viewer.
        File png = new File(chat.getCacheDir(), "pick.png");
        // An 8 by 8 PNG in the cache dir, so the file Uri handed back as the pick result points to
        // a real image.
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        bar(input, 5).performClick();
        byText(input, "Album").performClick();
        // Taking the started-for-result intent lets the test answer it through receiveResult as
        // the gallery would.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil("image delivered", () -> peerHistory(ANCHOR1).contains("\"Image\"") && count(list) == 1);
        // 1000 minus the 2-coin price gives 998.
        waitUntil("charged for the image", () -> serverCoins() == 998);
        // rightMessage is the own-side content view, since the image was sent by viewer1.
        bubble(list, 0).findViewById(R.id.rightMessage).performClick();
        nextStarted(PictureViewer.class);

        // A voice message: hold to talk for 2 s and release; it is sent, charged and plays on tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A file that begins with the AMR header is written beforehand, because no real audio is
        // recorded here and the message needs content.
        try (FileOutputStream out = new FileOutputStream(new File(chat.getCacheDir(), "tempAudio.amr"))) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        bar(input, 0).performClick();
        View talk = bar(input, 2);
        assertEquals(View.VISIBLE, talk.getVisibility());
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        assertEquals(View.VISIBLE, root.findViewById(R.id.voice_sending).getVisibility());
        // Advances the main looper's clock 2 s while the button is held, which gives the 2''
        // length checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5));
        waitUntil("voice delivered", () -> peerHistory(ANCHOR1).contains("\"Sound\"") && count(list) == 2);
        // The voice costs 2 more: 998 becomes 996.
        waitUntil("charged for the voice", () -> serverCoins() == 996);
        // Every data source reports 2000 ms duration and no preparation delay, so playback can
        // prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        View voice = bubble(list, 1);
        assertTrue(allText(voice).contains("2''"));
        voice.findViewById(R.id.rightMessage).performClick();
        // The playing state shows as the icon's background animation, so the wait polls isRunning.
        AnimationDrawable anim = (AnimationDrawable) voice.findViewById(R.id.iv_icon).getBackground();
        waitUntil("voice playing", anim::isRunning);
    }
}
