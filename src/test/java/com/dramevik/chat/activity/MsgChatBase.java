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

/** The chat tests' shared steps: the peer played through the IM relay, the chat screen opened as the app opens it. */
abstract class MsgChatBase extends AppTestBase {
    static final String ANCHOR1 = "100001";

    static String relay(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** The anchor sends one element to {@code to} through the IM relay. */
    static void relaySend(String from, String to, JsonObject elem) throws IOException {
        JsonArray elems = new JsonArray();
        elems.add(elem);
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("type", "C2C");
        body.addProperty("to", to);
        body.add("elems", elems);
        assertTrue(relay("im/send", body.toString()).contains("\"code\":0"));
    }

    static JsonObject textElem(String from, String text) {
        JsonObject param = new JsonObject();
        param.addProperty("message", text);
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", 200001);
        bean.addProperty("userId", from);
        bean.addProperty("nickName", "");
        bean.addProperty("param", param.toString());
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Text");
        elem.addProperty("text", bean.toString());
        return elem;
    }

    /** Opens the chat with the anchor exactly as a conversation row does. */
    static Activity openChat(String peer, String name) {
        PrivateChatListModel m = new PrivateChatListModel();
        m.setPeer(peer);
        m.setUserName(name);
        Activity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        PrivateChatActivity.startTo(tabs, m, 0, false);
        Intent i = nextStarted(PrivateChatActivity.class);
        return Robolectric.buildActivity(PrivateChatActivity.class, i).setup().get();
    }

    static View chatView(Activity a) {
        DialogFragment f = (DialogFragment) ((PrivateChatActivity) a).getSupportFragmentManager().findFragmentByTag("FullScreenChatFragment");
        return f.getView();
    }

    static String allText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static View bubble(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }


    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    static View bar(ChatInput input, int i) {
        return ((ViewGroup) input.getChildAt(0)).getChildAt(i);
    }

    static long serverCoins() throws IOException {
        String r = post("currBanlance", App.loginInfo.uid, App.loginInfo.token);
        return JsonParser.parseString(r).getAsJsonObject().getAsJsonObject("data").get("coin").getAsLong();
    }

    static String peerHistory(String uid) throws IOException {
        return relay("im/history?uid=" + uid, null);
    }
}
