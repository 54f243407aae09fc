/*
 * Runs a paid call to the point where the viewer's coins run out. Before logging in, the test
 * trades 980 of viewer1's coins through the backend, leaving 20. It opens the call screen directly
 * and plays the anchor's ring and accept with a flag from chattingFlow. It then joins the anchor
 * to the RTC channel so the clock starts. talkUntil steps the main looper one second at a time
 * against the on-screen timer. That lets the test check there is no dialog at 60 s, the warning
 * and a zero balance at 61 s, and at 121 s the ended call, the end page's 121 s and 02:01, and the
 * cleared flag.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.fragment.ViewerChatFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Coins running low in a call: the warning at the charge that leaves too little, then the call ends when they run out. */
public class CallFlowLowCoinsTest extends CallFlowBase {
    private static final String ANCHOR = "100001";

    @Before
    public void setUp() {
        grantCallPermissions();
        addCameras();
        // Every media data source reports a 1000 ms duration and no preparation delay, so the
        // ringtone can prepare and play without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void viewerIsWarnedWhenCoinsRunLowAndTheCallEndsWhenTheyRunOut() throws Exception {
        // viewer1 (1000 coins, one trial minute) turns 980 coins into diamonds: 20 left, one minute at anchor1's price.
        String[] me = token("viewer1", "viewer1pw");
        // The exchange runs before login, so the balance the app loads afterwards already shows
        // 20.
        data(post("exchangeGlodDimond", me[0], me[1], "coins", "980"));
        loginAs("viewer1", "viewer1pw");
        String viewer = App.loginInfo.uid;
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // Waiting for exactly 20 coins ensures the user info has loaded and the later balance
        // checks start from a known value.
        waitUntil("my balance", () -> App.newUserInfo != null && App.newUserInfo.coin == 20);

        // The call screen is started directly from the tabs, without going through the profile.
        ViewerChatCPrewActivity.start(tabs, ANCHOR, "莉莉", "", true, 456);
        ViewerChatCPrewActivity call = Robolectric.buildActivity(ViewerChatCPrewActivity.class,
                nextStarted(ViewerChatCPrewActivity.class)).setup().get();
        waitUntil("the call request", () -> inbox(ANCHOR).contains("10007"));
        // The flag is fetched with the anchor's token, as the anchor's app would accept with it.
        String flag = data(post("chattingFlow", ANCHOR, token("anchor1", "anchor1pw")[1], "uid", viewer, "auid", ANCHOR,
                "isFromLiver", "0", "pub_id", "0", "isAgent", "1")).get("flag").getAsString();
        // The anchor's ringing signal goes first, then the accept carrying the flag.
        signal(ANCHOR, viewer, 10022, "{}");
        signal(ANCHOR, viewer, 10008, "{\"flagId\":\"" + flag + "\"}");
        waitUntil("the call room", () -> call.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat) instanceof ViewerChatFragment);
        // The anchor's video arrives: the viewer's clock starts (the first minute is the trial).
        rtc("rtc/join", ANCHOR, ANCHOR + "0");
        // Both conditions must hold, the hidden cover and the anchor's inbox holding the
        // clock-started signal, before the clock is counted on.
        waitUntil("the clock running", () -> call.findViewById(R.id.iv_cover).getVisibility() == View.GONE
                && inbox(ANCHOR).contains("10020"));

        // Minute 2 is charged at 01:01: the last 20 coins go, and the low-coins warning shows.
        talkUntil(call, 60);
        // No dialog at 60 s shows that the warning comes with the 61 s charge and not before it.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        talkUntil(call, 61);
        waitUntil("the low-coins warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(call.getString(R.string.tip_coin_not_enough), shadowOf(warning).getMessage().toString());
        // 20 coins minus one 20-coin minute leaves 0.
        assertEquals(0, coins(viewer));
        // The warning alone does not end the call.
        assertFalse(call.isFinishing());

        // At 02:01 the coins cannot pay the next minute: the call ends with the toast and the end page shows the duration.
        talkUntil(call, 121);
        Intent end = nextStarted(ViewerEndActivity.class);
        // The end page is handed the timer's 121 seconds.
        assertEquals(121, end.getIntExtra("time", 0));
        assertTrue(ShadowToast.showedToast(call.getString(R.string.tip_chat_end_coin_enough)));
        assertTrue(call.isFinishing());
        // The app clears the current call flag to an empty string when the call ends.
        assertEquals("", App.currFlagId);
        ViewerEndActivity endPage = Robolectric.buildActivity(ViewerEndActivity.class, end).setup().get();
        assertTrue(((TextView) endPage.findViewById(R.id.tv_duration_gold)).getText().toString().endsWith("02:01"));
        // Ending at 121 s takes no further coins, so the balance stays 0.
        assertEquals(0, coins(viewer));
    }

    /** Lets the call run, one second of the main clock at a time, until its timer shows that many seconds. */
    private static void talkUntil(ViewerChatCPrewActivity call, int seconds) {
        TextView clock = call.findViewById(R.id.tvCountTime);
        // At most seconds + 5 steps, so a stalled timer cannot loop forever; from 60 s,
        // talkUntil(call, 61) normally needs a single step.
        for (int i = 0; i < seconds + 5 && seconds(clock) < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The exact match also fails if the timer has already run past the target.
        assertEquals(seconds, seconds(clock));
    }

    private static int seconds(TextView clock) {
        String[] mmss = clock.getText().toString().split(":");
        // Splits "mm:ss", so "02:01" gives 2 * 60 + 1 = 121; text without a colon, such as an
        // empty timer, counts as 0.
        return mmss.length < 2 ? 0 : Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }
}
