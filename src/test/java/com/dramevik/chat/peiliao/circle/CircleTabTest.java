/*
 * Tests the circle tab fragment inside TabMenuActivity and creating a post from it. The first test
 * seeds anchor2 with 20 posts to fill one page. It then loads a second page by dragging up,
 * follows an author, unlocks a paid post through a result delivered to the tabs activity, and
 * refreshes by dragging down. The second test signs in as an anchor, creates a paid photo post
 * through CircleCreateActivity and the image picker, and checks that the tab shows it after the
 * result comes back. The drag helper sends synthetic touch events, and rows are looked up by
 * position after each change.
 */
package com.dramevik.chat.peiliao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.avtivity.PhotoListActivity;
import com.dramevik.chat.peiliao.model.CircleModel;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The circle tab (CircleFragment) and creating a post from it. */
public class CircleTabTest extends AppTestBase {

    @Test
    public void circleTabPagesRefreshesFollowsAndUnlocksThroughTheTabs() throws Exception {
        // The pair holds the uid first and the token second, as the post calls use them.
        String[] anchor2 = token("anchor2", "anchor2pw");
        // Twenty posts make sure the first page is full.
        for (int i = 0; i < 20; i++) post("pubFriendTimeLine", anchor2[0], anchor2[1], "type", "1", "content", "p" + i);
        TabMenuActivity tabs = enterTabs("viewer1", "viewer1pw");
        Fragment f = circleTab(tabs);
        CircleAdapter adapter = (CircleAdapter) rv(f).getAdapter();
        waitUntil("the first page", () -> adapter.getData().size() == 20);
        // Viewers get no create button.
        assertEquals(View.GONE, f.getView().findViewById(R.id.ivCircleCreate).getVisibility());

        // load more: the rest of the feed (anchor1's two seeded posts among them)
        row(f, 19);
        // A negative drag pulls up from near the bottom, asking for the next page.
        drag(f.getView().findViewById(R.id.refresh_layout), -300);
        // The second page adds the older posts, including the two seeded for 100001, so at least
        // 23 items.
        waitUntil("the second page", () -> adapter.getData().size() >= 23);

        // follow anchor1: every post of that author shows it
        int q = -1, locked = -1;
        // q ends as the last post by 100001 and locked as the last locked post; the rest of the
        // test requires both to exist, since -1 would fail on get.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if ("100001".equals(adapter.getData().get(i).uid)) q = i;
            if (adapter.getData().get(i).is_lock) locked = i;
        }
        final int fq = q;
        row(f, q).findViewById(R.id.btnFollow).performClick();
        // Following from one row updates every post by that author, which the loop below checks.
        waitUntil("the follow", () -> adapter.getData().get(fq).is_follow);
        for (int i = 0; i < adapter.getData().size(); i++) {
            if ("100001".equals(adapter.getData().get(i).uid)) {
                assertTrue(adapter.getData().get(i).is_follow);
                assertEquals(tabs.getString(R.string.str_followed), ((TextView) row(f, i).findViewById(R.id.btnFollow)).getText().toString());
            }
        }

        // a paid photo opened from the tab: the viewer's result reaches the fragment through the tabs
        CircleModel m = adapter.getData().get(locked);
        assertFalse(m.is_buy);
        row(f, locked).findViewById(R.id.ivPhoto).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(PhotoListActivity.class.getName(), viewer.intent.getComponent().getClassName());
        ArrayList<String> ids = new ArrayList<>();
        ids.add(m.res_contents.get(0).id);
        // The result is delivered to the tabs activity, which must pass it on to the fragment for
        // the post to become bought.
        shadowOf(tabs).receiveResult(viewer.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(CircleActivity.KEY_RESULT, ids));
        assertTrue(m.is_buy);
        assertEquals(View.GONE, row(f, locked).findViewById(R.id.ivTag).getVisibility());

