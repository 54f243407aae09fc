/*
 * Builds a gift history for anchor1, then checks the ranking screen opened from the anchor's me
 * tab. gift posts getBuygrab as the giver. oldGift writes a gift dated 40 days back straight into
 * the store's private ledger list by reflection. page finds the GuardianRankingFragment whose
 * KEY_TYPE argument matches. top reads one of the top-three slots, and rest lists the rows below
 * them as rank, name and contribution. The week page must show four givers with the old gift left
 * out. The total page must put the old gift's 1000 first and push the others down one place.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.peiliao.fragment.GuardianRankingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuardianRankingTest extends AppTestBase {

    private static void gift(String from, String to, String grabId) throws Exception {
        String token = String.valueOf(server.store().user(from).get("token"));
        // The gift is paid by from with from's own token, toward the anchor given as auid.
        post("getBuygrab", from, token, "grabid", grabId, "auid", to);
    }

    /** A gift paid long ago (40 days), as the backend's ledger would hold it. */
    @SuppressWarnings("unchecked")
    private static void oldGift(String from, String to, long amount) throws Exception {
        // The store exposes no way to backdate a gift, so the private ledger field is reached by
        // reflection; renaming that field makes this throw NoSuchFieldException.
        Field f = server.store().getClass().getDeclaredField("ledger");
        f.setAccessible(true);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("from", from);
        e.put("to", to);
        e.put("amount", amount);
        e.put("kind", "gift");
        e.put("ref", "3");
        // Epoch seconds minus 40 * 86400 = 3,456,000 seconds, so the entry falls outside a week
        // but inside the total.
        e.put("time", System.currentTimeMillis() / 1000 - 40 * 86400L);
        // The append happens while holding the store object's monitor.
        synchronized (server.store()) {
            ((List<Map<String, Object>>) f.get(server.store())).add(e);
        }
    }

    private static View page(GuardianRankingControlActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Matches on the type argument each page was created with, so "week" and "total" pick
            // their own fragment.
            if (f instanceof GuardianRankingFragment && type.equals(f.getArguments().getString(GuardianRankingFragment.KEY_TYPE))) {
                return f.getView();
            }
        }
        // Null until the fragment is attached, which the callers' waits tolerate.
        return null;
    }

    /** Names and rank labels of the rows under the top three, in order. */
    private static List<String> rest(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only children with a name view count as ranked rows.
            if (row.findViewById(R.id.tvName) != null) out.add(text(row, R.id.tvTop) + " " + text(row, R.id.tvName) + " " + text(row, R.id.tvContribution));
        }
        return out;
    }

    /**
     * slot is the id of one top-three container, read for its name and contribution.
     */
    private static String top(View page, int slot) {
        View v = page.findViewById(slot);
        return text(v, R.id.tvTopName) + " " + text(v, R.id.tvTopContribution);
    }

    @Test
    public void rankRowShowsWeekAndTotalTopThreeAndTheRest() throws Exception {
        // viewer1 pays anchors 2-4, and all four pay anchor1 different amounts.
        gift("100011", "100002", "3");
        gift("100011", "100003", "2");
        gift("100011", "100003", "2");
        gift("100011", "100004", "2");
        gift("100011", "100001", "3");
        gift("100011", "100001", "2");
        gift("100011", "100001", "2");
        gift("100002", "100001", "3");
        gift("100003", "100001", "2");
        gift("100003", "100001", "2");
        gift("100004", "100001", "2");
        oldGift("100012", "100001", 1000);

        loginAs("anchor1", "anchor1pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        // The rank row must be visible as well as present before it can be tapped.
        waitUntil("the rank row", () -> tabs.findViewById(R.id.mineRankView) != null
                && tabs.findViewById(R.id.mineRankView).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.mineRankView).performClick();
        GuardianRankingControlActivity rank = Robolectric.buildActivity(GuardianRankingControlActivity.class,
                nextStarted(GuardianRankingControlActivity.class)).setup().get();

        // Waiting for exactly one row below the top three ensures the week data has loaded, since
        // the header alone is not enough.
        waitUntil("the week ranking", () -> page(rank, "week") != null && rest(page(rank, "week")).size() == 1);
        View week = page(rank, "week");
        assertEquals("小明 300 contribution", top(week, R.id.contributionTop1));
        assertEquals("米娅 200 contribution", top(week, R.id.contributionTop2));
        assertEquals("娜娜 100 contribution", top(week, R.id.contributionTop3));
        assertEquals("[4 可可 50 contribution]", rest(week).toString());

        ArrayList<View> titles = new ArrayList<>();
        // Collects the views whose text matches the total tab's title.
        rank.findViewById(R.id.tabRank).findViewsWithText(titles, rank.getString(R.string.top_all), View.FIND_VIEWS_WITH_TEXT);
        View title = titles.get(0);
        while (!title.hasOnClickListeners()) title = (View) title.getParent();
        title.performClick();
        ViewPager pager = rank.findViewById(R.id.vpRankPager);
        // Page index 2 is the total ranking, and two rows below the top three mean its data has
        // loaded.
        waitUntil("the total ranking", () -> pager.getCurrentItem() == 2
                && page(rank, "total") != null && rest(page(rank, "total")).size() == 2);
        View total = page(rank, "total");
        // The 40-day-old gift of 1000 counts only here, so it leads the total while the week's
        // leaders move down one place.
        assertEquals("阿强 1000 contribution", top(total, R.id.contributionTop1));
        assertEquals("小明 300 contribution", top(total, R.id.contributionTop2));
        assertEquals("米娅 200 contribution", top(total, R.id.contributionTop3));
        assertEquals("[4 娜娜 100 contribution, 5 可可 50 contribution]", rest(total).toString());
    }
}
