/*
 * Drives the home tab of TabMenuActivity for anchor4 against the backend, whose state the tests
 * set through its endpoints or, where none serves, through Store's own user map by reflection.
 * Helpers find the home fragment's view, a pager page's list and its row count, and send a
 * synthetic vertical swipe. The tests cover the anchor's two list tabs with paging and reload, the
 * take-calls switch with its cover and sign dialog, the order entry badge, and the switch's detour
 * to profile editing for an anchor without chat settings.
 */
package com.dramevik.chat.peiliao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.order.LiverGrabOrderActivity;
import com.dramevik.chat.peiliao.profile.ProfileEditActivity;
import com.dramevik.chat.utils.SharedPreferencesTool;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.Store;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The home tab as a certified anchor (anchor4, call switch closed): the anchor's tabs, taking calls and the order entry. */
public class HomeProfileTakeCallsTest extends AppTestBase {

    /**
     * The backend's list type for the logged-in user: "chatting" while the switch is open,
     * "anchor" once it is closed.
     */
    private static String listType() throws Exception {
        return new JSONObject(post("chattingListType", App.loginInfo.uid, App.loginInfo.token))
                .getJSONObject("data").getString("list_type");
    }

    /** The backend's own record of a user (Store.user gives a copy), to set up a state no seed user has. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> storedUser(String uid) throws Exception {
        // The field is read straight from the store, so a change to the returned map is what the
        // backend itself sees.
        Field users = Store.class.getDeclaredField("users");
        users.setAccessible(true);
        return ((Map<String, Map<String, Object>>) users.get(server.store())).get(uid);
    }

    private static View home(ActivityController<TabMenuActivity> tabs) {
        return tabs.get().getSupportFragmentManager().findFragmentByTag("tab_0").getView();
    }

    private static RecyclerView list(ViewPager pager, int index) {
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // Null while the page has no view yet.
        return page.getView() == null ? null : page.getView().findViewById(R.id.xr_peiliao_list);
    }

    private static int rows(ViewPager pager, int index) {
        RecyclerView list = list(pager, index);
        // -1 marks a page or adapter not there yet, apart from an empty list's 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void swipe(View v, float fromY, float toY) {
        // One down, two moves through the midpoint and an up, 10 ms apart at x 10, so a pull
        // layout sees a drag rather than a tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void anchorSeesOnlineUsersAndPagedFans() throws Exception {
        String[] viewer = token("viewer1", "viewer1pw");
        // viewer1 plus twenty fans follow anchor4, giving 21 followers: all 21 show as online
        // users, while the fans tab loads 20 on its first page, so its second page adds one.
        post("pullAnchor", viewer[0], viewer[1], "anchorId", "100004");
        for (int i = 0; i < 20; i++) {
            String[] fan = token("fan" + i, "fanpw" + i);
            post("pullAnchor", fan[0], fan[1], "anchorId", "100004");
        }
        loginAs("anchor4", "anchor4pw");
        ActivityController<TabMenuActivity> tabs = Robolectric.buildActivity(TabMenuActivity.class).setup();
        ViewPager pager = home(tabs).findViewById(R.id.mAbSlidingTabView);
        waitUntil("the anchor's two tabs", () -> pager.getAdapter().getCount() == 2);
        waitUntil("21 online users", () -> rows(pager, 0) == 21);
        waitUntil("first page of fans", () -> rows(pager, 1) == 20);
        View refresh = ((Fragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1)).getView().findViewById(R.id.refreshLayout);
        // The refresh header closes after its fixed 1 s; only then can the list be pulled up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView fans = list(pager, 1);
        // The swipe from 300 to 10 is a pull up, which needs the list at its end.
        fans.scrollToPosition(19);
        waitUntil("scrolled to the end", () -> !fans.canScrollVertically(1));
        swipe(refresh, 300, 10);
        waitUntil("second page of fans", () -> rows(pager, 1) == 21);

        // A reload (as on resume or a pull down) empties the list; scrolling back before its reply binds no gone row.
        ((HomePageFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1)).initData();
        fans.scrollBy(0, -3000);
        waitUntil("fans reloaded from the first page", () -> rows(pager, 1) == 20);
    }

    @Test
    public void anchorOpensAndClosesTakingCalls() throws Exception {
        loginAs("anchor4", "anchor4pw");
        ActivityController<TabMenuActivity> tabs = Robolectric.buildActivity(TabMenuActivity.class).setup();
        HomePeiliaoFragment home = (HomePeiliaoFragment) tabs.get().getSupportFragmentManager().findFragmentByTag("tab_0");
        ViewPager pager = home.getView().findViewById(R.id.mAbSlidingTabView);
        waitUntil("the anchor's two tabs", () -> pager.getAdapter().getCount() == 2);

        // With chat settings present, the switch opens a dialog for cover and sign instead of
        // opening at once.
        home.getView().findViewById(R.id.startPL).performClick();
        waitUntil("the cover and sign dialog", () -> home.getChildFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment dialog = (DialogFragment) home.getChildFragmentManager().findFragmentByTag("dialog");
        EditText sign = dialog.getDialog().findViewById(R.id.et_sign);
        // The dialog shows the stored sign before it is edited.
        waitUntil("current sign loaded", () -> "下线了，明天见".equals(sign.getText().toString()));
        sign.setText("来聊吧");
        dialog.getDialog().findViewById(R.id.btn_open_chatting_state).performClick();
        waitUntil("switch open", () -> SharedPreferencesTool.getBooleanValue(home.getContext(), App.loginInfo.uid, "isAnchorOpen", false));
        assertEquals("chatting", listType());
        // Opening saves the edited sign on the backend's user record.
        assertEquals("来聊吧", server.store().user("100004").get("sign"));

        // A second press closes without a dialog.
        home.getView().findViewById(R.id.startPL).performClick();
        waitUntil("switch closed", () -> !SharedPreferencesTool.getBooleanValue(home.getContext(), App.loginInfo.uid, "isAnchorOpen", true));
        assertEquals("anchor", listType());
    }

    @Test
    public void anchorOrderEntryCountsNewOrdersAndOpensTheGrabList() throws Exception {
        loginAs("anchor4", "anchor4pw");
        ActivityController<TabMenuActivity> tabs = Robolectric.buildActivity(TabMenuActivity.class).setup();
        View home = home(tabs);
        // Once the role loads, the viewer's entry hides and the anchor's shows.
        waitUntil("the anchor's role", () -> home.findViewById(R.id.v_order_entry_viewer).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.v_order_entry_liver).getVisibility());
        TextView badge = home.findViewById(R.id.tv_can_grab_count);
        String[] viewer = token("viewer1", "viewer1pw");
        // A viewer's new order raises the anchor's badge to one order to grab.
        post("createOrder", viewer[0], viewer[1], "type", "1,2");
        waitUntil("badge", () -> badge.getVisibility() == View.VISIBLE && "1 orders to grab".equals(badge.getText().toString()));
        home.findViewById(R.id.v_order_entry_liver).performClick();
        // The entry opens the grab order list.
        nextStarted(LiverGrabOrderActivity.class);
    }

    @Test
    public void takeCallsSwitchSendsAnAnchorWithoutChatSettingsToProfileEdit() throws Exception {
        // Clearing isSetting on the stored record makes anchor4 an anchor without chat settings;
        // finally puts it back even when an assertion fails.
        Map<String, Object> me = storedUser("100004");
        me.put("isSetting", false);
        try {
            loginAs("anchor4", "anchor4pw");
            ActivityController<TabMenuActivity> tabs = Robolectric.buildActivity(TabMenuActivity.class).setup();
            HomePeiliaoFragment home = (HomePeiliaoFragment) tabs.get().getSupportFragmentManager().findFragmentByTag("tab_0");
            ViewPager pager = home.getView().findViewById(R.id.mAbSlidingTabView);
            waitUntil("the anchor's two tabs", () -> pager.getAdapter().getCount() == 2);
            home.getView().findViewById(R.id.startPL).performClick();
            nextStarted(ProfileEditActivity.class);
            // Instead of the dialog, the switch sends the anchor to profile editing and stays
            // closed.
            assertTrue(home.getChildFragmentManager().findFragmentByTag("dialog") == null);
            assertFalse(SharedPreferencesTool.getBooleanValue(home.getContext(), App.loginInfo.uid, "isAnchorOpen", false));
        } finally {
            me.put("isSetting", true);
        }
    }
}
