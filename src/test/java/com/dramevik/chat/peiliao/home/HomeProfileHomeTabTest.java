/*
 * Checks the home tab of TabMenuActivity as viewer1. It covers the four-page anchor pager with its
 * first list, the banner, the search button, the viewer's order entry with its count of free
 * anchors, and the take-calls switch, which sends this user to IdentityAuthActivity. Each test
 * logs in, builds the activity and takes the home fragment tagged tab_0. It then polls that
 * fragment's views, since pages, counts and the banner fill in only after loads.
 */
package com.dramevik.chat.peiliao.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.model.WebTransportModel;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.avtivity.ChatServiceSearchActivity;
import com.dramevik.chat.peiliao.avtivity.IdentityAuthActivity;
import com.dramevik.chat.peiliao.order.CreateOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab as a viewer: the home lists, the viewer's order entry and the take-calls refusal. */
public class HomeProfileHomeTabTest extends AppTestBase {

    /**
     * Returns the list of page index, or null while that page has no view, so callers can poll
     * until it exists. This relies on getItem returning the fragment the pager attached; a freshly
     * created fragment would have no view, and the helper would keep returning null.
     */
    private static RecyclerView listOf(ViewPager pager, int index) {
        HomePageFragment page = (HomePageFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView() == null ? null : page.getView().findViewById(R.id.xr_peiliao_list);
    }

    @Test
    public void viewerSeesBannerFourTabsOfAnchorsAndOpensOne() {
        loginAs("viewer1", "viewer1pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        View home = tabs.getSupportFragmentManager().findFragmentByTag("tab_0").getView();
        ViewPager pager = home.findViewById(R.id.mAbSlidingTabView);
        waitUntil("four tabs", () -> pager.getAdapter().getCount() == 4);
        // The recommend tab lists the three online anchors first, then the offline one.
        waitUntil("anchors listed", () -> listOf(pager, 0) != null && listOf(pager, 0).getAdapter() != null
                && listOf(pager, 0).getAdapter().getItemCount() == 4);
        // Laying the list out at height 4000 makes all four rows children without scrolling, so
        // child 0 is adapter position 0, the first online anchor.
        RecyclerView list = (RecyclerView) layOut(listOf(pager, 0), 4000);
        View row = list.getChildAt(0);
        assertEquals("莉莉", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_voice_layout).getVisibility());
        row.performClick();
        // Clicking the first row must pass that anchor's uid, 100001, to the profile screen.
        assertEquals("100001", nextStarted(AnchorInfoActivity.class).getStringExtra("anchorUid"));

        ViewPager banner = home.findViewById(R.id.viewpager);
        waitUntil("banner", () -> banner.getVisibility() == View.VISIBLE && banner.getAdapter() != null);
        // The banner is laid out so its first page has a child view with the image to click.
        layOut(banner, 4000);
        ((ViewGroup) banner.getChildAt(0)).findViewById(R.id.image).performClick();
        WebTransportModel page = (WebTransportModel) nextStarted(WebActivity.class).getSerializableExtra("msgBanner");
        // The clicked banner item reaches WebActivity as a WebTransportModel under msgBanner,
        // carrying that item's title.
        assertEquals("开通VIP", page.title);

        home.findViewById(R.id.iv_home_search).performClick();
        nextStarted(ChatServiceSearchActivity.class);
    }

    @Test
    public void viewerOrderEntryCountsFreeAnchorsAndOpensCreateOrder() {
        loginAs("viewer1", "viewer1pw");
        View home = Robolectric.buildActivity(TabMenuActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag("tab_0").getView();
        TextView badge = home.findViewById(R.id.tv_can_date_count);
        waitUntil("viewer entry with badge", () -> home.findViewById(R.id.v_order_entry_viewer).getVisibility() == View.VISIBLE
                && badge.getVisibility() == View.VISIBLE && "3 anchors available".equals(badge.getText().toString()));
        assertEquals(View.GONE, home.findViewById(R.id.v_order_entry_liver).getVisibility());
        home.findViewById(R.id.v_order_entry_viewer).performClick();
        nextStarted(CreateOrderActivity.class);
    }

    @Test
    public void takeCallsSwitchSendsAnUncertifiedUserToIdentityAuth() {
        loginAs("viewer1", "viewer1pw");
        View home = Robolectric.buildActivity(TabMenuActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag("tab_0").getView();
        ViewPager pager = home.findViewById(R.id.mAbSlidingTabView);
        // The switch is tapped only after the pager shows its four pages, so the home page has
        // applied the loaded data first.
        waitUntil("four tabs", () -> pager.getAdapter().getCount() == 4);
        home.findViewById(R.id.startPL).performClick();
        // The default of -1 makes a missing authStatus extra fail; 3 is the value passed for this
        // uncertified viewer.
        assertEquals(3, nextStarted(IdentityAuthActivity.class).getIntExtra("authStatus", -1));
    }
}
