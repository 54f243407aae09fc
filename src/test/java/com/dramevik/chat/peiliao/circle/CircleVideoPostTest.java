/*
 * Drives one posting flow under Robolectric: an anchor logs in, opens the circle tab, picks the
 * free-video entry from the create popup, picks a video file and publishes it. The tab activity,
 * the create activity and the picker are chained by capturing each started-for-result intent and
 * later feeding a result back against it with receiveResult, so the steps must run in this order.
 * At the end the feed's first item must be the new post, and its one resource, fetched over its
 * URL, must hold the bytes written to the picked file.
 */
package com.dramevik.chat.peiliao.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.mgr.UserInfoMannager;
import com.dramevik.chat.peiliao.model.CircleModel;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** An anchor posts a video from the circle tab and the feed shows it. */
public class CircleVideoPostTest extends AppTestBase {

    @Test
    public void anchorCreatesAFreeVideoPostAndTheTabShowsIt() throws Exception {
        loginAs("anchor4", "anchor4pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        // The tab is only clicked once both user-info holders have been filled by the login-driven
        // load.
        waitUntil("the user centre", () -> App.newUserInfo != null && UserInfoMannager.INSTANCE.getMUserInfo() != null);
        tabs.findViewById(R.id.ll_tab_circle).performClick();
        // Idling the main looper runs the pending fragment transaction, so the tagged fragment can
        // be found on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = tabs.getSupportFragmentManager().findFragmentByTag("tab_2");
        CircleAdapter adapter = (CircleAdapter) ((RecyclerView) f.getView().findViewById(R.id.recycler_view)).getAdapter();
        // The feed must already hold items, so the later check of item 0 sees the new post rather
        // than the first load.
        waitUntil("the feed", () -> !adapter.getData().isEmpty());

        f.getView().findViewById(R.id.ivCircleCreate).performClick();
        // The create button opens a popup window, and its free-video entry is clicked through the
        // latest popup the application shadow recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llVideoFree).performClick();
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(CircleCreateActivity.class.getName(), started.intent.getComponent().getClassName());
        // `started` is kept because its intent is reused at the end to hand the create flow's
        // result back to the tab activity.
        assertEquals(111, started.requestCode);

        CircleCreateActivity c = Robolectric.buildActivity(CircleCreateActivity.class, started.intent).setup().get();
        // The free-video entry hides the pay section.
        assertEquals(View.GONE, c.findViewById(R.id.llPay).getVisibility());
        // Storage permission is granted before the first media row is tapped, since that tap is
        // what starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(c.findViewById(R.id.mediaRecycler), 0).performClick();
        // A one-element array lets the polling lambda store the intent it finds, because a local
        // captured by a lambda must be effectively final.
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        waitUntil("the picker", () -> (pick[0] = shadowOf(c).getNextStartedActivityForResult()) != null);
        assertEquals(MatisseActivity.class.getName(), pick[0].intent.getComponent().getClassName());

        // a picked video: its duration and first frame as the platform's retriever would give them
        byte[] bytes = "not really an mp4".getBytes("UTF-8");
        // The file holds arbitrary bytes; the app reads its duration (4200 ms) and mime type from
        // the shadow retriever registered for this path, not from the file.
        File video = new File(c.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4200");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        // A 32x18 frame at time 3 gives the retriever a first frame to return for the thumbnail.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 3, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(video.getPath());
        // The picker's result goes back against its own request intent, carrying the chosen path
        // list under the picker's path extra.
        shadowOf(c).receiveResult(pick[0].intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));

        ((EditText) c.findViewById(R.id.etContent)).setText("my clip");
        c.findViewById(R.id.ivCircleCreate).performClick();
        // Publishing is done once the create activity finishes, and it must have set RESULT_OK.
        waitUntil("the post", c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());

        // The tab activity gets an OK result with no data for its create request; the wait below
        // expects the feed to show the new post afterwards.
        shadowOf(tabs).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitUntil("the new post in the feed", () -> "my clip".equals(adapter.getData().get(0).content));
        CircleModel m = adapter.getData().get(0);
        assertEquals(App.loginInfo.uid, m.uid);
        // The post must carry type "2" and exactly one resource.
        assertEquals("2", m.type);
        assertEquals(1, m.res_contents.size());
        // the uploaded video is the picked one, served back by the backend
        try (InputStream in = new URL(m.res_contents.get(0).path).openStream()) {
            // The buffer has 10 spare bytes, so a longer body is read past the expected length and
            // fails the comparison instead of being cut to match; for the 17 bytes written it
            // holds 27.
            byte[] got = new byte[bytes.length + 10];
            int n = 0, r;
            while ((r = in.read(got, n, got.length - n)) > 0) n += r;
            assertTrue(Arrays.equals(bytes, Arrays.copyOf(got, n)));
        }
    }
}
