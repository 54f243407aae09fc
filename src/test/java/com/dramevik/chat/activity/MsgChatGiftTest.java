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

public class MsgChatGiftTest extends MsgChatBase {

    @Test
    public void giftInChatIsBoughtAndShownOnBothSides() throws Exception {
        loginAs("viewer1", "viewer1pw");
        Activity chat = openChat(ANCHOR1, "莉莉");
        View root = chatView(chat);
        ListView list = root.findViewById(R.id.lv_full_chat);
        root.findViewById(R.id.iv_private_chat_gift).performClick();
        waitUntil("gift grid", () -> root.findViewById(R.id.btnSendGift) != null && byText(root, "玫瑰") != null);
        View rose = byText(root, "玫瑰");
        while (!(rose.getParent() instanceof android.support.v7.widget.RecyclerView)) rose = (View) rose.getParent();
        rose.performClick();
        waitUntil("rose selected", () -> root.findViewById(R.id.giftContent).getVisibility() == View.VISIBLE
                && "送你一朵玫瑰".equals(((TextView) root.findViewById(R.id.giftContent)).getText().toString()));
        root.findViewById(R.id.btnSendGift).performClick();
        waitUntil("gift bought", () -> serverCoins() == 990 && App.newUserInfo.coin == 990);
        waitUntil("gift bubble", () -> count(list) == 1 && allText(bubble(list, 0)).contains("玫瑰"));
        waitUntil("anchor got the gift", () -> peerHistory(ANCHOR1).contains("\"Custom\""));
    }
}