        // pull to refresh: a new post shows first, the list is one page again
        post("pubFriendTimeLine", anchor2[0], anchor2[1], "type", "1", "content", "fresh");
        row(f, 0);
        // Dragging down refreshes: the new post comes first and the list shrinks back to a single
        // page of 20.
        drag(f.getView().findViewById(R.id.refresh_layout), 300);
        waitUntil("the refresh", () -> "fresh".equals(adapter.getData().get(0).content));
        assertEquals(20, adapter.getData().size());
    }

    @Test
    public void anchorCreatesAPaidPhotoPostAndTheTabShowsIt() throws Exception {
        TabMenuActivity tabs = enterTabs("anchor4", "anchor4pw");
        Fragment f = circleTab(tabs);
        CircleAdapter adapter = (CircleAdapter) rv(f).getAdapter();
        waitUntil("the feed", () -> !adapter.getData().isEmpty());
        View create = f.getView().findViewById(R.id.ivCircleCreate);
        // Anchors see the create button.
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        // The paid photo entry in the create popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llImgPay).performClick();
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(CircleCreateActivity.class.getName(), started.intent.getComponent().getClassName());
        // The tabs expect this request code back; the same intent is used later to deliver the
        // result.
        assertEquals(111, started.requestCode);

        CircleCreateActivity c = Robolectric.buildActivity(CircleCreateActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, c.findViewById(R.id.llPay).getVisibility());
        // Storage permission is granted up front so the first media tile can open the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(c.findViewById(R.id.mediaRecycler), 0).performClick();
        // The picker start is waited for rather than read at once, because it may be started after
        // the click returns.
        ShadowActivity.IntentForResult pick = waitForResultStart(c);
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image(c).getPath());
        // The picker's result carries the path of a real PNG written into the cache directory.
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));

        // a paid post needs a non-zero price
        ((EditText) c.findViewById(R.id.etPrice)).setText("0");
        c.findViewById(R.id.ivCircleCreate).performClick();
        // The refusal uses a centered toast with a custom view, so its text is searched in the
        // view rather than read as toast text.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertNotNull(byText(ShadowToast.getLatestToast().getView(), c.getString(R.string.tip_input_liaozuan_please)));
        // A zero price keeps the screen open.
        assertFalse(c.isFinishing());

        ((EditText) c.findViewById(R.id.etContent)).setText("paid photo");
        ((EditText) c.findViewById(R.id.etPrice)).setText("30");
        c.findViewById(R.id.ivCircleCreate).performClick();
        // The screen finishes only after the post has been sent.
        waitUntil("the post", c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

        // Hands the tabs activity the creation result with no data, which makes the feed load the
        // new post.
        shadowOf(tabs).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitUntil("the new post in the feed", () -> "paid photo".equals(adapter.getData().get(0).content));
        CircleModel m = adapter.getData().get(0);
        assertEquals(App.loginInfo.uid, m.uid);
        // The server records this paid photo post with type "3", and its single media item carries
        // the price as a string.
        assertEquals("3", m.type);
        assertTrue(m.is_lock);
        assertEquals(1, m.res_contents.size());
        assertEquals("30", m.res_contents.get(0).pay_amount);
    }

    private static Fragment circleTab(TabMenuActivity tabs) {
        tabs.findViewById(R.id.ll_tab_circle).performClick();
        // Runs the pending fragment transaction so the tab fragment exists before it is looked up
        // by its "tab_2" tag.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs.getSupportFragmentManager().findFragmentByTag("tab_2");
    }

    private static RecyclerView rv(Fragment f) {
        return f.getView().findViewById(R.id.recycler_view);
    }

    private static View row(Fragment f, int pos) {
        return row(rv(f), pos);
    }

    /** A vertical drag over the view: positive pulls down, negative pulls up. */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px from the top when pulling down and 5 px above the bottom when
        // pulling up; a -300 drag on a 1000 px view goes from 995 to 695.
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        // Down, two moves in half steps and up, 10 ms apart, so the view sees one continuous
        // gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static ShadowActivity.IntentForResult waitForResultStart(Activity a) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda keep the intent it pulled, since each call to
        // getNextStartedActivityForResult removes it from the queue.
        waitUntil("a start for result", () -> (found[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return found[0];
    }

    private static File image(Activity a) throws Exception {
        File f = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40 by 30 bitmap compressed as PNG gives the picker a real image file; PNG ignores
            // the quality value.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
