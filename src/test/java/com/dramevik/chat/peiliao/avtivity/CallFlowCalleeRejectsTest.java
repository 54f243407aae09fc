package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 10, job 2: the anchor rejecting sends the refusal; a call left unanswered for 60 s is reported for the right viewer and anchor. */
public class CallFlowCalleeRejectsTest extends AppTestBase {
    private static final String ANCHOR = "100001", VIEWER = "100011";
    private static String flag;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.call_sound),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @Test
    public void rejectSendsTheRefusalAndAnUnansweredCallEndsThatCall() throws Exception {
        loginAs("anchor1", "anchor1pw");
        tabs();
        waitUntil("open for calls", () -> SharedPreferencesTool.getBooleanValue(RuntimeEnvironment.getApplication(), ANCHOR, "isAnchorOpen", false));
        String viewerToken = token(post("qLogin", null, null, "account", "viewer1", "password", "viewer1pw"));

        ActivityController<LiverChatCPreviewActivity> first = ring(viewerToken);
        first.get().findViewById(R.id.ll_reject_request).performClick();
        JsonObject refusal = waitSignal(VIEWER, ANCHOR, 10009);
        assertEquals("{\"reason\":\"" + first.get().getString(R.string.chat_reject) + "\"}", refusal.get("param").getAsString());
        assertTrue(first.get().isFinishing());
        first.destroy();

        // Unanswered: after 60 s the screen closes with its toast and the backend ends that same call.
        LiverChatCPreviewActivity second = ring(viewerToken).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(second.isFinishing());
        assertEquals(second.getString(R.string.over_time_unaccept), ShadowToast.getTextOfLatestToast());
        String pending = flag;
        waitUntil("that call ended on the backend", () -> !pending.equals(
                data(post("chattingUserReqStatic", VIEWER, viewerToken, "auid", ANCHOR)).get("flag").getAsString()));
    }

    /** The viewer's app checks the line and sends a call request; returns the anchor's ringing screen once it has said so (10022). */
    private static ActivityController<LiverChatCPreviewActivity> ring(String viewerToken) throws IOException {
        int rung = signals(VIEWER, ANCHOR, 10022).size();
        data(post("isConnect", VIEWER, viewerToken, "uid", VIEWER, "auid", ANCHOR, "isFromLiver", "0"));
        flag = data(post("chattingUserReqStatic", VIEWER, viewerToken, "auid", ANCHOR)).get("flag").getAsString();
        signal(VIEWER, ANCHOR, 10007, "{\"isLiver\":false,\"pub_id\":\"0\"}");
        ActivityController<LiverChatCPreviewActivity> c = Robolectric.buildActivity(LiverChatCPreviewActivity.class,
                nextStarted(LiverChatCPreviewActivity.class)).setup();
        waitUntil("ringing", () -> signals(VIEWER, ANCHOR, 10022).size() == rung + 1);
        return c;
    }

    /** The main tabs, as after login, once they have loaded the user's data. */
    private static void tabs() {
        Robolectric.buildActivity(TabMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMenuActivity.class)).setup();
        waitUntil("the user's data", () -> App.newUserInfo != null);
    }

    private static Fragment shown(PeiLiaoBase4CPreviewActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat);
    }

    private static String token(String loginReply) {
        return JsonParser.parseString(loginReply).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
    }

    private static JsonObject data(String reply) {
        JsonObject r = JsonParser.parseString(reply).getAsJsonObject();
        assertEquals(reply, "200", r.get("code").getAsString());
        return r.getAsJsonObject("data");
    }

    private static long coins(String uid) throws IOException {
        return data(post("currBanlance", uid, App.loginInfo.token)).get("coin").getAsLong();
    }

    /** Sends a call signal from one user to another through the IM relay, as the peer's app does. */
    private static long signal(String from, String to, int action, String param) throws IOException {
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", action);
        bean.addProperty("userId", from);
        bean.addProperty("nickName", from.equals(VIEWER) ? "小明" : "peer");
        bean.addProperty("param", param);
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Text");
        elem.addProperty("text", bean.toString());
        JsonArray elems = new JsonArray();
        elems.add(elem);
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("type", "C2C");
        body.addProperty("to", to);
        body.add("elems", elems);
        return JsonParser.parseString(relay("im/send", body.toString())).getAsJsonObject().get("seq").getAsLong();
    }

    /** Waits until the user's app has taken this signal in (it marks the conversation read). */
    private static void taken(String uid, String peer, long seq) {
        waitUntil("signal " + seq + " taken in", () -> {
            JsonObject reads = JsonParser.parseString(relay("im/history?uid=" + uid, null)).getAsJsonObject().getAsJsonObject("reads");
            return reads.has("C2C:" + peer) && reads.get("C2C:" + peer).getAsLong() >= seq;
        });
    }

    /** The call signals with this action sent to a user by another, oldest first. */
    private static List<JsonObject> signals(String to, String from, int action) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        JsonObject r = JsonParser.parseString(relay("im/poll?uid=" + to + "&after=0", null)).getAsJsonObject();
        for (JsonElement m : r.getAsJsonArray("msgs")) {
            JsonObject msg = m.getAsJsonObject();
            if (!from.equals(msg.get("from").getAsString()) || !"C2C".equals(msg.get("type").getAsString())) continue;
            for (JsonElement e : msg.getAsJsonArray("elems")) {
                JsonObject el = e.getAsJsonObject();
                if (!"Text".equals(el.get("type").getAsString()) || !el.get("text").getAsString().startsWith("{")) continue;
                JsonObject bean = JsonParser.parseString(el.get("text").getAsString()).getAsJsonObject();
                if (bean.has("userAction") && bean.get("userAction").getAsInt() == action) out.add(bean);
            }
        }
        return out;
    }

    private static JsonObject waitSignal(String to, String from, int action) {
        JsonObject[] found = new JsonObject[1];
        waitUntil("signal " + action + " to " + to, () -> {
            List<JsonObject> l = signals(to, from, action);
            if (!l.isEmpty()) found[0] = l.get(l.size() - 1);
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    private static void rtc(String path, String channel, String uid) throws IOException {
        relay(path, "{\"channel\":\"" + channel + "\",\"uid\":" + uid + "}");
    }

    private static String relay(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
