package com.dramevik.chat.peiliao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.avtivity.LiverChatCPreviewActivity;
import com.dramevik.chat.peiliao.fragment.LiverChatFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** Issue 10, job 4: the anchor's home tab binds the floating call window and the tabs unbind it. */
public class InCallFloatWindowTest extends AppTestBase {

    static {
        // bound services are created for real, so the window service runs its own onCreate
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private static final String VIEWER = "100011";

    private static View floatingWindow() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.rl_service_video) != null) return v;
        }
        return null;
    }

    private static int overlayWindows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int n = 0;
        for (android.view.View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.rl_service_video) != null) n++;
        }
        return n;
    }

    @Test
    public void anchorHomeBindsTheFloatingWindowOnlyWithOverlayPermissionAndTheTabsUnbindIt() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        loginAs("anchor1", "anchor1pw");

        // without the overlay permission nothing is bound
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<TabMenuActivity> denied = Robolectric.buildActivity(TabMenuActivity.class).setup();
        waitUntil("the anchor's home", () -> App.newUserInfo != null && App.newUserInfo.anchorCertifyStatus == 0
                && denied.get().getSupportFragmentManager().findFragmentByTag("tab_0") != null);
        waitUntil("the anchor's list mode", () -> com.dramevik.chat.utils.SharedPreferencesTool.getBooleanValue(
                RuntimeEnvironment.getApplication(), App.loginInfo.uid, "isAnchorOpen", false));
        assertEquals(0, app.getBoundServiceConnections().size());
        denied.pause().stop().destroy();

        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<TabMenuActivity> tabs = Robolectric.buildActivity(TabMenuActivity.class).setup();
        waitUntil("the window service bound", () -> app.getBoundServiceConnections().size() == 1);
        Intent bound = null;
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            if (FloatVideoWindowService.class.getName().equals(i.getComponent().getClassName())) bound = i;
        }
        assertTrue(bound != null);
        // no call is running (no call presenter yet): the service adds no window and stops itself
        assertEquals(0, overlayWindows());

        tabs.pause().stop().destroy();
        assertEquals(1, app.getUnboundServiceConnections().size());

        // during a call (the anchor called a viewer, who accepted) the home tabs bind it again:
        // now it shows the anchor's camera in a small overlay, and unbinding removes that
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<TabMenuActivity> history = Robolectric.buildActivity(TabMenuActivity.class).setup();
        LiverChatCPreviewActivity.start(history.get(), VIEWER, "小明", "", true, 456);
        LiverChatCPreviewActivity call = Robolectric.buildActivity(LiverChatCPreviewActivity.class,
                nextStarted(LiverChatCPreviewActivity.class)).setup().get();
        waitUntil("the call request", () -> viewerInbox().contains("10007"));
        String viewerToken = JsonParser.parseString(post("qLogin", null, null, "account", "viewer1", "password", "viewer1pw"))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        String flag = JsonParser.parseString(post("chattingFlow", VIEWER, viewerToken, "uid", VIEWER, "auid", App.loginInfo.uid,
                "isFromLiver", "1", "pub_id", "0", "isAgent", "1")).getAsJsonObject().getAsJsonObject("data").get("flag").getAsString();
        viewerSignals(10008, "{\"flagId\":\"" + flag + "\"}");
        waitUntil("the call room", () -> call.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat) instanceof LiverChatFragment);
        history.pause().stop().destroy();

        ActivityController<TabMenuActivity> home = Robolectric.buildActivity(TabMenuActivity.class).setup();
        waitUntil("the floating window", () -> overlayWindows() == 1);
        ViewGroup video = floatingWindow().findViewById(R.id.fl_service_remote_view);
        assertEquals(1, video.getChildCount());
        home.pause().stop().destroy();
        waitUntil("the floating window removed", () -> overlayWindows() == 0);
    }

    private static void viewerSignals(int action, String param) throws Exception {
        JsonObject bean = new JsonObject();
        bean.addProperty("userAction", action);
        bean.addProperty("userId", VIEWER);
        bean.addProperty("nickName", "小明");
        bean.addProperty("param", param);
        JsonObject text = new JsonObject();
        text.addProperty("type", "Text");
        text.addProperty("text", bean.toString());
        JsonArray elems = new JsonArray();
        elems.add(text);
        JsonObject q = new JsonObject();
        q.addProperty("from", VIEWER);
        q.addProperty("type", "C2C");
        q.addProperty("to", App.loginInfo.uid);
        q.add("elems", elems);
        relay("im/send", q);
    }

    private static String viewerInbox() throws Exception {
        return relay("im/poll?uid=" + VIEWER + "&after=0", null).toString();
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
