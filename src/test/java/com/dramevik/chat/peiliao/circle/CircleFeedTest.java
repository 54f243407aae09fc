/*
 * Exercises the circle feed screen against the backend: open builds CircleActivity with an
 * optional uid extra, adapter reads its list adapter, and row returns the laid-out view for a
 * position or fails with the list's size and state. Tests click inside rows, then read the
 * adapter's CircleModel data or fetch the row again, since a click that changes a post can rebind
 * its row. The last test puts two-photo posts straight into the backend's Store through reflection
 * and rebinds a recycled row to check that the photo viewer receives the newly bound post's
 * photos.
 */
package com.dramevik.chat.peiliao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.PrivateChatActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity;
import com.dramevik.chat.peiliao.avtivity.PhotoListActivity;
import com.dramevik.chat.peiliao.model.AnchorInfo;
import com.dramevik.chat.peiliao.model.CircleModel;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The circle feed screen (CircleActivity) for one's own or another user's posts. */
public class CircleFeedTest extends AppTestBase {

    @Test
    public void anothersCircleShowsPostsWithLiaoMessageAvatarAndPaidMedia() throws Exception {
        enterTabs("viewer1", "viewer1pw");
        CircleActivity a = open("100001");
        assertEquals(a.getString(R.string.ta_circle), ((TextView) a.findViewById(R.id.tvTittle)).getText().toString());
        CircleAdapter adapter = adapter(a);
        waitUntil("anchor1's posts", () -> adapter.getData().size() == 2);
        // The two posts' order is not fixed: p is the free post's index, so a locked post at index
        // 0 makes p 1, and 1 - p is the paid one.
        int p = adapter.getData().get(0).is_lock ? 1 : 0;
        View r = row(a, p);
        assertEquals("莉莉", ((TextView) r.findViewById(R.id.tvName)).getText().toString());

        // liao: count +1 and the animation from liao.svga
        r.findViewById(R.id.tvLiao).performClick();
        waitUntil("the liao", () -> adapter.getData().get(p).is_pull);
        // Fetched again because the liao rebinds the row.
        r = row(a, p);
        assertEquals(String.format(a.getString(R.string.circle_liaoed_count), "1"), ((TextView) r.findViewById(R.id.tvLiaoNumber)).getText().toString());
        SVGAImageView svg = r.findViewById(R.id.liaoSvgView);
        waitUntil("the animation", () -> svg.getDrawable() instanceof SVGADrawable);

        // message → chat with the author; avatar → profile
        View msg = row(a, p).findViewById(R.id.tvMsg);
        assertEquals(View.VISIBLE, msg.getVisibility());
        msg.performClick();
        // The chat screen gets the author as the peer of a serialized PrivateChatListModel extra.
        assertEquals("100001", ((PrivateChatListModel) nextStarted(PrivateChatActivity.class).getSerializableExtra("chatListModel")).getPeer());
        row(a, p).findViewById(R.id.ivAvatar).performClick();
        // Only checked as text of all extras, so any key carrying the author's uid passes.
        assertTrue(String.valueOf(nextStarted(AnchorInfoActivity.class).getExtras()).contains("100001"));

        // the paid post is tagged until bought; the viewer's result marks it bought
        CircleModel m = adapter.getData().get(1 - p);
        assertTrue(m.is_lock);
        assertFalse(m.is_buy);
        r = row(a, 1 - p);
        assertEquals(View.VISIBLE, r.findViewById(R.id.ivTag).getVisibility());
        r.findViewById(R.id.ivPhoto).performClick();
        // The photo viewer is started for a result, and that result is what marks media bought.
        ShadowActivity.IntentForResult viewer = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoListActivity.class.getName(), viewer.intent.getComponent().getClassName());
        ArrayList<String> ids = new ArrayList<>();
        ids.add(m.res_contents.get(0).id);
        // Returning the bought media ids under KEY_RESULT updates the same CircleModel the adapter
        // holds, and the row's tag hides.
        shadowOf(a).receiveResult(viewer.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(CircleActivity.KEY_RESULT, ids));
        assertTrue(m.is_buy);
        assertEquals(View.GONE, row(a, 1 - p).findViewById(R.id.ivTag).getVisibility());
    }

    @Test
    public void liaoCountsOncePerPost() throws Exception {
        enterTabs("viewer2", "viewer2pw");
        CircleActivity a = open("100002");
        CircleAdapter adapter = adapter(a);
        waitUntil("anchor2's post", () -> adapter.getData().size() == 1);
        row(a, 0).findViewById(R.id.tvLiao).performClick();
        waitUntil("the liao", () -> adapter.getData().get(0).is_pull);
        // A second liao on a post already pulled must neither raise pull_nums past "1" nor show
        // any toast.
        row(a, 0).findViewById(R.id.tvLiao).performClick();
        idleSome();
        assertEquals("1", adapter.getData().get(0).pull_nums);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void ownPostsRefuseTheChatAndCanBeDeleted() throws Exception {
        enterTabs("anchor3", "anchor3pw");
        // Published before the screen opens so its first load holds exactly one own post.
        post("pubFriendTimeLine", App.loginInfo.uid, App.loginInfo.token, "type", "1", "content", "hello");
        CircleActivity a = open(App.loginInfo.uid);
        assertEquals(a.getString(R.string.my_circle), ((TextView) a.findViewById(R.id.tvTittle)).getText().toString());
        CircleAdapter adapter = adapter(a);
        waitUntil("my post", () -> adapter.getData().size() == 1);
        View r = row(a, 0);
        assertEquals(View.GONE, r.findViewById(R.id.tvMsg).getVisibility());
        // The message button is hidden on own posts, yet performClick still runs its handler,
        // which must toast and start nothing.
        r.findViewById(R.id.tvMsg).performClick();
        assertEquals(a.getString(R.string.tip_can_not_call_self), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        String id = adapter.getData().get(0).id;
        assertEquals(View.VISIBLE, r.findViewById(R.id.tvDelete).getVisibility());
        r.findViewById(R.id.tvDelete).performClick();
        // The delete confirmation is a popup window, found as the latest one the application
        // shadow recorded.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.btnDelete).performClick();
        waitUntil("the removal", () -> adapter.getData().isEmpty());
        // The backend's own list no longer has the post's id, not only the adapter.
        assertFalse(post("getFriendCircle", App.loginInfo.uid, App.loginInfo.token, "page", "1").contains("\"id\":\"" + id + "\""));
    }

    @Test
    public void aRecycledPhotoGridOpensThePostItNowShows() throws Exception {
        enterTabs("viewer1", "viewer1pw");
        // Two grids by different users, one priced 20 and one free; opening with no uid shows both
        // in one feed.
        twoPhotoPost("100004", "3", 20);
        twoPhotoPost("100012", "1", 0);
        CircleActivity a = open(null);
        CircleAdapter adapter = adapter(a);
        // Waiting for viewer2's post at index 0 pins which post each position holds before the
        // rebind.
        waitUntil("both grids", () -> adapter.getData().size() > 1 && "100012".equals(adapter.getData().get(0).uid));
        // The row that showed viewer2's free grid is recycled for anchor4's paid one.
        RecyclerView.ViewHolder holder = ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildViewHolder(row(a, 0));
        // Binding position 1 into the holder that showed position 0 does what scrolling does when
        // a row is reused.
        adapter.bindViewHolder((BaseViewHolder) holder, 1);
        // The nested grid has no children to click until it is laid out.
        RecyclerView grid = (RecyclerView) layOut(holder.itemView.findViewById(R.id.recycler), 400);
        grid.getChildAt(1).findViewById(R.id.ivCover).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoListActivity.class.getName(), viewer.getComponent().getClassName());
        // The photos come from the post bound last: anchor4's, paid and not yet bought.
        AnchorInfo.PhotosBean photo = viewer.<AnchorInfo.PhotosBean>getParcelableArrayListExtra("key_photos").get(1);
        assertEquals("100004", photo.getAnchorId());
        assertEquals(1, photo.getIs_pay());
        assertEquals(0, photo.getIs_buy());
    }

    /** A post of two photos, put straight into the backend's store as its upload would leave it. */
    private static void twoPhotoPost(String uid, String type, long price) throws Exception {
        // addMedia and addPost are reached by reflection with access checks turned off.
        Method media = Store.class.getDeclaredMethod("addMedia", String.class, String.class, Map.class);
        Method post = Store.class.getDeclaredMethod("addPost", String.class, String.class, String.class, long.class, List.class, long.class);
        media.setAccessible(true);
        post.setAccessible(true);
        List<Object> res = new ArrayList<>();
        // Each media entry is made for the circle with an empty attribute map, and its result goes
        // into the post's list.
        for (int i = 0; i < 2; i++) res.add(media.invoke(server.store(), uid, "circle", new HashMap<String, Object>()));
        // The timestamp is in whole seconds.
        post.invoke(server.store(), uid, type, "", price, res, System.currentTimeMillis() / 1000);
    }

    private static CircleActivity open(String uid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class);
        // With no uid extra the screen opens without a target user.
        if (uid != null) i.putExtra("uid", uid);
        return Robolectric.buildActivity(CircleActivity.class, i).setup().get();
    }

    private static CircleAdapter adapter(Activity a) {
        return (CircleAdapter) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static int indexOf(CircleAdapter adapter, String uid) {
        // Position of the first post by uid in the adapter's data; the test fails if there is
        // none.
        for (int i = 0; i < adapter.getData().size(); i++) if (uid.equals(adapter.getData().get(i).uid)) return i;
        throw new AssertionError("no post by " + uid);
    }

    /** The laid-out row of that position. */
    private static View row(Activity a, int pos) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        View r = row(rv, pos);
        // The failure message gives the child count, size, item count and visibility, telling a
        // list that was never laid out from one that is too small.
        if (r == null) throw new AssertionError("row " + pos + " not laid out: children=" + rv.getChildCount() + " size=" + rv.getWidth() + "x" + rv.getHeight() + " items=" + rv.getAdapter().getItemCount() + " shown=" + rv.isShown());
        return r;
    }

    /**
     * Twenty rounds of idling the main looper with 20 ms real sleeps, about 400 ms in all, give
     * background replies time to post back and run.
     */
    private static void idleSome() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
