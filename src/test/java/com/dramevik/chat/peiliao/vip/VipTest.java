/*
 * Tests the VIP flows. The me tab's VIP row opens WebActivity on the server's VIP page, and a
 * purchase posted straight to that page's form raises a VipBuyEvent and refreshes App.newUserInfo.
 * VipOnlineRewordDialog shows the member's data and pays the daily reward once. VipActivity is
 * declared in the manifest and shows two tier pages. VipEvents is registered on the default
 * EventBus only inside try and finally, so it never outlives its test. coins reads the balance
 * from getUserCenter using the token kept in the server store.
 */
package com.dramevik.chat.peiliao.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.dialog.VipOnlineRewordDialog;
import com.dramevik.chat.peiliao.event.VipBuyEvent;
import com.dramevik.chat.peiliao.model.VipOnlineReword;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipTest extends AppTestBase {

    /** Counts the app's "VIP bought" events. */
    public static class VipEvents {
        /**
         * volatile so a count written by whichever thread delivers the event is seen by the
         * polling check in waitUntil.
         */
        public volatile int count;

        @Subscribe
        public void onVip(VipBuyEvent e) {
            count++;
        }
    }

    private static TabMenuActivity openMeTab(String account, String pw) {
        loginAs(account, pw);
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        waitUntil("the me tab", () -> tabs.findViewById(R.id.mineVip) != null && App.newUserInfo != null);
        return tabs;
    }

    /** Buys a VIP level through the VIP web page's form, as its Buy button posts it. */
    private static String buyOnVipPage(String pageUrl, String level) throws Exception {
        // The uid comes from the loaded page's query, so the purchase is made for the user the
        // page was opened for; no app uid or token is sent, as from the page's form.
        String uid = android.net.Uri.parse(pageUrl).getQueryParameter("uid");
        return post("web/vip", null, null, "uid", uid, "level", level);
    }

    private static long coins(String uid) throws Exception {
        String token = String.valueOf(server.store().user(uid).get("token"));
        String reply = post("getUserCenter", uid, token);
        // The balance is data.coin in the getUserCenter reply.
        return new org.json.JSONObject(reply).getJSONObject("data").getLong("coin");
    }

    @Test
    public void vipRowOpensTheVipPageAndTheBoughtNoticeReloadsTheProfile() throws Exception {
        TabMenuActivity tabs = openMeTab("viewer1", "viewer1pw");
        tabs.findViewById(R.id.mineVip).performClick();
        Intent page = nextStarted(WebActivity.class);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.webView);
        String url = shadowOf(view).getLastLoadedUrl();
        // The page is loaded for uid 100011, and the member level is 0 before any purchase.
        assertEquals(server.baseUrl() + "web/vip?uid=100011", url);
        assertEquals(0, App.newUserInfo.member_level);

        VipEvents events = new VipEvents();
        EventBus.getDefault().register(events);
        try {
            long before = coins("100011");
            // The VIP page is the screen in front when the purchase notice comes in.
            assertTrue(buyOnVipPage(url, "1").contains("VIP bought."));
            waitUntil("the VIP notice", () -> events.count == 1);
            assertEquals(1, App.newUserInfo.member_level);
            // A level 1 purchase must lower the cached coin balance by 300 from what the server
            // reported before it.
            assertEquals(before - 300, (long) App.newUserInfo.coin);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void onlineRewardDialogShowsTheMemberAndSignsInOncePerDay() throws Exception {
        // Makes 100011 a level 1 member on the server before the me tab loads the profile.
        post("web/vip", null, null, "uid", "100011", "level", "1");
        TabMenuActivity tabs = openMeTab("viewer1", "viewer1pw");
        // Thirty days in seconds from now; the date check below multiplies by 1000 to format it in
        // milliseconds.
        long expire = System.currentTimeMillis() / 1000 + 30 * 86400;
        VipOnlineReword reword = new VipOnlineReword();
        reword.avatar = App.newUserInfo.avatar;
        reword.nickname = "小明";
        reword.member_level = 1;
        reword.coin = "10";
        reword.expire_time = expire;

        long before = coins("100011");
        VipOnlineRewordDialog dialog = VipOnlineRewordDialog.Companion.newInstance(reword);
        dialog.show(tabs.getSupportFragmentManager());
        waitUntil("the dialog", () -> dialog.getView() != null);
        View v = dialog.getView();
        assertEquals("小明", ((TextView) v.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("+10 coins", ((TextView) v.findViewById(R.id.tvCoinVipReword)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.tvRewordTip)).getText().toString().contains("Gold VIP"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(expire * 1000)),
                ((TextView) v.findViewById(R.id.tvVipExpireTime)).getText().toString());

        // Each accept must add exactly one toast and dismiss its dialog, so counts are compared
        // against this baseline: +1 after the first accept, +2 after the second.
        int toasts = ShadowToast.shownToastCount();
        v.findViewById(R.id.btnAccept).performClick();
        waitUntil("the sign-in", () -> ShadowToast.shownToastCount() == toasts + 1 && !dialog.isAdded());
        assertEquals(tabs.getString(R.string.sign_success_tip), ShadowToast.getTextOfLatestToast());
        // The first accept pays the reward's 10 coins, and the balance after the refusal stays at
        // before + 10.
        assertEquals(before + 10, coins("100011"));

        // A second accept the same day is refused with the server's message and pays nothing.
        VipOnlineRewordDialog again = VipOnlineRewordDialog.Companion.newInstance(reword);
        again.show(tabs.getSupportFragmentManager());
        waitUntil("the dialog", () -> again.getView() != null);
        again.getView().findViewById(R.id.btnAccept).performClick();
        waitUntil("the refusal", () -> ShadowToast.shownToastCount() == toasts + 2 && !again.isAdded());
        assertEquals("you already got today's reward", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 10, coins("100011"));
    }

    @Test
    public void vipActivityIsDeclaredAndShowsTheTwoTierPages() throws Exception {
        // getActivityInfo throws NameNotFoundException when the activity is not declared, so this
        // call is the declaration check and its result is not needed.
        RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), VipActivity.class), 0);
        loginAs("anchor2", "anchor2pw");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        orderNoticeArrives();
        ViewPager pager = vip.findViewById(R.id.vpVip);
        assertEquals(2, pager.getAdapter().getCount());
        View tabs = vip.findViewById(R.id.tabVip);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Exactly one view in the tab bar carries the text 铂金会员, and clicking it must move the
        // pager to item 1.
        tabs.findViewsWithText(found, "铂金会员", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        waitUntil("the second page", () -> pager.getCurrentItem() == 1);
        vip.findViewById(R.id.ivBack).performClick();
        // The back button finishes the activity.
        assertTrue(vip.isFinishing());
    }
}
