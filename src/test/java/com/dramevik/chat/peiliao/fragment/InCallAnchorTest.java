/*
 * Plays a call from the anchor's side: the anchor's app opens the call screen, and the viewer is
 * acted out through backend posts, signals and group messages sent with the base class's helpers.
 * The steps keep a fixed order: the anchor's request reaches the viewer's inbox, the viewer gets a
 * flag from chattingFlow and sends it back, the room fragment appears, the viewer joins the room
 * group, and only then do group messages reach the room's chat list. After a line, a gift, the
 * beauty panel's camera flip and the small-view toggle are checked, the activity is recreated and
 * must still receive lines.
 */
package com.dramevik.chat.peiliao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.avtivity.LiverChatCPreviewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** The anchor's side of a call: the anchor calls a viewer, played through the backend and IM relay. */
public class InCallAnchorTest extends AppTestBase {
    /**
     * User ids used as IM accounts; ANCHOR is also the room group id the viewer joins and sends
     * to.
     */
    private static final String ANCHOR = "100001";
    private static final String VIEWER = "100011";

    /** A tap, after the main looper has run what was pending (ButterKnife lets one click through per frame). */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns null until a LiverChatFragment sits in the container, so waits can poll it.
     */
    private static LiverChatFragment chat(LiverChatCPreviewActivity host) {
        Fragment f = host.getSupportFragmentManager().findFragmentById(R.id.fl_live_chat);
        return f instanceof LiverChatFragment ? (LiverChatFragment) f : null;
    }

    @Test
    public void anchorSeesTheViewersLinesAndGiftAndUsesBeautyFlipAndSmallView() throws Exception {
        grantCallPermissions();
        addCameras();
        // Every media source reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        loginAs("anchor1", "anchor1pw");
        Activity history = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        waitUntil("my profile", () -> App.newUserInfo != null);

        // the anchor calls the viewer back from the call history
        LiverChatCPreviewActivity.start(history, VIEWER, "小明", "", true, 456);
        // The intent the start call recorded is built into an activity here, since Robolectric
        // only records started activities.
        ActivityController<LiverChatCPreviewActivity> callScreen = Robolectric.buildActivity(LiverChatCPreviewActivity.class,
                nextStarted(LiverChatCPreviewActivity.class)).setup();
        LiverChatCPreviewActivity host = callScreen.get();
        // The call screen has sent its request once 10007 shows in the viewer's inbox.
        waitUntil("the call request", () -> inbox(VIEWER).contains("10007"));
        // The viewer's side asks the backend for the call's flag with the viewer's own token; it
        // is handed back in the 10008 signal's flagId.
        String flag = JsonParser.parseString(post("chattingFlow", VIEWER, token("viewer1", "viewer1pw")[1], "uid", VIEWER, "auid", ANCHOR,
                "isFromLiver", "1", "pub_id", "0", "isAgent", "1")).getAsJsonObject().getAsJsonObject("data").get("flag").getAsString();
        signal(VIEWER, ANCHOR, 10022, "{}");
        signal(VIEWER, ANCHOR, 10008, "{\"flagId\":\"" + flag + "\"}");
        // The join below is asserted to return code 0, so it waits for both the chat fragment and
        // the 10017 notice first.
        waitUntil("the room group and its notice", () -> chat(host) != null && inbox(VIEWER).contains("10017"));
        JsonObject join = new JsonObject();
        join.addProperty("uid", VIEWER);
        join.addProperty("groupId", ANCHOR);
        assertEquals(0, JsonParser.parseString(relay("im/group/join", join.toString())).getAsJsonObject().get("code").getAsInt());
        // 10020 is only sent after the viewer has joined the group.
        signal(VIEWER, ANCHOR, 10020, "");
        PeiLiaoLiverFragment room = chat(host).liverChatRoomFragment;
        View v = room.getView();
        waitUntil("the call clock", () -> "00:01".equals(((TextView) v.findViewById(R.id.tvCountTime)).getText().toString()));

        // the viewer's public line and gift show in the anchor's room
        JsonObject line = new JsonObject();
        // The msg field is itself a JSON string nested in the line object.
        line.addProperty("userAction", 260);
        line.addProperty("userId", VIEWER);
        line.addProperty("nickName", "小明");
        line.addProperty("headPic", "");
        line.addProperty("uid", VIEWER);
        line.addProperty("msg", "{\"msg\":\"晚上好\"}");
        // Sent as a group message from the viewer to the anchor's group.
        send(VIEWER, "Group", ANCHOR, textElem(line.toString()));
        ListView lines = v.findViewById(R.id.ChatLine);
        // A count of exactly 1 shows the list holds only this line.
        waitUntil("the viewer's line", () -> lines.getAdapter().getCount() == 1);
        JsonObject gift = new JsonObject();
        gift.addProperty("userName", "小明");
        gift.addProperty("cid", "1");
        gift.addProperty("name", "玫瑰");
        gift.addProperty("img", "");
        gift.addProperty("count", "1");
        gift.addProperty("giftCount", 1);
        gift.addProperty("silver", "0");
        JsonObject custom = new JsonObject();
        custom.addProperty("userAction", 257);
        custom.addProperty("actionParam", gift.toString());
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Custom");
        // The gift is nested twice: its JSON is the actionParam string of the custom object, whose
        // UTF-8 JSON goes Base64-encoded into the Custom element's data.
        elem.addProperty("data", Base64.getEncoder().encodeToString(custom.toString().getBytes(StandardCharsets.UTF_8)));
        elem.addProperty("desc", "");
        send(VIEWER, "Group", ANCHOR, elem);
        waitUntil("the gift animation", () -> giftShown(v, "玫瑰"));

        // beauty panel with the camera flip; the small view of the viewer hides and comes back
        View beauty = chat(host).getView().findViewById(R.id.agora_beauty_layout);
        tap(v.findViewById(R.id.ivBeautyClick));
        assertEquals(View.VISIBLE, beauty.getVisibility());
        // Opening the panel opens camera 0 and the flip opens camera 1, both added by addCameras.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap(beauty.findViewById(com.faceunity.faceunitylibrary.R.id.ll_flip));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(chat(host).getView().findViewById(R.id.view_hide_beauty));
        assertEquals(View.GONE, beauty.getVisibility());
        View viewer = chat(host).getView().findViewById(R.id.rl_remote_view);
        tap(v.findViewById(R.id.ivZoomClick));
        // The zoom button toggles the remote view between GONE and VISIBLE.
        assertEquals(View.GONE, viewer.getVisibility());
        tap(v.findViewById(R.id.ivZoomClick));
        assertEquals(View.VISIBLE, viewer.getVisibility());

        // a recreated call screen keeps the chat, whose room shows the next line
        callScreen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ListView again = chat(callScreen.get()).liverChatRoomFragment.getView().findViewById(R.id.ChatLine);
        // The join is retried until it returns code 0 again before the next line is sent.
        waitUntil("the room group again", () -> JsonParser.parseString(relay("im/group/join", join.toString())).getAsJsonObject().get("code").getAsInt() == 0);
        send(VIEWER, "Group", ANCHOR, textElem(line.toString()));
        // The adapter is checked for null since the recreated list may not have one yet.
        waitUntil("the line in the recreated room", () -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
    }
}
