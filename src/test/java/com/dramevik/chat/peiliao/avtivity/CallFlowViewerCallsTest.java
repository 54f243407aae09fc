package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.fragment.ViewerChatFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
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

/** Issue 10, job 1: a viewer calls an anchor; the test plays the anchor through the IM relay, the channel registry and the backend. */
public class CallFlowViewerCallsTest extends AppTestBase {
    private static final String ANCHOR = "100001";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.call_sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void viewerCallsAnchorTalksPaysEachMinuteAndHangsUp() throws Exception {
        loginAs("viewer1", "viewer1pw");
        String anchorToken = token(post("qLogin", null, null, "account", "anchor1", "password", "anchor1pw"));
        String viewer = App.loginInfo.uid;
        ViewerChatCPrewActivity call = callFromProfile(ANCHOR);

        TextView title = call.findViewById(R.id.tv_title);
        assertTrue(title.getText().toString(), title.getText().toString().contains("莉莉"));
        JsonObject request = waitSignal(ANCHOR, viewer, 10007);
        assertFalse(JsonParser.parseString(request.get("param").getAsString()).getAsJsonObject().get("isLiver").getAsBoolean());

        // The anchor's screen rings (10022), then the anchor accepts with the flag from chattingFlow.
        signal(ANCHOR, viewer, 10022, "");
        String flag = data(post("chattingFlow", ANCHOR, anchorToken, "uid", viewer, "auid", ANCHOR, "isAgent", "1",
                "isFromLiver", "0", "pub_id", "0")).get("flag").getAsString();
        signal(ANCHOR, viewer, 10008, "{\"flagId\":\"" + flag + "\"}");
        waitUntil("the call room", () -> shown(call) instanceof ViewerChatFragment);
        // viewer1 holds a trial minute: the first charge uses it (the backend marks it used), the next minutes cost 20 each.
        waitUntil("the first charge", () -> data(post("profileHomePage", viewer, App.loginInfo.token, "target_uid", ANCHOR))
                .get("is_used_experience").getAsBoolean());
        assertEquals(1000, coins(viewer));

        // The anchor's stream arrives: the cover goes and the viewer tells the anchor the clock runs.
        rtc("rtc/join", ANCHOR, ANCHOR + "0");
        waitSignal(ANCHOR, viewer, 10020);
        waitUntil("the cover hidden", () -> call.findViewById(R.id.iv_cover).getVisibility() == View.GONE);

        // One more minute: a second charge, and the caller's no-answer timer does not end the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil("the second charge", () -> coins(viewer) == 980);
        assertFalse(call.isFinishing());
        assertEquals(0, signals(ANCHOR, viewer, 10012).size());
        assertEquals("01:01", ((TextView) call.findViewById(R.id.tvCountTime)).getText().toString());

        // Hang-up with confirmation: the anchor gets 10011 and the end page shows the duration.
        call.findViewById(R.id.btn_Close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        waitSignal(ANCHOR, viewer, 10011);
        Intent end = nextStarted(ViewerEndActivity.class);
        assertEquals(61, end.getIntExtra("time", 0));
        ViewerEndActivity endPage = Robolectric.buildActivity(ViewerEndActivity.class, end).setup().get();
        assertTrue(((TextView) endPage.findViewById(R.id.tv_duration_gold)).getText().toString().endsWith("01:01"));
        assertTrue(call.isFinishing());
        assertEquals("", App.currFlagId);
    }

    // ---- playing the anchor and reading the app's screens ----

    /** Opens the anchor's profile as the app does and taps the video-call button; returns the call screen. */
    private static ViewerChatCPrewActivity callFromProfile(String anchor) {
        AnchorInfoActivity.Companion.start(tabs(), anchor);
        Activity profile = Robolectric.buildActivity(AnchorInfoActivity.class, nextStarted(AnchorInfoActivity.class)).setup().get();
        waitUntil("the profile", () -> "莉莉".equals(((TextView) profile.findViewById(R.id.tvName)).getText().toString()));
        profile.findViewById(R.id.flStartVideoChat).performClick();
        Intent i = nextStarted(ViewerChatCPrewActivity.class);
        ActivityController<ViewerChatCPrewActivity> c = Robolectric.buildActivity(ViewerChatCPrewActivity.class, i).setup();
        return c.get();
    }

    /** The main tabs, as after login, once they have loaded the user's data. */
    private static Activity tabs() {
        Activity tabs = Robolectric.buildActivity(TabMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMenuActivity.class)).setup().get();
        waitUntil("the user's data", () -> App.newUserInfo != null);
        return tabs;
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
    private static void signal(String from, String to, int action, String param) throws IOException {
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", action);
        bean.addProperty("userId", from);
        bean.addProperty("nickName", "peer");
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
        relay("im/send", body.toString());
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
