package com.dramevik.chat.peiliao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.PrivateChatListFragment;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** The in-call tests' shared steps: the anchor played through the IM relay and the channel registry, the viewer's call entered as the app enters it. */
abstract class InCallViewerBase extends AppTestBase {
    static final String ANCHOR = "100001";
    static final String VIEWER = "100011";

    static JsonObject relay(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** The anchor's app sending a call signal (C2C text in the IMMessageBean form) to the viewer. */
    static void anchorSignals(int action, String param) throws Exception {
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", action);
        bean.addProperty("userId", ANCHOR);
        bean.addProperty("nickName", "莉莉");
        bean.addProperty("param", param);
        anchorSends("C2C", VIEWER, text(bean.toString()));
    }

    static JsonObject text(String t) {
        JsonObject e = new JsonObject();
        e.addProperty("type", "Text");
        e.addProperty("text", t);
        return e;
    }

    static void anchorSends(String type, String to, JsonObject elem) throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("from", ANCHOR);
        q.addProperty("type", type);
        q.addProperty("to", to);
        JsonArray elems = new JsonArray();
        elems.add(elem);
        q.add("elems", elems);
        assertEquals(0, relay("im/send", q).get("code").getAsInt());
    }

    /** Texts and custom payloads the anchor's app has been sent so far. */
    static String anchorInbox() throws Exception {
        StringBuilder all = new StringBuilder();
        for (JsonElement m : relay("im/poll?uid=" + ANCHOR + "&after=0", null).getAsJsonArray("msgs")) {
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray("elems")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("text")) all.append(o.get("text").getAsString()).append('\n');
                if (o.has("data")) all.append(new String(java.util.Base64.getDecoder().decode(o.get("data").getAsString()), StandardCharsets.UTF_8)).append('\n');
            }
        }
        return all.toString();
    }

    static String anchorToken() throws Exception {
        return JsonParser.parseString(post("qLogin", null, null, "account", "anchor1", "password", "anchor1pw"))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
    }

    /** A tap, after the main looper has run what was pending (ButterKnife lets one click through per frame). */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Viewer calls anchor1 from the profile's call button; the anchor accepts, opens the room and starts the video. */
    static ViewerChatCPrewActivity enterCall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 270;
            ShadowCamera.addCameraInfo(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0 : 1, info);
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loginAs("viewer1", "viewer1pw");
        Activity profile = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        waitUntil("my profile", () -> App.newUserInfo != null);
        ViewerChatCPrewActivity.start(profile, ANCHOR, "莉莉", "", true, 456);
        Intent call = nextStarted(ViewerChatCPrewActivity.class);
        ViewerChatCPrewActivity host = Robolectric.buildActivity(ViewerChatCPrewActivity.class, call).setup().get();
        waitUntil("the call request", () -> anchorInbox().contains("10007"));

        String token = anchorToken();
        String flag = JsonParser.parseString(post("chattingFlow", ANCHOR, token, "uid", VIEWER, "auid", ANCHOR,
                "isFromLiver", "0", "pub_id", "0", "isAgent", "1")).getAsJsonObject().getAsJsonObject("data").get("flag").getAsString();
        anchorSignals(10022, "{}");
        anchorSignals(10008, "{\"flagId\":\"" + flag + "\"}");
        waitUntil("the call room", () -> chat(host) != null && chat(host).getView() != null);
        // the anchor's side: in the channel, the room group created, 10017 sent
        JsonObject join = new JsonObject();
        join.addProperty("channel", ANCHOR);
        join.addProperty("uid", Long.parseLong(ANCHOR + "0"));
        relay("rtc/join", join);
        JsonObject group = new JsonObject();
        group.addProperty("uid", ANCHOR);
        group.addProperty("groupId", ANCHOR);
        group.addProperty("name", ANCHOR);
        group.addProperty("groupType", "AVChatRoom");
        relay("im/group/create", group);
        anchorSignals(10017, "");
        waitUntil("the anchor's video and the viewer in the room group", () -> {
            idleFor(100);
            return chat(host).getView().findViewById(R.id.iv_cover).getVisibility() == View.GONE
                    && relay("im/group/members?groupId=" + ANCHOR, null).toString().contains(VIEWER);
        });
        waitUntil("the viewer's 10020", () -> anchorInbox().contains("10020"));
        return host;
    }

    static ViewerChatFragment chat(ViewerChatCPrewActivity host) {
        Fragment f = host.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat);
        return f instanceof ViewerChatFragment ? (ViewerChatFragment) f : null;
    }
}
