/*
 * viewer2 opens the chat with the anchor and tries to send with too few coins. The send press must
 * show the not-enough toast and keep the typed text. A recording cancelled by sliding up must add
 * no toast, hide the recording indicator, add no bubble and send nothing to the anchor.
 */
package com.dramevik.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dramevik.chat.R;
import com.dramevik.chat.fragment.privateChat.ChatInput;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MsgChatNoCoinsTest extends MsgChatBase {

    @Test
    public void withoutCoinsSendingIsRefusedAndACancelledRecordingSaysNothing() throws Exception {
        loginAs("viewer2", "viewer2pw");
        Activity chat = openChat(ANCHOR1, "莉莉");
        View root = chatView(chat);
        ListView list = root.findViewById(R.id.lv_full_chat);
        ChatInput input = root.findViewById(R.id.input_panel);
        // Waiting for the price hint ensures the price is known before the refusal is tested.
        waitUntil("price", () -> String.valueOf(input.getInputView().getHint()).contains("2"));
        String notEnough = chat.getString(R.string.private_chat_not_enough);

        input.getInputView().setText("hello?");
        bar(input, 4).performClick();
        assertEquals(notEnough, ShadowToast.getTextOfLatestToast());
        // The text is kept, so the user can send it again after topping up.
        assertEquals("hello?", input.getInputView().getText().toString());

        // Slide up to cancel a recording: no toast, nothing sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        bar(input, 0).performClick();
        View talk = bar(input, 2);
        // The toast count is taken before recording so any new toast, not only its text, is
        // detected.
        int toasts = ShadowToast.shownToastCount();
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A move to y -200, above the button, is the slide-to-cancel gesture; the release stays
        // there.
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -200));
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The recording indicator must be hidden after a cancelled recording.
        assertEquals(View.GONE, root.findViewById(R.id.voice_sending).getVisibility());
        assertEquals(0, count(list));
        assertFalse(peerHistory(ANCHOR1).contains("100012"));
    }
}
