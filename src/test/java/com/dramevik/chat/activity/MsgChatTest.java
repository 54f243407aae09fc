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

public class MsgChatTest extends MsgChatBase {

    @Test
    public void chatShowsHistorySendsChargedTextAndAppendsReplies() throws Exception {
        relaySend(ANCHOR1, "100011", textElem(ANCHOR1, "earlier hello"));
        loginAs("viewer1", "viewer1pw");
        Activity chat = openChat(ANCHOR1, "莉莉");
        View root = chatView(chat);
        ListView list = root.findViewById(R.id.lv_full_chat);
        assertEquals("莉莉", ((TextView) root.findViewById(R.id.tv_full_chat_title)).getText().toString());
        waitUntil("history", () -> count(list) == 1 && allText(bubble(list, 0)).contains("earlier hello"));
        ChatInput input = root.findViewById(R.id.input_panel);
        waitUntil("price hint", () -> String.valueOf(input.getInputView().getHint()).contains("2"));

        // Send a text: the bubble appears, the anchor gets it, 2 coins are charged.
        EditText edit = input.getInputView();
        edit.setText("hi anchor");
        bar(input, 4).performClick();
        waitUntil("own bubble", () -> count(list) == 2 && allText(bubble(list, 1)).contains("hi anchor"));
        assertEquals("", edit.getText().toString());
        waitUntil("delivered", () -> peerHistory(ANCHOR1).contains("hi anchor"));
        waitUntil("charged", () -> serverCoins() == 998 && App.newUserInfo.coin == 998);

        // The anchor replies while the chat is open.
        relaySend(ANCHOR1, "100011", textElem(ANCHOR1, "nice to meet you"));
        waitUntil("reply bubble", () -> count(list) == 3 && allText(bubble(list, 2)).contains("nice to meet you"));

        // The peer's avatar opens the profile; "···" → report opens the report screen.
        bubble(list, 2).findViewById(R.id.ivOtherAvatar).performClick();
        assertEquals(ANCHOR1, nextStarted(AnchorInfoActivity.class).getStringExtra("anchorUid"));
        root.findViewById(R.id.tv_full_chat_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rlReportUser).performClick();
        Intent report = nextStarted(ReportActivity.class);
        assertTrue(String.valueOf(report.getExtras()).contains(ANCHOR1));
    }
}
