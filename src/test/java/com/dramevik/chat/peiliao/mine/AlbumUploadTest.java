/*
 * Runs the album upload end to end as anchor1. It opens the album page of the me tab and the
 * upload dialog with its paid-price range check. It then answers the picker's activity result with
 * a real PNG, uploads it to the stub backend, opens the new tile in PhotoListActivity, and deletes
 * it in UserVideoPhotoActivity. The album starts with four items and gains the upload at index 1.
 * After the manager deletes it, the album must reload back to four items without it. Storage and
 * camera permissions are granted first.
 */
package com.dramevik.chat.peiliao.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.avtivity.PhotoListActivity;
import com.dramevik.chat.peiliao.avtivity.UserVideoPhotoActivity;
import com.dramevik.chat.peiliao.model.NewMediaItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class AlbumUploadTest extends AppTestBase {

    /**
     * Clicks a tile by dispatching DOWN and then UP 20 ms apart at its centre to the RecyclerView
     * itself, so the tap goes through the list's touch handling. findViewByPosition returns null
     * for positions not laid out, so callers wait for the tile first.
     */
    private static void tap(RecyclerView rv, int position) {
        View child = rv.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @SuppressWarnings("unchecked")
    private static List<NewMediaItem> items(RecyclerView rv) {
        return ((BaseQuickAdapter<NewMediaItem, ?>) rv.getAdapter()).getData();
    }

    /**
     * True if any item's path equals path; null entries are skipped rather than matched.
     */
    private static boolean holds(RecyclerView rv, String path) {
        for (NewMediaItem i : items(rv)) if (i != null && path.equals(i.path)) return true;
        return false;
    }

    @Test
    public void paidPhotoInsideTheRangeUploadsOpensAndLeavesAfterDeleteInTheManager() throws Exception {
        loginAs("anchor1", "anchor1pw");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        waitUntil("the album page", () -> tabs.findViewById(R.id.albumRv) != null);
        ((ViewPager) tabs.findViewById(R.id.minePager)).setCurrentItem(1);
        RecyclerView album = tabs.findViewById(R.id.albumRv);
        waitUntil("the album", () -> items(album).size() == 4);

        tabs.findViewById(R.id.uploadAlbum).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose instanceof ChooseAlbumDialog);
        // Waits until the static buyres is set, so the price check below has its range, which the
        // toast shows as 10 to 10000.
        waitUntil("the price range", () -> ChooseAlbumDialog.buyres != null);
        // This option leads to a paid upload: the item added later has is_pay 1 and a pay_amount
        // of 50.
        choose.findViewById(R.id.linearLayout4).performClick();
        EditText price = choose.findViewById(R.id.etInputMoney);
        // 5 is below the minimum of 10, so confirming only shows the range toast and leaves the
        // dialog open. 50 lies within 10 to 10000, so the second confirm closes it.
        price.setText("5");
        choose.findViewById(R.id.btnConfirm).performClick();
        assertEquals(String.format(tabs.getString(R.string.tip_price_range_1000_10000), "10", "10000"), ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isShowing());
        price.setText("50");
        choose.findViewById(R.id.btnConfirm).performClick();
        assertFalse(choose.isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.view2).performClick();     // from the gallery
        // The picker launch is taken from the shadow and answered directly with a file Uri,
        // instead of running a real gallery.
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        File png = new File(tabs.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 60x40 PNG written to the cache directory gives the upload a real image file to
            // read.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil("the upload", () -> "success".equals(ShadowToast.getTextOfLatestToast()));
        NewMediaItem added = items(album).get(1);
        assertEquals("1", added.is_pay);
        // The uploaded path must lie under the stub server's files/ area. The listing must carry
        // that path with pay_amount 50, and reading one byte from the URL shows the file is
        // served.
        assertTrue(added.path, added.path.startsWith(server.baseUrl() + "files/"));
        String listed = post("listUserVideoPhoto", App.loginInfo.uid, App.loginInfo.token, "type", "photo");
        assertTrue(listed, listed.contains(added.path) && listed.contains("\"pay_amount\":\"50\""));
        try (InputStream in = new URL(added.path).openStream()) {
            assertTrue(in.read() >= 0);
        }

        waitUntil("the new tile", () -> album.getLayoutManager().findViewByPosition(1) != null);
        tap(album, 1);
        Intent open = nextStarted(PhotoListActivity.class);
        // The tile at adapter position 1, the new photo, must open the viewer at key_position 0.
        assertEquals(0, open.getIntExtra("key_position", -1));

        // Delete it in the manager screen: the album page reloads without it.
        waitUntil("the manager button", () -> tabs.findViewById(R.id.managerBtn).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.managerBtn).performClick();
        ShadowActivity.IntentForResult manage = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(UserVideoPhotoActivity.class.getName(), manage.intent.getComponent().getClassName());
        // The manager is built from the captured intent, since Robolectric records
        // startActivityForResult without launching the activity.
        UserVideoPhotoActivity manager = Robolectric.buildActivity(UserVideoPhotoActivity.class, manage.intent).setup().get();
        RecyclerView managed = manager.findViewById(R.id.recyclerPhotos);
        waitUntil("the managed list", () -> managed.getChildCount() == 4);
        // Children are matched to the uploaded path through their adapter positions, so only that
        // photo is marked; the size check below expects exactly one entry waiting for deletion.
        for (int i = 0; i < managed.getChildCount(); i++) {
            if (added.path.equals(manager.adapter.getData().get(managed.getChildAdapterPosition(managed.getChildAt(i))).getPath())) {
                managed.getChildAt(i).performClick();
            }
        }
        assertEquals(1, manager.getWaitDeleteArray().size());
        manager.findViewById(R.id.tvDelete).performClick();
        // Deleting in the manager must make the album page reload to four items without the path,
        // and the backend listing must drop it too.
        waitUntil("the album reload", () -> items(album).size() == 4 && !holds(album, added.path));
        assertFalse(post("listUserVideoPhoto", App.loginInfo.uid, App.loginInfo.token, "type", "photo").contains(added.path));
    }
}
