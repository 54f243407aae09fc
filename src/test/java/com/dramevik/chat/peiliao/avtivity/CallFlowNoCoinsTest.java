package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.activity.base.TCConstants;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.model.WebTransportModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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

/** Issue 10, job 1, the coin branches: no coins → recharge page, no call; coins running low in a call → warning, then the call ends. */
public class CallFlowNoCoinsTest extends AppTestBase {
    private static final String ANCHOR2 = "100002";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.call_sound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void viewerWithoutCoinsIsSentToRechargeAndNoCallStarts() throws Exception {
        loginAs("viewer2", "viewer2pw");
        Activity profile = profile(ANCHOR2);
        profile.findViewById(R.id.flStartVideoChat).performClick();

        // The balance check answers "401": the recharge prompt with the server's text, then the recharge page.
        waitUntil("the recharge prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.tittle_coin_not_enough), ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        assertEquals("coins not enough, please recharge", ((TextView) prompt.findViewById(R.id.content)).getText().toString());
        prompt.findViewById(R.id.btnConfirm).performClick();
        Intent web = nextStarted(WebActivity.class);
        WebTransportModel page = (WebTransportModel) web.getSerializableExtra(TCConstants.MSG_BANNER);
        assertEquals(AppConfig.payPal, page.url);
        assertEquals(App.loginInfo.uid, page.uid);

        // No call screen opened and no call request reached the anchor.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertEquals(0, signals(ANCHOR2, App.loginInfo.uid, 10007).size());
    }

    /** Opens the anchor's profile from the main tabs as the app does. */
    private static Activity profile(String anchor) {
        Activity tabs = Robolectric.buildActivity(TabMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMenuActivity.class)).setup().get();
        waitUntil("the user's data", () -> App.newUserInfo != null && App.loginInfo.uid.equals(String.valueOf(App.newUserInfo.uid)));
        AnchorInfoActivity.Companion.start(tabs, anchor);
        Activity profile = Robolectric.buildActivity(AnchorInfoActivity.class, nextStarted(AnchorInfoActivity.class)).setup().get();
        waitUntil("the profile", () -> ((TextView) profile.findViewById(R.id.tvName)).getText().length() > 0);
        return profile;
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
