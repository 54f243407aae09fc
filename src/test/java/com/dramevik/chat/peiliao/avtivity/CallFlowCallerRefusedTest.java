/*
 * Plays the anchor against a logged-in viewer who calls from the anchor's profile. In the first
 * call the test waits for the request and answers with a refusal carrying a reason. It checks the
 * toast, the RESULT_OK result, and that handing that result back to the profile opens a
 * RecommendDialog naming a different anchor. In the second call the test sends only the ringing
 * signal and waits, through taken, until the viewer's app has read it. It then advances the clock
 * to show the screen survives 31 s but ends by 61 s with the no-response toast and a cancel
 * signal.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.dialog.RecommendDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The anchor refusing, then not answering, ends the call with its toast, and the profile offers another anchor. */
public class CallFlowCallerRefusedTest extends CallFlowBase {
    private static final String ANCHOR = "100001";

    @Before
    public void setUp() {
        grantCallPermissions();
        ringtone(600000);
    }

    @Test
    public void refusedOrUnansweredCallEndsWithItsToastAndARecommendation() throws Exception {
        loginAs("viewer1", "viewer1pw");
        // The viewer's uid comes from the app's own login state, set by loginAs.
        String viewer = App.loginInfo.uid;
        AnchorInfoActivity.Companion.start(tabs(), ANCHOR);
        Activity profile = Robolectric.buildActivity(AnchorInfoActivity.class, nextStarted(AnchorInfoActivity.class)).setup().get();
        // Waiting for the anchor's nickname ensures the profile has loaded before the call button
        // is tapped.
        waitUntil("the profile", () -> "莉莉".equals(((TextView) profile.findViewById(R.id.tvName)).getText().toString()));

        // Refused: its toast with the reason, the screen closes, and the profile offers another anchor.
        profile.findViewById(R.id.flStartVideoChat).performClick();
        // The intent is kept because it is handed back with the result below, as the request the
        // profile answered.
        Intent first = nextStarted(ViewerChatCPrewActivity.class);
        ActivityController<ViewerChatCPrewActivity> screen = Robolectric.buildActivity(ViewerChatCPrewActivity.class, first).setup();
        ViewerChatCPrewActivity call = screen.get();
        // Refusing only after the request has arrived makes the refusal answer a live call.
        waitSignal(ANCHOR, viewer, 10007);
        signal(ANCHOR, viewer, 10009, "{\"reason\":\"busy now\"}");
        waitUntil("the refusal", call::isFinishing);
        // The toast joins a fixed prefix with the reason taken from the refusal payload.
        assertEquals("The call was ended: busy now", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(call).getResultCode());
        screen.destroy();
        // Separately built activities do not pass results to each other, so receiveResult feeds
        // the call screen's RESULT_OK into the profile's onActivityResult, which opens the
        // recommendation.
        shadowOf(profile).receiveResult(first, Activity.RESULT_OK, null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof RecommendDialog);
        // The name fills in asynchronously, so an empty name means not loaded yet, and it must
        // differ from the anchor who refused.
        waitUntil("another anchor offered", () -> {
            String name = ((TextView) offer.findViewById(R.id.tvName)).getText().toString();
            return !name.isEmpty() && !"莉莉".equals(name);
        });

        // Not answered: the anchor's screen rings (10022) but no one accepts; after 60 s the caller gives up and cancels.
        profile.findViewById(R.id.flStartVideoChat).performClick();
        ViewerChatCPrewActivity second = Robolectric.buildActivity(ViewerChatCPrewActivity.class, nextStarted(ViewerChatCPrewActivity.class)).setup().get();
        // The count reaches 2 because both requests went from the same viewer to the same anchor.
        waitUntil("a second request", () -> signals(ANCHOR, viewer, 10007).size() == 2);
        // signal returns the ringing signal's sequence number, and taken blocks until the app has
        // read up to it, so the clock below runs against a screen that has seen the ring.
        taken(viewer, ANCHOR, signal(ANCHOR, viewer, 10022, ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(second.isFinishing());
        // 31 s plus 30 s makes 61 s in total, so the timeout falls between 31 and 61 seconds after
        // the ring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(second.isFinishing());
        assertEquals(second.getString(R.string.tip_no_response_both_sides), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        waitSignal(ANCHOR, viewer, 10012);
    }

    /** Waits until the user's app has taken this signal in (it marks the conversation read). */
    private static void taken(String uid, String peer, long seq) {
        // The relay history holds a per-conversation read mark under "C2C:" plus the peer's uid;
        // for a returned sequence of 7, a mark of 7 or 9 passes, while 6 or a missing key keeps
        // waiting.
        waitUntil("signal " + seq + " taken in", () -> {
            JsonObject reads = JsonParser.parseString(relay("im/history?uid=" + uid, null)).getAsJsonObject().getAsJsonObject("reads");
            return reads.has("C2C:" + peer) && reads.get("C2C:" + peer).getAsLong() >= seq;
        });
    }
}
