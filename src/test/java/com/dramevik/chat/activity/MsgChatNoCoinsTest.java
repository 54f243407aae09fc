package com.dramevik.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.privateChat.ChatInput;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.avtivity.PictureViewer;
import com.dramevik.chat.peiliao.avtivity.ReportActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

public class MsgChatNoCoinsTest extends MsgChatBase {

    @Test
    public void withoutCoinsSendingIsRefusedAndACancelledRecordingSaysNothing() throws Exception {
        loginAs("viewer2", "viewer2pw");
        Activity chat = openChat(ANCHOR1, "莉莉");
        View root = chatView(chat);
        ListView list = root.findViewById(R.id.lv_full_chat);
        ChatInput input = root.findViewById(R.id.input_panel);
        waitUntil("price", () -> String.valueOf(input.getInputView().getHint()).contains("2"));
        String notEnough = chat.getString(R.string.private_chat_not_enough);

        input.getInputView().setText("hello?");
        bar(input, 4).performClick();
        assertEquals(notEnough, ShadowToast.getTextOfLatestToast());
        assertEquals("hello?", input.getInputView().getText().toString());

        // Slide up to cancel a recording: no toast, nothing sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        bar(input, 0).performClick();
        View talk = bar(input, 2);
        int toasts = ShadowToast.shownToastCount();
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -200));
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.GONE, root.findViewById(R.id.voice_sending).getVisibility());
        assertEquals(0, count(list));
        assertFalse(peerHistory(ANCHOR1).contains("100012"));
    }
}
