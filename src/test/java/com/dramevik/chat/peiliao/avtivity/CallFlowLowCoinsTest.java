package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Issue 10, job 1, coins running low in a call: the warning at the charge that leaves too little, then the call ends when they run out. */
public class CallFlowLowCoinsTest extends AppTestBase {
    private static final String ANCHOR = "100001";

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 270;
            ShadowCamera.addCameraInfo(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 0 : 1, info);
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void viewerIsWarnedWhenCoinsRunLowAndTheCallEndsWhenTheyRunOut() throws Exception {
        // viewer1 (1000 coins, one trial minute) turns 980 coins into diamonds: 20 left, one minute at anchor1's price.
        JsonObject me = data(post("qLogin", null, null, "account", "viewer1", "password", "viewer1pw"));
        data(post("exchangeGlodDimond", me.get("uid").getAsString(), me.get("token").getAsString(), "coins", "980"));
        loginAs("viewer1", "viewer1pw");
        String viewer = App.loginInfo.uid;
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        waitUntil("my balance", () -> App.newUserInfo != null && App.newUserInfo.coin == 20);

        ViewerChatCPrewActivity.start(tabs, ANCHOR, "莉莉", "", true, 456);
        ViewerChatCPrewActivity call = Robolectric.buildActivity(ViewerChatCPrewActivity.class,
                nextStarted(ViewerChatCPrewActivity.class)).setup().get();
        waitUntil("the call request", () -> inbox(ANCHOR).contains("10007"));
        JsonObject anchor = data(post("qLogin", null, null, "account", "anchor1", "password", "anchor1pw"));
        String flag = data(post("chattingFlow", ANCHOR, anchor.get("token").getAsString(), "uid", viewer, "auid", ANCHOR,
                "isFromLiver", "0", "pub_id", "0", "isAgent", "1")).get("flag").getAsString();
        anchorSignals(viewer, 10022, "{}");
        anchorSignals(viewer, 10008, "{\"flagId\":\"" + flag + "\"}");
        waitUntil("the call room", () -> call.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat) instanceof ViewerChatFragment);
        // The anchor's video arrives: the viewer's clock starts (the first minute is the trial).
        JsonObject join = new JsonObject();
        join.addProperty("channel", ANCHOR);
        join.addProperty("uid", Long.parseLong(ANCHOR + "0"));
        relay("rtc/join", join);
        waitUntil("the clock running", () -> call.findViewById(R.id.iv_cover).getVisibility() == View.GONE
                && inbox(ANCHOR).contains("10020"));

        // Minute 2 is charged at 01:01: the last 20 coins go, and the low-coins warning shows.
        talkUntil(call, 60);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        talkUntil(call, 61);
        waitUntil("the low-coins warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(call.getString(R.string.tip_coin_not_enough), shadowOf(warning).getMessage().toString());
        assertEquals(0, coins(viewer));
        assertFalse(call.isFinishing());

        // At 02:01 the coins cannot pay the next minute: the call ends with the toast and the end page shows the duration.
        talkUntil(call, 121);
        Intent end = nextStarted(ViewerEndActivity.class);
        assertEquals(121, end.getIntExtra("time", 0));
        assertTrue(ShadowToast.showedToast(call.getString(R.string.tip_chat_end_coin_enough)));
        assertTrue(call.isFinishing());
        assertEquals("", App.currFlagId);
        ViewerEndActivity endPage = Robolectric.buildActivity(ViewerEndActivity.class, end).setup().get();
        assertTrue(((TextView) endPage.findViewById(R.id.tv_duration_gold)).getText().toString().endsWith("02:01"));
        assertEquals(0, coins(viewer));
    }

    /** Lets the call run, one second of the main clock at a time, until its timer shows that many seconds. */
    private static void talkUntil(ViewerChatCPrewActivity call, int seconds) {
        TextView clock = call.findViewById(R.id.tvCountTime);
        for (int i = 0; i < seconds + 5 && seconds(clock) < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(seconds, seconds(clock));
    }

    private static int seconds(TextView clock) {
        String[] mmss = clock.getText().toString().split(":");
        return mmss.length < 2 ? 0 : Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    private static JsonObject data(String reply) {
        JsonObject r = JsonParser.parseString(reply).getAsJsonObject();
        assertEquals(reply, "200", r.get("code").getAsString());
        return r.getAsJsonObject("data");
    }

    private static long coins(String uid) throws Exception {
        return data(post("currBanlance", uid, App.loginInfo.token)).get("coin").getAsLong();
    }

    /** The anchor's app sending a call signal (C2C text in the IMMessageBean form) to the viewer. */
    private static void anchorSignals(String viewer, int action, String param) throws Exception {
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", action);
        bean.addProperty("userId", ANCHOR);
        bean.addProperty("nickName", "莉莉");
        bean.addProperty("param", param);
        JsonObject text = new JsonObject();
        text.addProperty("type", "Text");
        text.addProperty("text", bean.toString());
        JsonArray elems = new JsonArray();
        elems.add(text);
        JsonObject q = new JsonObject();
        q.addProperty("from", ANCHOR);
        q.addProperty("type", "C2C");
        q.addProperty("to", viewer);
        q.add("elems", elems);
        assertEquals(0, relay("im/send", q).get("code").getAsInt());
    }

    /** The texts a user has been sent so far through the IM relay. */
    private static String inbox(String uid) throws Exception {
        StringBuilder all = new StringBuilder();
        for (JsonElement m : relay("im/poll?uid=" + uid + "&after=0", null).getAsJsonArray("msgs")) {
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray("elems")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("text")) all.append(o.get("text").getAsString()).append('\n');
            }
        }
        return all.toString();
    }

    private static JsonObject relay(String path, JsonObject body) throws Exception {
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
}
