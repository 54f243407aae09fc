/*
 * Checks when TabMenuActivity binds FloatVideoWindowService and what that service adds to the
 * window manager. The static block sets robolectric.bindRealServices before any test runs, so
 * binding creates the real service. The test runs in three phases on one ShadowApplication. With
 * overlays denied, nothing is bound. With overlays allowed and no call, one connection is bound
 * and no overlay view appears, and destroying the tabs unbinds it. Finally a call is set up
 * through LiverChatCPreviewActivity and signalled as accepted; a fresh TabMenuActivity then shows
 * one overlay holding the remote video, which is removed when that activity is destroyed.
 */
package com.dramevik.chat.peiliao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import com.google.gson.JsonParser;

import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** The anchor's home tab binds the floating call window and the tabs unbind it. */
public class InCallFloatWindowTest extends AppTestBase {

    static {
        // bound services are created for real, so the window service runs its own onCreate
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /**
     * The uid paired with viewer1's token below; it is the party the anchor calls.
     */
    private static final String VIEWER = "100011";

    /**
     * Returns the first window root that contains rl_service_video, or null if there is none; it
     * is called only after overlayWindows() has reached 1.
     */
    private static View floatingWindow() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.rl_service_video) != null) return v;
        }
        return null;
    }

    /**
     * Counts the service's windows rather than checking for one, so the exact 0 and 1 expectations
     * would also catch a duplicate overlay.
     */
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
        // The home tab and the anchor's certify status must be in place before the bound count is
        // read, or a zero count would prove nothing.
        waitUntil("the anchor's home", () -> App.newUserInfo != null && App.newUserInfo.anchorCertifyStatus == 0
                && denied.get().getSupportFragmentManager().findFragmentByTag("tab_0") != null);
        // The isAnchorOpen preference is the last thing awaited, so the home tab has run its setup
        // before the zero-connection assertion.
        waitUntil("the anchor's list mode", () -> com.dramevik.chat.utils.SharedPreferencesTool.getBooleanValue(
                RuntimeEnvironment.getApplication(), App.loginInfo.uid, "isAnchorOpen", false));
        assertEquals(0, app.getBoundServiceConnections().size());
        // Destroyed before overlays are allowed, so only the second TabMenuActivity can account
        // for the single bound connection.
        denied.pause().stop().destroy();

        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<TabMenuActivity> tabs = Robolectric.buildActivity(TabMenuActivity.class).setup();
        waitUntil("the window service bound", () -> app.getBoundServiceConnections().size() == 1);
        Intent bound = null;
        // Drains the started-service queue until it returns null, keeping the last intent whose
        // component class is FloatVideoWindowService.
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            if (FloatVideoWindowService.class.getName().equals(i.getComponent().getClassName())) bound = i;
        }
        assertTrue(bound != null);
        // no call is running (no call presenter yet): the service adds no window and stops itself
        assertEquals(0, overlayWindows());

        tabs.pause().stop().destroy();
        // Destroying the tabs must leave exactly one unbound connection, the one bound above.
        assertEquals(1, app.getUnboundServiceConnections().size());

        // during a call (the anchor called a viewer, who accepted) the home tabs bind it again:
        // now it shows the anchor's camera in a small overlay, and unbinding removes that
        grantCallPermissions();
        // A 1000 ms duration is given to any media player the call screens create.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // This tabs activity only serves as the context for starting the call screen and is
        // destroyed once the call is up.
        ActivityController<TabMenuActivity> history = Robolectric.buildActivity(TabMenuActivity.class).setup();
        LiverChatCPreviewActivity.start(history.get(), VIEWER, "小明", "", true, 456);
        LiverChatCPreviewActivity call = Robolectric.buildActivity(LiverChatCPreviewActivity.class,
                nextStarted(LiverChatCPreviewActivity.class)).setup().get();
        // The viewer must receive this message before chattingFlow is asked for a flag, so the
        // call exists on the server first.
        waitUntil("the call request", () -> inbox(VIEWER).contains("10007"));
        String flag = JsonParser.parseString(post("chattingFlow", VIEWER, token("viewer1", "viewer1pw")[1], "uid", VIEWER, "auid", App.loginInfo.uid,
                "isFromLiver", "1", "pub_id", "0", "isAgent", "1")).getAsJsonObject().getAsJsonObject("data").get("flag").getAsString();
        // The flag from chattingFlow's data.flag is sent back as flagId in the viewer's signal to
        // the anchor.
        signal(VIEWER, App.loginInfo.uid, 10008, "{\"flagId\":\"" + flag + "\"}");
        // The call has been accepted once fl_live_chat holds a LiverChatFragment.
        waitUntil("the call room", () -> call.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat) instanceof LiverChatFragment);
        history.pause().stop().destroy();

        // Built after the call is up, so this binding finds a running call and the service adds
        // its overlay.
        ActivityController<TabMenuActivity> home = Robolectric.buildActivity(TabMenuActivity.class).setup();
        waitUntil("the floating window", () -> overlayWindows() == 1);
        ViewGroup video = floatingWindow().findViewById(R.id.fl_service_remote_view);
        // Exactly one child in the remote view container is the camera view the overlay shows.
        assertEquals(1, video.getChildCount());
        home.pause().stop().destroy();
        waitUntil("the floating window removed", () -> overlayWindows() == 0);
    }
}
