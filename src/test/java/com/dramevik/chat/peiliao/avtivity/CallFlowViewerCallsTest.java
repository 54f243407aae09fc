/*
 * Covers a full paid call from the viewer's side, with the test playing the anchor.
 * callFromProfile opens the anchor's profile from the tabs, waits for the name and taps video
 * call. The test checks that the request is marked isLiver false. It sends the anchor's ring and
 * an accept carrying a flag from chattingFlow, then waits for the call room fragment. The trial
 * minute is confirmed through is_used_experience with the balance untouched. The RTC join hides
 * the cover, and 61 s of clock brings one 20-coin charge without a cancel. Hanging up through the
 * confirm dialog sends 10011 and opens the end page with 61 s.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.fragment.ViewerChatFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A viewer calls an anchor; the test plays the anchor through the IM relay, the channel registry and the backend. */
public class CallFlowViewerCallsTest extends CallFlowBase {
    private static final String ANCHOR = "100001";

    @Before
    public void setUp() {
        grantCallPermissions();
        ringtone(1000);
    }

    @Test
    public void viewerCallsAnchorTalksPaysEachMinuteAndHangsUp() throws Exception {
        loginAs("viewer1", "viewer1pw");
        // Index 1 of token is the anchor's session token, needed below to post chattingFlow as the
        // anchor.
        String anchorToken = token("anchor1", "anchor1pw")[1];
        String viewer = App.loginInfo.uid;
        ViewerChatCPrewActivity call = callFromProfile(ANCHOR);

        TextView title = call.findViewById(R.id.tv_title);
        // Passing the title as the message shows the actual text if the assertion fails.
        assertTrue(title.getText().toString(), title.getText().toString().contains("莉莉"));
        JsonObject request = waitSignal(ANCHOR, viewer, 10007);
        // param is a JSON string inside the signal, so it is parsed a second time to read isLiver.
        assertFalse(JsonParser.parseString(request.get("param").getAsString()).getAsJsonObject().get("isLiver").getAsBoolean());

        // The anchor's screen rings (10022), then the anchor accepts with the flag from chattingFlow.
        signal(ANCHOR, viewer, 10022, "");
        String flag = data(post("chattingFlow", ANCHOR, anchorToken, "uid", viewer, "auid", ANCHOR, "isAgent", "1",
                "isFromLiver", "0", "pub_id", "0")).get("flag").getAsString();
        signal(ANCHOR, viewer, 10008, "{\"flagId\":\"" + flag + "\"}");
        // shown reads which fragment the call screen displays; the call room appears only after
        // the accept.
        waitUntil("the call room", () -> shown(call) instanceof ViewerChatFragment);
        // viewer1 holds a trial minute: the first charge uses it (the backend marks it used), the next minutes cost 20 each.
        waitUntil("the first charge", () -> data(post("profileHomePage", viewer, App.loginInfo.token, "target_uid", ANCHOR))
                .get("is_used_experience").getAsBoolean());
        // The balance is still 1000 because the first minute was drawn from the trial and not from
        // coins.
        assertEquals(1000, coins(viewer));

        // The anchor's stream arrives: the cover goes and the viewer tells the anchor the clock runs.
        rtc("rtc/join", ANCHOR, ANCHOR + "0");
        waitSignal(ANCHOR, viewer, 10020);
        waitUntil("the cover hidden", () -> call.findViewById(R.id.iv_cover).getVisibility() == View.GONE);

        // One more minute: a second charge, and the caller's no-answer timer does not end the call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // One 20-coin minute takes 1000 down to 980.
        waitUntil("the second charge", () -> coins(viewer) == 980);
        assertFalse(call.isFinishing());
        // No cancel signal shows the no-answer timer did not fire once the call was connected.
        assertEquals(0, signals(ANCHOR, viewer, 10012).size());
        // 01:01 is the 61 seconds just idled.
        assertEquals("01:01", ((TextView) call.findViewById(R.id.tvCountTime)).getText().toString());

        // Hang-up with confirmation: the anchor gets 10011 and the end page shows the duration.
        call.findViewById(R.id.btn_Close).performClick();
        // tvSure is the confirm button in the hang-up dialog; without it the call would stay open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        waitSignal(ANCHOR, viewer, 10011);
        Intent end = nextStarted(ViewerEndActivity.class);
        // The end page gets the same 61 seconds the timer showed.
        assertEquals(61, end.getIntExtra("time", 0));
        ViewerEndActivity endPage = Robolectric.buildActivity(ViewerEndActivity.class, end).setup().get();
        assertTrue(((TextView) endPage.findViewById(R.id.tv_duration_gold)).getText().toString().endsWith("01:01"));
        assertTrue(call.isFinishing());
        // An empty current flag shows the app has cleared the finished call.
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
}
