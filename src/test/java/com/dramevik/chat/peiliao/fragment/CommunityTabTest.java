/*
 * Checks that the community tab shows six distinct entries, that a pull-to-refresh draws a
 * different six, and that tapping an entry opens a post page with that entry's nickname, signature
 * and cover. The pull is simulated with raw touch events on the refresh layout, and the main
 * looper is idled after each pull so the refresh has finished before the lists are compared.
 */
package com.dramevik.chat.peiliao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.model.CommunityModel;
import com.dramevik.chat.peiliao.adapter.CommunityAdapter;
import com.dramevik.chat.peiliao.avtivity.CommunityInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The community tab and its post page. */
public class CommunityTabTest extends AppTestBase {

    @Test
    public void communityGridReshufflesOnPullAndOpensThePost() {
        loginAs("viewer1", "viewer1pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.ll_community).performClick();
        // Idling runs the fragment transaction started by the tab click, so the tagged fragment
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = tabs.getSupportFragmentManager().findFragmentByTag("tab_1");
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        CommunityAdapter adapter = (CommunityAdapter) rv.getAdapter();
        // A copy is taken because the adapter's list may change in place on refresh.
        List<CommunityModel> first = new ArrayList<>(adapter.getData());
        assertEquals(6, first.size());
        // The set size proves no two entries are equal under CommunityModel's equality.
        assertEquals(6, new HashSet<>(first).size());

        // a pull draws another six of the ten (a same draw is possible, so pull until it differs)
        View srl = f.getView().findViewById(R.id.srLayout);
        // At most ten pulls; the loop stops as soon as the adapter holds a different list.
        for (int i = 0; i < 10 && first.equals(adapter.getData()); i++) {
            pullDown(srl);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!first.equals(adapter.getData()));
        assertEquals(6, new HashSet<>(adapter.getData()).size());

        // The model is read before the click so the opened page can be compared against it.
        CommunityModel m = adapter.getData().get(1);
        row(rv, 1).performClick();
        Intent i = nextStarted(CommunityInfoActivity.class);
        CommunityInfoActivity info = Robolectric.buildActivity(CommunityInfoActivity.class, i).setup().get();
        assertEquals(m.getNickname(), ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(m.getSignature(), ((TextView) info.findViewById(R.id.tv_signature)).getText().toString());
        // The cover is compared as the resource id the drawable was created from, so getCover must
        // return a drawable resource id.
        assertEquals(m.getCover(), shadowOf(((ImageView) info.findViewById(R.id.iv_cover)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Sends a down near the top, two moves over 30 ms and an up, a straight 300-pixel downward
     * drag from y=5 to y=305 down the middle of the view.
     */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 150, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 305, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 305, 0));
    }
}
