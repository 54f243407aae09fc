/*
 * Tests the order flow end to end against the test server: a viewer posts an order, anchors grab
 * it, the viewer picks one and calls. Each test logs in through the base class, seeds extra state
 * with direct API posts and then drives the screens through Robolectric. Rows in the grab, answer
 * and message lists are found by reading the adapters' data lists through reflection. The
 * XRecyclerView wraps the app's adapter, so adapter positions are one more than data indexes
 * because of the refresh header. Several waits repeat a click until the app's asynchronously
 * refreshed state gives the expected result.
 */
package com.dramevik.chat.peiliao.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.PrivateChatActivity;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.avtivity.ViewerChatCPrewActivity;
import com.dramevik.chat.peiliao.model.AnchorGrabModel;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A viewer posts an order, anchors grab it, the viewer picks one and calls. */
public class OrderTest extends AppTestBase {

    @Test
    public void viewerCreatesAnOrderFromHomeAndWaits() throws Exception {
        // The home order entry for viewers becomes visible only after the server's entry info is
        // loaded, hence the wait.
        TabMenuActivity tabs = enterTabs("viewer1", "viewer1pw");
        View entry = tabs.findViewById(R.id.v_order_entry_viewer);
        waitUntil("the viewer's order entry", () -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        CreateOrderActivity c = Robolectric.buildActivity(CreateOrderActivity.class, nextStarted(CreateOrderActivity.class)).setup().get();
        assertEquals(c.getString(R.string.create_order), ((TextView) c.findViewById(R.id.tv_title_title)).getText().toString());
        RecyclerView tags = c.findViewById(R.id.rv_create_order_tags);
        // The server offers eight tags; the submit button stays disabled until at least one is
        // selected.
        waitUntil("the tags", () -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 8);
        View submit = c.findViewById(R.id.btn_create_order);
        assertFalse(submit.isEnabled());
        // Tapping four tags shows the limit toast and keeps only the first three, so the selected
        // ids are "1,2,3" for positions 0 to 2.
        for (int i = 0; i < 4; i++) tag(tags, i).performClick();
        assertEquals(c.getString(R.string.select_count_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("1,2,3", ((com.dramevik.chat.peiliao.order.adapter.AnchorTagAdapter) tags.getAdapter()).getSelectedIds());
        assertTrue(submit.isEnabled());
        submit.performClick();

        // Submitting starts the waiting screen and finishes the create screen.
        OrderWatingActivity w = Robolectric.buildActivity(OrderWatingActivity.class, nextStarted(OrderWatingActivity.class)).setup().get();
        assertTrue(c.isFinishing());
        // The server now reports a running public order for this viewer, which is what later turns
        // the entry into the answers list.
        assertTrue(post("getOrderEntryInfo", App.loginInfo.uid, App.loginInfo.token, "type", "user").contains("\"isRuningPubOrder\":true"));
        assertEquals(w.getString(R.string.waiting_accept), ((TextView) w.findViewById(R.id.tv_title_title)).getText().toString());
        ViewGroup frame = w.findViewById(R.id.fl_order_waiting);
        // The waiting frame first shows the user's own head; after one more second of main-looper
        // time it gains exactly one more child.
        waitUntil("own head", () -> frame.getChildCount() >= 1);
        int heads = frame.getChildCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(heads + 1, frame.getChildCount());

        // back on home, the entry now opens the answers
        w.finish();
        // A fresh tab screen is built so the entry reloads its state from the server.
        TabMenuActivity home = enterTabs("viewer1", "viewer1pw");
        // The click is repeated until the entry, once refreshed, starts ViewerOrderListActivity
        // instead of the create screen.
        waitUntil("the entry to refresh", () -> {
            home.findViewById(R.id.v_order_entry_viewer).performClick();
            Intent i = shadowOf(home).getNextStartedActivity();
            return i != null && ViewerOrderListActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }

    @Test
    public void anchorGrabsAnOpenOrderAndChatsWithTheViewer() throws Exception {
        // The token helper returns the uid at index 0 and the login token at index 1 for that
        // account.
        String[] v = token("t1314grab", "pw");
        // The order is posted through the API as another user, so the anchor's grab list has a
        // known row to find.
        post("createOrder", v[0], v[1], "type", "1,2");
        TabMenuActivity tabs = enterTabs("anchor2", "anchor2pw");
        View entry = tabs.findViewById(R.id.v_order_entry_liver);
        waitUntil("the anchor's order entry", () -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        LiverGrabOrderActivity g = Robolectric.buildActivity(LiverGrabOrderActivity.class, nextStarted(LiverGrabOrderActivity.class)).setup().get();
        RecyclerView list = g.findViewById(R.id.rv_grab_order);
        // The returned value is the adapter position, which counts the refresh header, not the
        // data index.
        int pos = waitForRow(list, v[0]);
        View r = row(list, pos);
        assertEquals("t1314grab", ((TextView) r.findViewById(R.id.tv_grab_name)).getText().toString());
        r.findViewById(R.id.iv_grab_chat).performClick();
        // The chat button opens a private chat whose peer is the viewer who posted the order.
        assertEquals(v[0], ((PrivateChatListModel) nextStarted(PrivateChatActivity.class).getSerializableExtra("chatListModel")).getPeer());

        // A successful grab shows a toast, sets the item's status to true, swaps the icon to the
        // grabbed drawable and is also visible in the server's order list.
        r.findViewById(R.id.iv_grab_status).performClick();
        waitUntil("the grab", () -> g.getString(R.string.grab_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((AnchorGrabModel.ListBean) item(g, pos)).isStatus());
        assertEquals(R.drawable.ic_grabed, shadowOf(((android.widget.ImageView) row(list, pos).findViewById(R.id.iv_grab_status)).getDrawable()).getCreatedFromResId());
        assertTrue(post("liverOrderList", App.loginInfo.uid, App.loginInfo.token, "page", "1").contains("\"status\":true"));
    }

    @Test
    public void aTakenOrderShowsTheServersMessageAndNoOneChatsWithThemselves() throws Exception {
        String[] v = token("t1314taken", "pw");
        post("createOrder", v[0], v[1], "type", "3");
        enterTabs("anchor3", "anchor3pw");
        LiverGrabOrderActivity g = grabList();
        RecyclerView list = g.findViewById(R.id.rv_grab_order);
        int pos = waitForRow(list, v[0]);
        // the same anchor grabbed it meanwhile elsewhere
        post("anchorGrabOrder", App.loginInfo.uid, App.loginInfo.token, "auid", App.loginInfo.uid, "pubId", ((AnchorGrabModel.ListBean) item(g, pos)).getId());
        row(list, pos).findViewById(R.id.iv_grab_status).performClick();
        waitUntil("the refusal", () -> "you already grabbed this order".equals(ShadowToast.getTextOfLatestToast()));

        // the viewer who posted it sees no chat with themselves
        enterTabs("t1314taken", "pw");
        LiverGrabOrderActivity own = grabList();
        RecyclerView ownList = own.findViewById(R.id.rv_grab_order);
        int mine = waitForRow(ownList, v[0]);
        row(ownList, mine).findViewById(R.id.iv_grab_chat).performClick();
        assertEquals(own.getString(R.string.tip_can_not_call_self), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(own).getNextStartedActivity());
    }

    @Test
    public void viewerPicksAnAnchorWhoAnsweredAndCallsWithTheOrder() throws Exception {
        String[] a1 = token("anchor1", "anchor1pw");
        String[] v = token("t1314pick", "pw");
        post("createOrder", v[0], v[1], "type", "1");
        // The public order id is read from "data.pubId" of the viewer's entry info, the same id
        // the anchors grab with.
        String pubId = new JsonParser().parse(post("getOrderEntryInfo", v[0], v[1], "type", "user"))
                .getAsJsonObject().getAsJsonObject("data").get("pubId").getAsString();
        post("anchorGrabOrder", a1[0], a1[1], "auid", a1[0], "pubId", pubId);
        String[] a2 = token("anchor2", "anchor2pw");
        // Two anchors answer, so the viewer's list has a row for each of them.
        post("anchorGrabOrder", a2[0], a2[1], "auid", a2[0], "pubId", pubId);
        TabMenuActivity tabs = enterTabs("t1314pick", "pw");
        waitUntil("the entry to know the order", () -> {
            tabs.findViewById(R.id.v_order_entry_viewer).performClick();
            Intent i = shadowOf(tabs).getNextStartedActivity();
            return i != null && ViewerOrderListActivity.class.getName().equals(i.getComponent().getClassName());
        });
        // The list screen is built from a plain intent, since the one captured in the wait was
        // only checked for its target.
        ViewerOrderListActivity l = Robolectric.buildActivity(ViewerOrderListActivity.class, new Intent(tabs, ViewerOrderListActivity.class)).setup().get();
        RecyclerView list = l.findViewById(R.id.rv_viewer_list);
        // Answer rows are keyed by the anchor's uid, read from the viewer-side ListBean.
        int pos = waitForRow(list, "100001");
        View card = row(list, pos);
        assertEquals("莉莉", ((TextView) card.findViewById(R.id.tv_anchor_name)).getText().toString());
        // The voice length is shown as seconds followed by a double quote; an anchor with no voice
        // intro shows 0.
        assertEquals("1\"", text(card, R.id.tv_anchor_voice_duration));
        // an anchor without a voice intro answers with an empty one
        assertEquals("0\"", text(row(list, waitForRow(list, "100002")), R.id.tv_anchor_voice_duration));

        // the countdown runs one second a second, also after a refresh
        TextView time = l.findViewById(R.id.tv_viewer_waiting_time);
        // One second passes, then a pull to refresh reloads the list; after a further second the
        // timer is read, and one more second must lower it by exactly 1. For example "09:58"
        // becomes 598 and must then read 597.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(list, 300);
        waitUntil("the refresh", () -> row(list, pos) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t1 = seconds(time.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(t1 - 1, seconds(time.getText()));
        // The value read must be above 500 and no more than 600 seconds, so the countdown starts
        // from at most ten minutes and survives the refresh.
        assertTrue(t1 > 500 && t1 <= 600);

        // The row is looked up again because the refresh may have rebound the earlier view.
        card = row(list, pos);
        card.findViewById(R.id.iv_anchor_head).performClick();
        Intent profile = nextStarted(AnchorInfoActivity.class);
        // The anchor profile opened from a card carries the order id among its extras.
        assertTrue(String.valueOf(profile.getExtras()).contains(pubId));
        card.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.grb_anchor_start_chat).performClick();
        // Starting a chat from the dialog passes both the anchor id and the order id to the call
        // screen.
        Intent call = nextStarted(ViewerChatCPrewActivity.class);
        assertEquals("100001", call.getStringExtra("peer_id"));
        assertEquals(pubId, call.getStringExtra("pub_id"));

        // the anchor takes that call: the order is dated, so a second pick of it is refused
        post("chattingFlow", a1[0], a1[1], "uid", v[0], "auid", a1[0], "isAgent", "1", "isFromLiver", "0", "pub_id", pubId);
        card.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.grb_anchor_start_chat).performClick();
        waitUntil("the refusal", () -> l.getString(R.string.order_selected_tips).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    @Test
    public void orderMessagesForTheViewerAndTheAnchor() throws Exception {
        String[] a2 = token("anchor2", "anchor2pw");
        TabMenuActivity vt = enterTabs("t1314msg", "pw");
        post("createOrder", App.loginInfo.uid, App.loginInfo.token, "type", "2");
        String pubId = new JsonParser().parse(post("getOrderEntryInfo", App.loginInfo.uid, App.loginInfo.token, "type", "user"))
                .getAsJsonObject().getAsJsonObject("data").get("pubId").getAsString();
        post("anchorGrabOrder", a2[0], a2[1], "auid", a2[0], "pubId", pubId);

        // Both message screens are reached through the message tab's notice row, the way a user
        // would open them.
        ViewerOrderMsgActivity vm = Robolectric.buildActivity(ViewerOrderMsgActivity.class, orderMsgEntry(vt, ViewerOrderMsgActivity.class)).setup().get();
        RecyclerView vl = vm.findViewById(R.id.xrv_order_msg);
        TextView count = vm.findViewById(R.id.tv_order_msg_grab_count);
        // The count comes from the inner adapter, so the refresh header and footer are not
        // counted.
        waitUntil("the viewer's history", () -> ((RecyclerView.Adapter<?>) inner(vl)).getItemCount() == 1);
        assertEquals(String.format(vm.getString(R.string.grab_count), 1), count.getText().toString());
        // Row 1 is the first data row, since position 0 holds the refresh header.
        assertEquals(String.format(vm.getString(R.string.order_msg_name), "米娅"), ((TextView) row(vl, 1).findViewById(R.id.tv_order_name)).getText().toString());
        vm.findViewById(R.id.ll_order_msg_grab).performClick();
        nextStarted(ViewerOrderListActivity.class);

        TabMenuActivity at = enterTabs("anchor2", "anchor2pw");
        LiverOrderMsgActivity lm = Robolectric.buildActivity(LiverOrderMsgActivity.class, orderMsgEntry(at, LiverOrderMsgActivity.class)).setup().get();
        RecyclerView ll = lm.findViewById(R.id.xrv_order_msg);
        // The grab-count section is viewer-only and stays hidden on the anchor's screen.
        assertEquals(View.GONE, lm.findViewById(R.id.ll_order_msg_grab).getVisibility());
        waitUntil("the anchor's history", () -> ((RecyclerView.Adapter<?>) inner(ll)).getItemCount() >= 1);
        View r = row(ll, 1);
        assertEquals(String.format(lm.getString(R.string.order_msg_name), "t1314msg"), ((TextView) r.findViewById(R.id.tv_order_name)).getText().toString());
        // On the anchor side the row names the viewer and shows the grabbed status for the grab
        // made above.
        assertEquals(lm.getString(R.string.have_grab), ((TextView) r.findViewById(R.id.tv_order_status)).getText().toString());
    }

    // ---- helpers ----

    /** Taps the order-messages entry on the message tab; returns the Intent of the screen it opens. */
    private static Intent orderMsgEntry(TabMenuActivity tabs, Class<? extends Activity> screen) {
        // The message pager must exist before the notice list is searched, and the list needs its
        // row at position 1 before it can be tapped.
        tabs.findViewById(R.id.ll_message).performClick();
        waitUntil("the message tab", () -> tabs.findViewById(R.id.vp_message) != null);
        RecyclerView list = tabs.findViewById(R.id.recyclerview);
        waitUntil("the notice rows", () -> row(list, 1) != null);
        View office = row(list, 1).findViewById(R.id.ll_notice_root);
        ((ViewGroup) office.getParent()).getChildAt(1).performClick();
        return nextStarted(screen);
    }

    private static LiverGrabOrderActivity grabList() {
        return Robolectric.buildActivity(LiverGrabOrderActivity.class, new Intent(App.getContext(), LiverGrabOrderActivity.class)).setup().get();
    }

    /** The XRecyclerView's own adapter (the app's one, without the header and footer rows). */
    private static Object inner(RecyclerView rv) throws Exception {
        // The wrapper adapter keeps the app's adapter in a private field named "inner", read here
        // by reflection.
        java.lang.reflect.Field f = rv.getAdapter().getClass().getDeclaredField("inner");
        f.setAccessible(true);
        return f.get(rv.getAdapter());
    }

    private static Object item(Activity a, int pos) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv_grab_order);
        java.lang.reflect.Field f = com.zhy.adapter.recyclerview.MultiItemTypeAdapter.class.getDeclaredField("mDatas");
        f.setAccessible(true);
        // Subtracting 1 turns the adapter position given by waitForRow back into an index in the
        // data list.
        return ((java.util.List<?>) f.get(inner(rv))).get(pos - 1);
    }

    /** The adapter position (refresh header included) of the first row whose item has that uid. */
    private static int waitForRow(RecyclerView rv, String uid) throws Exception {
        // The data list sits in the private "mDatas" field of the inner MultiItemTypeAdapter;
        // items of any other type than the two ListBeans fail the cast.
        java.lang.reflect.Field f = com.zhy.adapter.recyclerview.MultiItemTypeAdapter.class.getDeclaredField("mDatas");
        f.setAccessible(true);
        // A one-slot array carries the found position out of the lambda, which cannot assign a
        // local.
        int[] found = {-1};
        waitUntil("a row of " + uid, () -> {
            java.util.List<?> items = (java.util.List<?>) f.get(inner(rv));
            for (int i = 0; i < items.size(); i++) {
                Object it = items.get(i);
                String u = it instanceof AnchorGrabModel.ListBean ? ((AnchorGrabModel.ListBean) it).getUid()
                        : ((com.dramevik.chat.peiliao.model.ViewerOrderModel.ListBean) it).getAuid();
                if (uid.equals(u)) {
                    // Adding 1 accounts for the refresh header, so a match at data index 0 returns
                    // position 1.
                    found[0] = i + 1;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View tag(RecyclerView rv, int pos) {
        return row(rv, pos).findViewById(R.id.tv_tag);
    }

    private static void drag(View v, float dy) {
        // Down, move and up events with 10 ms steps, starting 5 px from the top in the middle
        // column, make a downward pull of dy pixels that triggers the list's refresh.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static long seconds(CharSequence mmss) {
        // The text is read as minutes and seconds, so "09:58" gives 9 * 60 + 58 = 598; text
        // without a colon throws.
        String[] p = mmss.toString().split(":");
        return Long.parseLong(p[0]) * 60 + Long.parseLong(p[1]);
    }
}
