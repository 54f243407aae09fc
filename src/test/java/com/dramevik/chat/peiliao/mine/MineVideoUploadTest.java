/*
 * Runs a full paid video upload from the Me tab's video page against the test server. The test
 * picks a price in the album dialog and feeds a fake MP4 back through the gallery result, with
 * Robolectric's media shadows supplying its duration, MIME type and a frame. It then follows the
 * new tile through the upload. It checks the server listing, reads the served file back, and
 * checks that the tile's play button opens VideoListActivity with the uploaded video first.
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
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.avtivity.VideoListActivity;
import com.dramevik.chat.peiliao.model.NewMediaItem;
import com.dramevik.chat.peiliao.model.VideoListItem;
import com.galmeto.happyijkplayer.iplayer.LifecycleVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MineVideoUploadTest extends AppTestBase {

    /**
     * Reads the adapter's backing list straight from BaseQuickAdapter, so counts reflect data and
     * not laid-out views.
     */
    @SuppressWarnings("unchecked")
    private static List<NewMediaItem> items(RecyclerView rv) {
        return ((BaseQuickAdapter<NewMediaItem, ?>) rv.getAdapter()).getData();
    }

    @Test
    public void paidMp4InsideTheRangeUploadsIsListedServedAndOpensInTheVideoList() throws Exception {
        loginAs("anchor1", "anchor1pw");
        // Storage and camera permissions are granted up front, so the upload flow goes straight to
        // its dialogs without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        waitUntil("the video page", () -> tabs.findViewById(R.id.videoRv) != null);
        ((ViewPager) tabs.findViewById(R.id.minePager)).setCurrentItem(2);
        RecyclerView videos = tabs.findViewById(R.id.videoRv);
        // The account starts with three seeded videos; later counts are measured against this.
        waitUntil("the seeded videos", () -> items(videos).size() == 3);

        tabs.findViewById(R.id.uploadVideo).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose instanceof ChooseAlbumDialog);
        // The dialog fetches its allowed price range asynchronously; the price is entered only
        // after that range has arrived.
        waitUntil("the price range", () -> ChooseAlbumDialog.buyres != null);
        choose.findViewById(R.id.linearLayout4).performClick();
        EditText price = choose.findViewById(R.id.etInputMoney);
        // The price of 50 is the one the test expects to fall inside the range the server returns.
        price.setText("50");
        choose.findViewById(R.id.btnConfirm).performClick();
        assertFalse(choose.isShowing());

        // After the price dialog closes, a second dialog asks for the source; "view2" is the
        // gallery choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.view2).performClick();     // from the gallery
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File mp4 = new File(tabs.getCacheDir(), "picked.mp4");
        // The file holds 4096 zero bytes, so the download at the end can compare the served length
        // exactly.
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            out.write(new byte[4096]);
        }
        // A 61500 ms duration shows up as 62 in the item's time, so 61.5 s is rounded up to whole
        // seconds.
        ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61500");
        ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        // The frame registered here serves as the cover the app extracts and uploads with the
        // video.
        ShadowMediaMetadataRetriever.addFrame(mp4.getPath(), 3, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // An OK result without a data URI is ignored: the list still has its three seeded items.
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());     // an OK that carries no video adds nothing
        assertEquals(3, items(videos).size());
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));

        waitUntil("the picked tile", () -> items(videos).size() == 4);
        // The new item is inserted at index 1 of the list, not appended at the end.
        NewMediaItem added = items(videos).get(1);
        assertEquals(62, added.time);
        // The upload finishes asynchronously; the "success" toast marks its end before paths and
        // pay flag are checked.
        waitUntil("the upload", () -> "success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", added.is_pay);
        assertTrue(added.path, added.path.startsWith(server.baseUrl() + "files/"));
        assertTrue(added.cover_path, added.cover_path.startsWith(server.baseUrl() + "files/"));
        // The server's own listing must contain the new path and the entered price, showing that
        // the price was sent with the upload.
        String listed = post("listUserVideoPhoto", App.loginInfo.uid, App.loginInfo.token, "type", "video");
        assertTrue(listed, listed.contains(added.path) && listed.contains("\"pay_amount\":\"50\""));
        // Reading the stored URL back returns exactly the 4096 bytes written, so the file was
        // stored whole.
        try (InputStream in = new URL(added.path).openStream()) {
            int served = 0;
            for (int n; (n = in.read(new byte[1024])) > 0; ) served += n;
            assertEquals(4096, served);
        }

        // The tile shows the finished upload: progress gone, play button and paid tag shown.
        waitUntil("the new tile", () -> videos.getLayoutManager().findViewByPosition(1) != null);
        View tile = videos.getLayoutManager().findViewByPosition(1);
        assertEquals(View.GONE, tile.findViewById(R.id.uoloadProgress).getVisibility());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.tvPayTag).getVisibility());
        tile.findViewById(R.id.videoPlayBtn).performClick();
        // The play button opens the list at position 0 with three entries, though the grid now
        // holds four items, and the new upload comes first.
        Intent open = nextStarted(VideoListActivity.class);
        assertEquals(0, open.getIntExtra("key_position", -1));
        ArrayList<VideoListItem> list = open.getParcelableArrayListExtra("key_videos");
        assertEquals(3, list.size());
        assertEquals(added.path, list.get(0).url);

        // The player is built from the captured intent, so it sees exactly the extras the tile
        // sent.
        VideoListActivity player = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        RecyclerView pages = player.findViewById(R.id.recycler);
        waitUntil("the player on the first page", () -> pages.getChildCount() > 0
                && ((ViewGroup) pages.getChildAt(0)).getChildAt(0) instanceof LifecycleVideoView);
        assertEquals(3, pages.getAdapter().getItemCount());
    }
}
