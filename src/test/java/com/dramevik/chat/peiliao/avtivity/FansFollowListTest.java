/*
 * Checks the fans and follow list screen against the test server's store. The helpers read a
 * user's token straight from the store, follow through the backend and ask the backend for follow
 * state. row polls the list's attached children for a nickname, and rows counts the children that
 * have a nickname view. The first test has viewer1 follow two anchors, opens its follow list from
 * the me tab and checks the title, the two rows, a signature and the hidden placeholder. It then
 * toggles one row's status button off and on, checking the toast and the backend each time. The
 * second test lists another user's two fans and shows that viewer1's own empty fans list displays
 * the placeholder.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FansFollowListTest extends AppTestBase {

    private static String token(String uid) {
        // String.valueOf turns the store's Object value into text, so a user without a token gives
        // "null" rather than throwing.
        return String.valueOf(server.store().user(uid).get("token"));
    }

    private static void follow(String from, String to) throws Exception {
        // Posts as from with from's token, so the follow is recorded under that user.
        post("follow", from, token(from), "fromuid", from, "touid", to);
    }

    private static boolean follows(String from, String to) throws Exception {
        String reply = post("getUserIsFollow", from, token(from), "touid", to);
        // Reads data.is_follow from the reply; a reply without it throws a JSONException and fails
        // the test.
        return new JSONObject(reply).getJSONObject("data").getBoolean("is_follow");
    }

    /** The list row showing this nickname, once the list shows it. */
    private static View row(Activity a, String nickname) {
        RecyclerView list = a.findViewById(R.id.xRecyclerView);
        // A one-element array lets the lambda hand the matching row out, since it cannot assign a
        // local variable.
        final View[] found = new View[1];
        waitUntil("the row of " + nickname, () -> {
            // Only children currently laid out are scanned, so a row scrolled out of view is never
            // found.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.nickName);
                if (name != null && nickname.equals(name.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static int rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.xRecyclerView);
        int n = 0;
        // Children without a nickname view are not counted as rows.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.nickName) != null) n++;
        return n;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.commonTitleTv)).getText().toString();
    }

    @Test
    public void ownFollowListFromTheMeTabUnfollowsAndFollowsFromTheRow() throws Exception {
        // The follows exist before login, so the list loads them on first display.
        follow("100011", "100001");
        follow("100011", "100002");
        loginAs("viewer1", "viewer1pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        waitUntil("the me tab", () -> tabs.findViewById(R.id.focusNumTv) != null);
        tabs.findViewById(R.id.focusNumTv).performClick();
        Intent intent = nextStarted(FansOrFollowListActivity.class);
        FansOrFollowListActivity list = Robolectric.buildActivity(FansOrFollowListActivity.class, intent).setup().get();

        assertEquals(list.getString(R.string.str_follow), title(list));
        View lily = row(list, "莉莉");
        assertNotNull(row(list, "米娅"));
        assertEquals(2, rows(list));
        assertEquals("喜欢唱歌，聊聊天吧", ((TextView) lily.findViewById(R.id.sign)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.iv_no_data).getVisibility());

        // The status view toggles the follow; the first tap unfollows.
        lily.findViewById(R.id.status).performClick();
        waitUntil("the unfollow", () -> list.getString(R.string.tip_focus_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!follows("100011", "100001"));

        // Looks the row up again rather than reusing the earlier view, since the list may have
        // rebound its rows after the change.
        row(list, "莉莉").findViewById(R.id.status).performClick();
        waitUntil("the follow", () -> list.getString(R.string.tip_focus_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follows("100011", "100001"));
    }

    @Test
    public void anotherUsersFansAreListedAndAnEmptyListShowsThePlaceholder() throws Exception {
        follow("100011", "100003");
        follow("100002", "100003");
        loginAs("viewer1", "viewer1pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();

        // Passing a uid opens that user's list; the call without one below opens the logged-in
        // user's own.
        FansOrFollowListActivity.start("100003", tabs, "FansListFragment");
        FansOrFollowListActivity fans = Robolectric.buildActivity(FansOrFollowListActivity.class,
                nextStarted(FansOrFollowListActivity.class)).setup().get();
        // The title switches to the fans string because this start asked for FansListFragment.
        assertEquals(fans.getString(R.string.fance), title(fans));
        assertNotNull(row(fans, "小明"));
        assertNotNull(row(fans, "米娅"));
        assertEquals(2, rows(fans));

        // Nobody follows viewer1: its own fans list shows the placeholder instead of rows.
        FansOrFollowListActivity.start(tabs, "FansListFragment");
        FansOrFollowListActivity own = Robolectric.buildActivity(FansOrFollowListActivity.class,
                nextStarted(FansOrFollowListActivity.class)).setup().get();
        waitUntil("the placeholder", () -> own.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
        // With the placeholder showing, no child has a nickname view.
        assertEquals(0, rows(own));
    }
}
