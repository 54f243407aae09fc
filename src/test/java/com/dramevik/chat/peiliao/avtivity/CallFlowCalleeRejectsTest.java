/*
 * Drives the anchor's side of a call, with the test playing the viewer through backend posts and
 * IM signals. The test logs in as the anchor and waits until the anchor is open for calls. It then
 * rings twice. The first ring is rejected by a tap, and the test checks the refusal's reason
 * payload. The second ring is left unanswered, and the test checks the timeout toast and that the
 * backend's flag for that request changes. The static flag carries the flag captured by ring to
 * that last check, so ring must run before it is read.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dramevik.chat.R;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** The anchor rejecting sends the refusal; a call left unanswered for 60 s is reported for the right viewer and anchor. */
public class CallFlowCalleeRejectsTest extends CallFlowBase {
    private static final String ANCHOR = "100001", VIEWER = "100011";
    /**
     * Set on every ring and overwritten by the next one, so after the second ring it holds the
     * second request's flag.
     */
    private static String flag;

    @Before
    public void setUp() {
        grantCallPermissions();
        ringtone(600000);
    }

    @Test
    public void rejectSendsTheRefusalAndAnUnansweredCallEndsThatCall() throws Exception {
        loginAs("anchor1", "anchor1pw");
        tabs();
        // Polls the shared preference stored under the anchor's uid, which reads false until the
        // app sets it, so ringing never starts before the anchor is open.
        waitUntil("open for calls", () -> SharedPreferencesTool.getBooleanValue(RuntimeEnvironment.getApplication(), ANCHOR, "isAnchorOpen", false));
        // token returns a pair where index 0 is the uid and index 1 the session token, the form
        // the posts below take.
        String viewerToken = token("viewer1", "viewer1pw")[1];

        ActivityController<LiverChatCPreviewActivity> first = ring(viewerToken);
        first.get().findViewById(R.id.ll_reject_request).performClick();
        JsonObject refusal = waitSignal(VIEWER, ANCHOR, 10009);
        // The signal's param is itself a JSON string, so it is compared as text against an object
        // holding the app's own reject string.
        assertEquals("{\"reason\":\"" + first.get().getString(R.string.chat_reject) + "\"}", refusal.get("param").getAsString());
        assertTrue(first.get().isFinishing());
        // Destroys the first screen so only the second ring's screen is alive while the clock is
        // advanced.
        first.destroy();

        // Unanswered: after 60 s the screen closes with its toast and the backend ends that same call.
        LiverChatCPreviewActivity second = ring(viewerToken).get();
        // Idling 61 s runs every main-looper task posted for that window, one second past the 60 s
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(second.isFinishing());
        assertEquals(second.getString(R.string.over_time_unaccept), ShadowToast.getTextOfLatestToast());
        // Pins the flag of this ring in an effectively final local, so the lambda compares against
        // it even if the static changes later.
        String pending = flag;
        // The backend reports a different flag once the pending request is over, so any change
        // means that call ended; an unchanged flag keeps the wait polling.
        waitUntil("that call ended on the backend", () -> !pending.equals(
                data(post("chattingUserReqStatic", VIEWER, viewerToken, "auid", ANCHOR)).get("flag").getAsString()));
    }

    /** The viewer's app checks the line and sends a call request; returns the anchor's ringing screen once it has said so (10022). */
    private static ActivityController<LiverChatCPreviewActivity> ring(String viewerToken) throws IOException {
        // Counts the ringing signals first, because the first ring already produced one and the
        // wait must see exactly one more.
        int rung = signals(VIEWER, ANCHOR, 10022).size();
        data(post("isConnect", VIEWER, viewerToken, "uid", VIEWER, "auid", ANCHOR, "isFromLiver", "0"));
        // The flag of the request now pending is kept for the timeout check in the test.
        flag = data(post("chattingUserReqStatic", VIEWER, viewerToken, "auid", ANCHOR)).get("flag").getAsString();
        signal(VIEWER, ANCHOR, 10007, "{\"isLiver\":false,\"pub_id\":\"0\"}");
        // nextStarted yields the intent the app started in answer to the request, and setup takes
        // the screen through resume.
        ActivityController<LiverChatCPreviewActivity> c = Robolectric.buildActivity(LiverChatCPreviewActivity.class,
                nextStarted(LiverChatCPreviewActivity.class)).setup();
        // Returns only once the anchor's screen has sent its ringing signal, so callers know the
        // timer has started.
        waitUntil("ringing", () -> signals(VIEWER, ANCHOR, 10022).size() == rung + 1);
        return c;
    }
}
