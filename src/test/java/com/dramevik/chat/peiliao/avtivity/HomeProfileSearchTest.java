/*
 * Tests ChatServiceSearchActivity for a logged-in viewer. A query typed into the box and sent with
 * the search button fills the result list, while an empty box shows the history list instead. open
 * builds a fresh activity each time, which is how the tests check that history persists from one
 * visit to the next. count reads the adapter size and returns -1 while no adapter exists, so waits
 * keep polling rather than matching an empty list.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search from the home tab. */
public class HomeProfileSearchTest extends AppTestBase {

    private static ChatServiceSearchActivity open() {
        // As HomePeiliaoFragment.onSearch builds it: a plain Intent.
        return Robolectric.buildActivity(ChatServiceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatServiceSearchActivity.class)).setup().get();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void search(ChatServiceSearchActivity s, String text) {
        ((EditText) s.findViewById(R.id.et_chat_search)).setText(text);
        s.findViewById(R.id.tv_chat_search).performClick();
    }

    @Test
    public void searchFindsANicknameKeepsItInHistoryAndOpensTheProfile() {
        loginAs("viewer1", "viewer1pw");
        ChatServiceSearchActivity s = open();
        RecyclerView interested = s.findViewById(R.id.rv_maybe_interested);
        // Three suggestions are loaded before any search; the wait also lets the screen finish its
        // first load.
        waitUntil("maybe interested", () -> count(interested) == 3);
        RecyclerView results = s.findViewById(R.id.rv_search_result);
        search(s, "莉");
        // The result list is visible only after a search, and one hit for a single character shows
        // that partial nicknames match.
        waitUntil("results", () -> results.getVisibility() == View.VISIBLE && count(results) == 1);
        View hit = row(results, 0);
        assertEquals("莉莉", ((TextView) hit.findViewById(R.id.tv_search_result_name)).getText().toString());
        hit.performClick();
        // The hit opens the anchor profile with the anchor's uid under anchorUid.
        assertEquals("100001", nextStarted(AnchorInfoActivity.class).getStringExtra("anchorUid"));

        // Clearing the box brings the history back; it is kept for the next visit too.
        ((EditText) s.findViewById(R.id.et_chat_search)).setText("");
        RecyclerView history = s.findViewById(R.id.rv_search_history);
        // Emptying the field alone, without pressing search, switches back to the history list,
        // whose first row is the last term.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("莉", ((TextView) row(history, 0).findViewById(R.id.tv_search_histroy)).getText().toString());
        // A second instance reads the same stored history, which holds one entry.
        RecyclerView kept = open().findViewById(R.id.rv_search_history);
        assertEquals(View.VISIBLE, kept.getVisibility());
        assertEquals(1, count(kept));
    }

    @Test
    public void emptyQueryIsRefusedAndHistoryKeepsTenNewestWithoutRepeats() {
        loginAs("viewer1", "viewer1pw");
        ChatServiceSearchActivity s = open();
        search(s, "");
        // An empty query is refused with a toast, and the result list stays hidden.
        assertEquals(s.getString(R.string.tip_search_content_must_have), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, s.findViewById(R.id.rv_search_result).getVisibility());

        // q0 to q10 is eleven terms against a cap of ten; repeating q5 must move it to the front
        // instead of adding a copy.
        for (int i = 0; i < 11; i++) search(s, "q" + i);
        search(s, "q5");
        ((EditText) s.findViewById(R.id.et_chat_search)).setText("");
        RecyclerView history = s.findViewById(R.id.rv_search_history);
        // Trace: newest first, the list reads q10 down to q1 with q0 dropped, and then q5 jumps
        // ahead, giving q5, q10, q9 and so on, ten entries in all.
        assertEquals(10, count(history));
        assertEquals("q5", ((TextView) row(history, 0).findViewById(R.id.tv_search_histroy)).getText().toString());
        assertEquals("q10", ((TextView) row(history, 1).findViewById(R.id.tv_search_histroy)).getText().toString());
        // A fresh instance also shows ten entries, so the cap holds in the stored history too.
        assertEquals(10, count(open().findViewById(R.id.rv_search_history)));
    }
}
