/*
 * Opens each of the older call screens through its own static starter, builds the activity from
 * the intent that starter fired, and checks a view filled from the passed extras or from backend
 * replies. The steps run in one order: the viewer logs in and its profile loads, the ringing
 * screen is cancelled by its caller, then the anchor's chattingFlow reply supplies the flag both
 * rooms are opened with.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.fragment.PeiLiaoLiverFragment;
import com.dramevik.chat.peiliao.fragment.PeiLiaoViewerFragment;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.view.StartVideoCallActivity;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The legacy call screens are declared and open with the extras their code reads. */
public class LegacyCallScreensTest extends AppTestBase {

    /**
     * Robolectric only records a started activity, so this takes the last intent for cls and runs
     * that activity through setup.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        Intent i = nextStarted(cls);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * The logged-in user's coin balance from the backend, read from data.coin.
     */
    private static long coins() throws Exception {
        return JsonParser.parseString(post("currBanlance", App.loginInfo.uid, App.loginInfo.token)).getAsJsonObject()
                .getAsJsonObject("data").get("coin").getAsLong();
    }

    @Test
    public void eachLegacyCallScreenOpensWithItsExtras() throws Exception {
        grantCallPermissions();
        // Every media source reports a 1000 ms length and no preparation delay, so players in
        // these screens can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loginAs("viewer1", "viewer1pw");
        Activity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // The liver room's name is compared with App.newUserInfo's nickname at the end, so the
        // profile must have loaded first.
        waitUntil("my profile", () -> App.newUserInfo != null);

        StartVideoCallActivity.open(tabs, "100001", "", "莉莉", false);
        StartVideoCallActivity calling = open(StartVideoCallActivity.class);
        assertEquals(String.format(calling.getString(R.string.tip_invite_someone), "莉莉"),
                ((TextView) calling.findViewById(R.id.tv_title)).getText().toString());

        ReceiveChatRequestActivity.startTo(tabs, "100001", "莉莉", true);
        ReceiveChatRequestActivity ringing = open(ReceiveChatRequestActivity.class);
        assertEquals("莉莉  100001", ((TextView) ringing.findViewById(R.id.tv_view_name)).getText().toString());
        waitUntil("the anchor's price", () -> ((TextView) ringing.findViewById(R.id.tv_liver_price)).getText().toString().contains("20"));
        // Another anchor's cancel is not this request's; its caller's own cancel ends it as one missed call.
        int missed = SharedPreferencesTool.getSaveUnMissedPhone(ringing);
        signal("100002", App.loginInfo.uid, 10012, "");
        signal("100001", App.loginInfo.uid, 10012, "");
        waitUntil("the caller's cancel", ringing::isFinishing);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(missed + 1, SharedPreferencesTool.getSaveUnMissedPhone(ringing));

        AnchorInfo anchor = new Gson().fromJson(JsonParser.parseString(post("profileHomePage", App.loginInfo.uid, App.loginInfo.token,
                "target_uid", "100001")).getAsJsonObject().get("data"), AnchorInfo.class);
        // the anchor accepted: a call in progress, as the flag the room pays against
        String flag = JsonParser.parseString(post("chattingFlow", "100001", token("anchor1", "anchor1pw")[1], "uid", App.loginInfo.uid, "auid", "100001",
                "isFromLiver", "0", "pub_id", "0", "isAgent", "1")).getAsJsonObject().getAsJsonObject("data").get("flag").getAsString();
        long before = coins();
        ViewerChatActivity.startTo(tabs, anchor, flag);
        ViewerChatActivity viewerRoom = open(ViewerChatActivity.class);
        // The viewer room's opening charges the first minute, here 20 coins, the price the ringing
        // screen showed.
        waitUntil("the first minute paid", () -> coins() == before - 20);
        assertFalse(viewerRoom.isFinishing());
        ViewPager pages = viewerRoom.findViewById(R.id.view_pager);
        // Page 1 of the room's pager holds the overlay fragment that shows the other side's name.
        PeiLiaoViewerFragment overlay = (PeiLiaoViewerFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(1);
        assertEquals("莉莉", ((TextView) overlay.getView().findViewById(R.id.tvLiverName)).getText().toString());

        LiverChatActivity.startTo(tabs, "100011", flag, "小明");
        LiverChatActivity liverRoom = open(LiverChatActivity.class);
        assertFalse(liverRoom.isFinishing());
        ViewPager liverPages = liverRoom.findViewById(R.id.view_pager);
        PeiLiaoLiverFragment liverOverlay = (PeiLiaoLiverFragment) ((android.support.v4.app.FragmentStatePagerAdapter) liverPages.getAdapter()).getItem(1);
        // The anchor's own room shows the logged-in user's nickname in the same overlay field.
        assertEquals(App.newUserInfo.nickname, ((TextView) liverOverlay.getView().findViewById(R.id.tvLiverName)).getText().toString());
    }
}
