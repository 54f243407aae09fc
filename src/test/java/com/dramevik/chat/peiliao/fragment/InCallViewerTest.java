/*
 * Runs the viewer's side of a call set up by enterCall, walking through the room's features in one
 * long sequence: public chat, a system notice, the emoji panel, the private-chat list, a gift,
 * following and unfollowing, the beauty panel and the camera toggle. Each result is checked in the
 * UI and, where it reaches the server, through the backend or the anchor's inbox, so the order
 * matters; for example the balance read before the gift is compared with the balance after it. A
 * second test answers the call with the screen stopped and checks that a recreated screen keeps
 * its room.
 */
package com.dramevik.chat.peiliao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.fragment.PrivateChatListFragment;
import com.dramevik.chat.model.ChatLineModel;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

/** What a viewer does during a call, with the anchor played through the backend and IM relay. */
public class InCallViewerTest extends InCallViewerBase {
    @Test
    public void viewerChatsSendsAGiftFollowsAndSwitchesTheCamera() throws Exception {
        ViewerChatCPrewActivity host = enterCall();
        PeiLiaoViewerFragment room = chat(host).viewerChatRoomFragment;
        View v = room.getView();
        assertNotNull(v);
        assertEquals("莉莉", ((TextView) v.findViewById(R.id.tvLiverName)).getText().toString());

        // public chat: my line shows and reaches the anchor; the anchor's line shows too
        tap(v.findViewById(R.id.ll_public_chat));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_msg_send_root).getVisibility());
        ((EditText) v.findViewById(R.id.et_send)).setText("你好呀");
        tap(v.findViewById(R.id.btnSendMsg));
        ListView lines = v.findViewById(R.id.ChatLine);
        // The viewer's own line is listed at once, before it reaches the anchor.
        assertEquals(1, lines.getAdapter().getCount());
        waitUntil("my line at the anchor", () -> inbox(ANCHOR).contains("你好呀"));
        JsonObject line = new JsonObject();
        line.addProperty("userAction", 260);
        line.addProperty("userId", ANCHOR);
        line.addProperty("nickName", "莉莉");
        line.addProperty("headPic", "");
        line.addProperty("uid", ANCHOR);
        line.addProperty("msg", "{\"msg\":\"欢迎\"}");
        send(ANCHOR, "Group", ANCHOR, textElem(line.toString()));
        // The anchor's group line makes the count 2.
        waitUntil("the anchor's line", () -> lines.getAdapter().getCount() == 2);

        // a system notice that a user may speak again says so
        JsonObject unmute = line.deepCopy();
        unmute.addProperty("userAction", 278);
        unmute.addProperty("msg", "{\"uid\":\"" + VIEWER + "\",\"name\":\"小明\",\"isNoSpeek\":0}");
        send(ANCHOR, "Group", ANCHOR, textElem(unmute.toString()));
        waitUntil("the notice", () -> lines.getAdapter().getCount() == 3);
        // The notice is the third item, index 2, and its text is built from the name in msg.
        assertEquals("系统消息：用户\"小明\"已被解除禁言", ((ChatLineModel) lines.getAdapter().getItem(2)).normal_Msg);

        // emoji panel opens and closes
        tap(v.findViewById(R.id.ivFace));
        assertEquals(View.VISIBLE, v.findViewById(R.id.emotion_layout).getVisibility());
        tap(v.findViewById(R.id.ivFace));
        assertEquals(View.GONE, v.findViewById(R.id.emotion_layout).getVisibility());

        // private chat entry: the button the binding wires opens the conversation list
        tap(v.findViewById(R.id.iv_private));
        // The list opens as a child fragment of the room under the tag PrivateChatListFragment,
        // and is dismissed before the gift steps.
        waitUntil("the conversation list", () -> room.getChildFragmentManager().findFragmentByTag("PrivateChatListFragment") instanceof PrivateChatListFragment);
        ((PrivateChatListFragment) room.getChildFragmentManager().findFragmentByTag("PrivateChatListFragment")).dismissAllowingStateLoss();

        // gifts: the list comes from the backend, sending one charges it and plays its animation
        tap(v.findViewById(R.id.ivGift));
        waitUntil("the gift panel", () -> room.giftViewFragment != null && room.giftViewFragment.getView() != null);
        View panel = room.giftViewFragment.getView();
        android.support.v4.view.ViewPager pages = panel.findViewById(R.id.viewpager);
        // The gifts fit one page, so the pager has one page.
        waitUntil("the gifts", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        // Laid out at 600 before children are read, since a pager and a RecyclerView only have
        // child views after a layout pass.
        layOut(pages, 600);
        RecyclerView grid = (RecyclerView) pages.getChildAt(0);
        layOut(grid, 600);
        // The backend's list gives four gifts in the grid.
        assertEquals(4, grid.getAdapter().getItemCount());
        // Read from the backend before sending; afterwards both the server balance and
        // App.newUserInfo.coin must be 10 lower, e.g. 500 becomes 490.
        long before = coins();
        tap(grid.getChildAt(0)); // the rose, 10 coins
        // Laid out again after the selection, before Send is tapped.
        layOut(grid, 600);
        tap(panel.findViewById(R.id.btnSendGift));
        waitUntil("the charge", () -> coins() == before - 10 && App.newUserInfo.coin == before - 10);
        waitUntil("the gift at the anchor", () -> inbox(ANCHOR).contains("\"userAction\":257"));
        waitUntil("the gift animation", () -> giftShown(v, "玫瑰"));
        // The panel's coin text shows the new balance.
        assertEquals(String.valueOf(before - 10), ((TextView) panel.findViewById(R.id.strCoins)).getText().toString());
        tap(panel.findViewById(R.id.onClickOut));

        // follow the anchor from the room, then unfollow her from her info sheet
        View follow = v.findViewById(R.id.tv_concern);
        waitUntil("the follow button", () -> follow.getVisibility() == View.VISIBLE);
        tap(follow);
        // Following hides the room's button and the backend must report is_follow true.
        waitUntil("followed", () -> follow.getVisibility() == View.GONE && following());
        tap(v.findViewById(R.id.ivLiverAvatar));
        waitUntil("the info sheet", () -> room.liverInfoFragmengDailog.getDialog() != null
                && "莉莉".equals(((TextView) room.liverInfoFragmengDailog.getDialog().findViewById(R.id.tv_name)).getText().toString()));
        android.app.Dialog sheet = room.liverInfoFragmengDailog.getDialog();
        TextView sheetFollow = sheet.findViewById(R.id.btn_concern);
        // The sheet shows the followed label and a fans count formatted with 1.
        assertEquals(host.getString(R.string.str_followed), sheetFollow.getText().toString());
        assertEquals(String.format(host.getString(R.string.fanser), 1), ((TextView) sheet.findViewById(R.id.tv_fans)).getText().toString());
        tap(sheetFollow);
        // Unfollowing from the sheet must reset the sheet's label, show the room's follow button
        // again and make the backend report false.
        waitUntil("unfollowed", () -> host.getString(R.string.str_follow).equals(sheetFollow.getText().toString())
                && follow.getVisibility() == View.VISIBLE && !following());
        tap(sheet.findViewById(R.id.rl_back_root));

        // beauty panel with the camera flip, then the camera off and on again
        View beauty = chat(host).getView().findViewById(R.id.agora_beauty_layout);
        tap(v.findViewById(R.id.ivBeautyClick));
        assertEquals(View.VISIBLE, beauty.getVisibility());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap(beauty.findViewById(com.faceunity.faceunitylibrary.R.id.ll_flip));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(v.findViewById(R.id.onClickOut));
        assertEquals(View.GONE, beauty.getVisibility());
        ViewGroup myCamera = chat(host).getView().findViewById(R.id.rl_remote_view);
        // While the camera is on, the remote view holds one child; the toggle removes it and
        // switches the label from "Camera on" to "Camera off".
        assertEquals(1, myCamera.getChildCount());
        TextView toggle = v.findViewById(R.id.tb_switch_viewer);
        assertEquals("Camera on", toggle.getText().toString());
        tap(toggle);
        assertEquals(0, myCamera.getChildCount());
        assertEquals("Camera off", toggle.getText().toString());
        tap(toggle);
        assertEquals(1, myCamera.getChildCount());
    }

    @Test
    public void aCallAnsweredInTheBackgroundOpensTheRoomAndARecreatedScreenKeepsIt() throws Exception {
        ViewerChatCPrewActivity host = enterCall(true);
        View follow = chat(host).viewerChatRoomFragment.getView().findViewById(R.id.tv_concern);
        waitUntil("the room's follow state", () -> follow.getVisibility() == View.VISIBLE);
        // Recreated after the background answer; the new instance's room fragment must still have
        // a view.
        callScreen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(chat(callScreen.get()).viewerChatRoomFragment.getView());
    }

    /**
     * Reads data.is_follow from getUserIsFollow for the anchor, with the viewer's login token.
     */
    private static boolean following() throws Exception {
        return JsonParser.parseString(post("getUserIsFollow", VIEWER, App.loginInfo.token, "touid", ANCHOR)).getAsJsonObject()
                .getAsJsonObject("data").get("is_follow").getAsBoolean();
    }

    /**
     * Reads data.coin from currBanlance with the viewer's login token.
     */
    private static long coins() throws Exception {
        return JsonParser.parseString(post("currBanlance", VIEWER, App.loginInfo.token)).getAsJsonObject()
                .getAsJsonObject("data").get("coin").getAsLong();
    }
}
