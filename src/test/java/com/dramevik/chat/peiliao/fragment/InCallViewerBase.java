/*
 * Shared steps for the viewer-side call tests: enterCall logs the viewer in, starts the call
 * screen and then acts as the anchor through backend posts, signals and relay calls until the room
 * is up. callScreen is static state that each enterCall sets and tests read to stop or recreate
 * the screen, so enterCall must run first. tap and idleFor drive the main looper so clicks and
 * delayed posts run in order.
 */
package com.dramevik.chat.peiliao.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The in-call tests' shared steps: the anchor played through the IM relay and the channel registry, the viewer's call entered as the app enters it. */
abstract class InCallViewerBase extends AppTestBase {
    /**
     * User ids used as IM accounts; ANCHOR is also the channel and the room group id.
     */
    static final String ANCHOR = "100001";
    static final String VIEWER = "100011";

    /** A tap, after the main looper has run what was pending (ButterKnife lets one click through per frame). */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by ms, running posts delayed up to then.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The call screen of the last enterCall, to stop or recreate it. */
    static ActivityController<ViewerChatCPrewActivity> callScreen;

    /**
     * Same as enterCall(false): the full path with the screen in the foreground.
     */
    static ViewerChatCPrewActivity enterCall() throws Exception {
        return enterCall(false);
    }

    /** Viewer calls anchor1 from the profile's call button; the anchor accepts, opens the room and starts the video. Answered while the call screen is stopped, it returns once the room is shown. */
    static ViewerChatCPrewActivity enterCall(boolean answeredInBackground) throws Exception {
        grantCallPermissions();
        addCameras();
        // Every media source reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loginAs("viewer1", "viewer1pw");
        Activity profile = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        waitUntil("my profile", () -> App.newUserInfo != null);
        ViewerChatCPrewActivity.start(profile, ANCHOR, "莉莉", "", true, 456);
        Intent call = nextStarted(ViewerChatCPrewActivity.class);
        // The intent the start call recorded is built into an activity and kept in callScreen.
        callScreen = Robolectric.buildActivity(ViewerChatCPrewActivity.class, call).setup();
        ViewerChatCPrewActivity host = callScreen.get();
        waitUntil("the call request", () -> inbox(ANCHOR).contains("10007"));
        // In background mode the screen is paused and stopped before the anchor answers, and
        // started again only once the chat fragment exists.
        if (answeredInBackground) callScreen.pause().stop();

        // The anchor's side asks the backend for the call's flag with the anchor's own token; it
        // is sent back in the 10008 signal's flagId.
        String flag = JsonParser.parseString(post("chattingFlow", ANCHOR, token("anchor1", "anchor1pw")[1], "uid", VIEWER, "auid", ANCHOR,
                "isFromLiver", "0", "pub_id", "0", "isAgent", "1")).getAsJsonObject().getAsJsonObject("data").get("flag").getAsString();
        signal(ANCHOR, VIEWER, 10022, "{}");
        signal(ANCHOR, VIEWER, 10008, "{\"flagId\":\"" + flag + "\"}");
        // The background path returns right after the fragment appears; the channel join, group
        // creation and 10017 below are left out.
        if (answeredInBackground) {
            waitUntil("the answer", () -> chat(host) != null);
            callScreen.start().resume();
            return host;
        }
        waitUntil("the call room", () -> chat(host) != null && chat(host).getView() != null);
        // the anchor's side: in the channel, the room group created, 10017 sent
        JsonObject join = new JsonObject();
        join.addProperty("channel", ANCHOR);
        // The RTC uid is the anchor id with "0" appended, parsed as a long: 100001 becomes
        // 1000010.
        join.addProperty("uid", Long.parseLong(ANCHOR + "0"));
        relay("rtc/join", join.toString());
        JsonObject group = new JsonObject();
        group.addProperty("uid", ANCHOR);
        group.addProperty("groupId", ANCHOR);
        group.addProperty("name", ANCHOR);
        // The room group is created with id and name both set to the anchor id.
        group.addProperty("groupType", "AVChatRoom");
        relay("im/group/create", group.toString());
        signal(ANCHOR, VIEWER, 10017, "");
        waitUntil("the anchor's video and the viewer in the room group", () -> {
            // Each poll advances the looper by 100 ms so delayed UI work can run between checks.
            idleFor(100);
            return chat(host).getView().findViewById(R.id.iv_cover).getVisibility() == View.GONE
                    && relay("im/group/members?groupId=" + ANCHOR, null).contains(VIEWER);
        });
        // Returns only once the viewer's 10020 has reached the anchor's inbox.
        waitUntil("the viewer's 10020", () -> inbox(ANCHOR).contains("10020"));
        return host;
    }

    /**
     * Returns null until a ViewerChatFragment sits in the container, so waits can poll it.
     */
    static ViewerChatFragment chat(ViewerChatCPrewActivity host) {
        Fragment f = host.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat);
        return f instanceof ViewerChatFragment ? (ViewerChatFragment) f : null;
    }
}
