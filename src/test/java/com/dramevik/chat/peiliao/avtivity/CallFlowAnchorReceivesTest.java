/*
 * Plays the viewer's side of a one-to-one video call against the app logged in as an anchor. The
 * test sends IM signals from VIEWER to ANCHOR by numeric type, posts to the backend with the
 * viewer's token, waits for the signals the app sends back, and builds each screen the app starts
 * from its recorded intent. One test runs a call from ringing through accept, the paid start, the
 * ticking clock and a confirmed close to the end page. The other rings an app in the background
 * and follows the lock screen and the missed-call count. Each test first waits for the anchor's
 * open-for-calls preference.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.fragment.LiverChatFragment;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quararen.ut.helper.AppLifecycleHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** An anchor open for calls receives a call; the test plays the viewer through the IM relay, the channel registry and the backend. */
public class CallFlowAnchorReceivesTest extends CallFlowBase {
    /**
     * Uids of the call's two ends; ANCHOR is also the preference key of the anchor logged in as
     * anchor1, and both go into the uid and auid fields of backend posts.
     */
    private static final String ANCHOR = "100001", VIEWER = "100011";

    @Before
    public void setUp() {
        // Runs before each test, so both start with the call permissions granted and
        // ringtone(1000) applied.
        grantCallPermissions();
        ringtone(1000);
    }

    @Test
    public void anchorAcceptsTalksAndClosesWithTimeAndGain() throws Exception {
        loginAs("anchor1", "anchor1pw");
        tabs();
        waitUntil("open for calls", () -> SharedPreferencesTool.getBooleanValue(RuntimeEnvironment.getApplication(), ANCHOR, "isAnchorOpen", false));
        // The second element is what post takes as the caller's token.
        String viewerToken = token("viewer1", "viewer1pw")[1];

        // The viewer's app checks the line and rings the anchor.
        data(post("isConnect", VIEWER, viewerToken, "uid", VIEWER, "auid", ANCHOR, "isFromLiver", "0"));
        post("chattingUserReqStatic", VIEWER, viewerToken, "auid", ANCHOR);
        signal(VIEWER, ANCHOR, 10007, "{\"isLiver\":false,\"pub_id\":\"0\"}");
        // Robolectric only records a started activity, so the test takes the intent the app fired
        // and builds the preview screen from it.
        LiverChatCPreviewActivity call = Robolectric.buildActivity(LiverChatCPreviewActivity.class,
                nextStarted(LiverChatCPreviewActivity.class)).setup().get();
        assertEquals("小明  " + VIEWER, ((TextView) call.findViewById(R.id.tv_view_name)).getText().toString());
        waitSignal(VIEWER, ANCHOR, 10022);

        // Accept: the call gets its flag, the room opens, the group is made and the channel joined.
        call.findViewById(R.id.ll_accept_request).performClick();
        JsonObject accept = waitSignal(VIEWER, ANCHOR, 10008);
        // The flag sits as a JSON string inside the signal's param field, so it is parsed a second
        // time; it must equal App.currFlagId, which the close later resets to an empty string.
        String flag = JsonParser.parseString(accept.get("param").getAsString()).getAsJsonObject().get("flagId").getAsString();
        assertTrue(shown(call) instanceof LiverChatFragment);
        assertEquals(flag, App.currFlagId);
        waitSignal(VIEWER, ANCHOR, 10017);
        // The viewer joins the same channel later as VIEWER + "1", so here the member list is
        // polled for the anchor's own entry.
        waitUntil("the anchor in the channel", () -> relay("rtc/members?channel=" + ANCHOR, null).contains(ANCHOR + "0"));

        // The viewer pays the first minute, joins, and starts the clock with 10020.
        data(post("chattingDeduction", VIEWER, viewerToken, "uid", VIEWER, "auid", ANCHOR, "flag", flag, "isUseExperince", "0"));
        rtc("rtc/join", ANCHOR, VIEWER + "1");
        signal(VIEWER, ANCHOR, 10020, "");
        waitUntil("the call-started toast", () -> call.getString(R.string.call_tip_call_success).equals(ShadowToast.getTextOfLatestToast()));
        TextView clock = call.findViewById(R.id.tvCountTime);
        waitUntil("the clock", () -> "00:01".equals(clock.getText().toString()));
        // The clock runs on main-looper time, so idling five virtual seconds advances it without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:05", ((TextView) call.findViewById(R.id.tvCountTime)).getText().toString());
        // Another viewer's cancel is not this room's.
        signal("100012", ANCHOR, 10012, "");
        // The real sleep lets the stray signal arrive and the idle runs whatever it posted, before
        // checking that the room stayed open.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(call.isFinishing());

        // Close with confirmation: the viewer gets 10010 and the end page shows time and gain.
        call.findViewById(R.id.btn_Close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        waitSignal(VIEWER, ANCHOR, 10010);
        assertTrue(call.isFinishing());
        assertEquals("", App.currFlagId);
        PeiliaoEndActivity end = Robolectric.buildActivity(PeiliaoEndActivity.class, nextStarted(PeiliaoEndActivity.class)).setup().get();
        waitUntil("the gain", () -> ((TextView) end.findViewById(R.id.tv_total_coin)).getText().toString().contains("20"));
    }

    @Test
    public void aCallInTheBackgroundLiftsTheLockScreenUntilItsCallerCancels() throws Exception {
        loginAs("anchor1", "anchor1pw");
        Activity tabs = tabs();
        waitUntil("open for calls", () -> SharedPreferencesTool.getBooleanValue(RuntimeEnvironment.getApplication(), ANCHOR, "isAnchorOpen", false));
        // Home: every screen the app has shown stops.
        AppLifecycleHandler life = AppLifecycleHandler.getInstance();
        while (life.isAppForeground()) life.onActivityStopped(tabs);
        // The keyguard state is read through the shadow of a lock the test makes itself.
        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(
                ((KeyguardManager) tabs.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test"));

        signal(VIEWER, ANCHOR, 10007, "{\"isLiver\":false,\"pub_id\":\"0\"}");
        ActivityController<LiverChatCPreviewActivity> call = Robolectric.buildActivity(LiverChatCPreviewActivity.class,
                nextStarted(LiverChatCPreviewActivity.class)).setup();
        // While a call rings in the background the lock screen is disabled; it comes back only
        // once the screen is destroyed.
        assertFalse(keyguard.isEnabled());
        waitSignal(VIEWER, ANCHOR, 10022);

        // Another viewer's cancel is not this call's; the caller's own cancel ends it as one missed call.
        int missed = SharedPreferencesTool.getSaveUnMissedPhone(call.get());
        signal("100012", ANCHOR, 10012, "");
        signal(VIEWER, ANCHOR, 10012, "");
        waitUntil("the caller's cancel", () -> call.get().isFinishing());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(missed + 1, SharedPreferencesTool.getSaveUnMissedPhone(call.get()));
        call.pause().stop().destroy();
        assertTrue(keyguard.isEnabled());
    }
}
