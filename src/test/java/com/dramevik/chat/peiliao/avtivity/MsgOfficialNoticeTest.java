/*
 * Tests paging and pull-to-refresh of the official notice list. publishNotices adds notices to the
 * server store's seed through reflection, both before a test and while one runs. rows and title
 * read the list through its adapter and skip the refresh header. pullToRefresh and scrollToEnd
 * drive the list with synthetic touches and a smooth scroll, advanced by idling the main looper. A
 * page holds 20 rows, so 28 rows after loading more means the second page brought 8.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.model.WebTransportModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Store;

public class MsgOfficialNoticeTest extends AppTestBase {

    /** The operator publishes {@code n} notices, the newest {@code ageDays} old (backend state). */
    @SuppressWarnings("unchecked")
    private static void publishNotices(int n, long ageDays, String title) throws Exception {
        // seed is a private field of Store, so it is read by reflection, and its notices list is
        // changed in place.
        Field f = Store.class.getDeclaredField("seed");
        f.setAccessible(true);
        Map<String, Object> seed = (Map<String, Object>) f.get(server.store());
        List<Object> notices = (List<Object>) seed.get("notices");
        long now = System.currentTimeMillis() / 1000;
        // Appends happen while holding the store's own monitor.
        synchronized (server.store()) {
            for (int i = 1; i <= n; i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", title + i);
                m.put("content", "content " + i);
                m.put("img", "");
                m.put("href", "web/linkUs");
                m.put("jumpUid", 0L);
                // pubtime is in seconds: notice i is 60 s plus (ageDays + i - 1) days before now.
                // With ageDays 2, notice 1 is two days and a minute old and notice 25 is 26 days
                // old; with ageDays 0 the single notice is a minute old.
                m.put("pubtime", now - 60 - 86400L * (ageDays + i - 1));
                notices.add(m);
            }
        }
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 2; // refresh header + load-more footer
    }

    private static String title(RecyclerView list, int row) {
        // row + 1 skips the refresh header; null comes back when the row has no bound holder, for
        // example when it is off screen.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(row + 1);
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.tv_official_notice_title)).getText().toString();
    }

    private static MotionEvent touch(int action, float y) {
        // Both the down time and the event time are the current uptime, with x fixed at 50 and no
        // meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
    }

    private static void pullToRefresh(RecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the scroll to the top settles for 100 ms, the touch goes down at y 10 and drags
        // 390 px to 400 before release, the pull the list must treat as a refresh.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 400));
    }

    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // The loop idles 100 ms per round, for up to 40 rounds (4 s), while the scroll is not
        // idle; i == 0 forces one round because the state can still read idle right after the
        // call.
        for (int i = 0; i < 40 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || i == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void noticesPageAndRefreshStartsFromTheFirstPageAgain() throws Exception {
        publishNotices(25, 2, "old notice ");
        loginAs("viewer1", "viewer1pw");
        Activity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        OfficialNoticeActivity.start(tabs);
        OfficialNoticeActivity a = Robolectric.buildActivity(OfficialNoticeActivity.class, nextStarted(OfficialNoticeActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_official_notice);
        // The top row is a notice already in the seed that is newer than the 25 published at least
        // two days back.
        waitUntil("first page", () -> rows(list) == 20 && "新主播推荐".equals(title(list, 0)));

        // A newer notice is published: pulling down shows the first page again, newest first.
        publishNotices(1, 0, "fresh news ");
        pullToRefresh(list);
        // The fresh notice, one minute old, is now the newest, and the list is back at one page.
        waitUntil("refreshed", () -> rows(list) == 20 && "fresh news 1".equals(title(list, 0)));
        scrollToEnd(list);
        waitUntil("second page", () -> rows(list) == 28);
        pullToRefresh(list);
        // Each refresh drops back to 20 rows, and each load-more brings the same second page
        // again, so a refresh restarts paging from the first page.
        waitUntil("refreshed again", () -> rows(list) == 20);
        scrollToEnd(list);
        waitUntil("second page again", () -> rows(list) == 28);

        // A notice naming an anchor opens its page and the anchor's profile.
        list.scrollToPosition(0);
        waitUntil("top rows", () -> "新主播推荐".equals(title(list, 1)));
        // Adapter position 2 is row 1, the notice whose title the wait above checked.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The most recent start comes first: the notice's page, then the profile.
        Intent web = nextStarted(WebActivity.class);
        // The WebActivity start carries the notice's page URL, built on the server base URL, in a
        // WebTransportModel under msgBanner.
        assertEquals(server.baseUrl() + "web/share?uid=100001", ((WebTransportModel) web.getSerializableExtra("msgBanner")).url);
        assertEquals("100001", nextStarted(AnchorInfoActivity.class).getStringExtra("anchorUid"));
    }
}
