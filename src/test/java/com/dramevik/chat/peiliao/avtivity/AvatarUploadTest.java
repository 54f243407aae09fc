/*
 * Walks the avatar change from the Me tab: tapping the header opens PictureViewer, and the choose
 * dialog starts a picker. A 64x64 PNG comes back as the pick, a 32x32 PNG is written where the
 * crop intent asks, and the upload's toast reports the new file URL. The test then checks that the
 * viewer shows the compressed local file, that the backend's user center returns the URL as the
 * avatar, and that the header reloads it after the tabs resume. Glide's load targets are read by
 * reflection from each view's tag.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

public class AvatarUploadTest extends AppTestBase {

    /** What Glide was last asked to load into this view (its request's model). */
    private static Object glideModel(ImageView view) throws Exception {
        // Glide keeps its current request as the view tag; no tag or any other tag type gives
        // null, so a waiting comparison just fails and retries.
        Object request = view.getTag();
        if (request == null || !request.getClass().getName().equals("com.bumptech.glide.request.SingleRequest")) return null;
        // Reflection reads the private model field, so this helper depends on SingleRequest
        // keeping that field name.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    private static Intent nextForResult(Activity a, String action) {
        // Peeking leaves the intent queued while the wait retries; the get below then removes it,
        // and its action must match the one expected.
        waitUntil(action, () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, i.getAction());
        return i;
    }

    @Test
    public void meTabAvatarPicksCropsUploadsAndShowsTheNewAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAs("viewer1", "viewer1pw");
        ActivityController<TabMenuActivity> tabsCtl = Robolectric.buildActivity(TabMenuActivity.class).setup();
        TabMenuActivity tabs = tabsCtl.get();
        tabs.findViewById(R.id.rl_me).performClick();
        // Both the me tab's header and the user info load asynchronously; the old avatar is read
        // only once both exist.
        waitUntil("the me tab", () -> tabs.findViewById(R.id.headIv) != null && App.newUserInfo != null);
        String oldAvatar = App.newUserInfo.avatar;
        tabs.findViewById(R.id.headIv).performClick();
        PictureViewer viewer = Robolectric.buildActivity(PictureViewer.class, nextStarted(PictureViewer.class)).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_upData).getVisibility());

        viewer.findViewById(R.id.btn_upData).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // view2 is the entry that must lead to an ACTION_PICK request, as the next wait checks.
        choose.findViewById(R.id.view2).performClick();
        Intent pick = nextForResult(viewer, Intent.ACTION_PICK);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The pick result is a file URI to the PNG just written in the cache dir.
        shadowOf(viewer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop app writes the square crop where the intent asks.
        Intent crop = nextForResult(viewer, "com.android.camera.action.CROP");
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is written under the cache dir's imagepicker/crop with the file name of the
        // requested output URI; the result intent itself carries no data.
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "imagepicker/crop/" + out.getLastPathSegment());
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadowOf(viewer).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The toast text is the server file URL, the base URL followed by files/, and it is taken
        // as the new avatar URL.
        waitUntil("the upload", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(server.baseUrl() + "files/"));
        String url = ShadowToast.getTextOfLatestToast();
        // The picked picture is shown at once, from the compressed local file.
        assertTrue(String.valueOf(glideModel(viewer.findViewById(R.id.picture_view))).contains("imagepicker/compress"));
        // The token of uid 100011, read from the in-process server store, lets the test query the
        // user center as that user.
        String token = String.valueOf(server.store().user("100011").get("token"));
        assertEquals(url, new JSONObject(post("getUserCenter", "100011", token)).getJSONObject("data").getString("avatar"));

        // Back on the me tab, the header loads the new avatar.
        tabsCtl.pause().resume();
        waitUntil("the new header avatar", () -> url.equals(App.newUserInfo.avatar)
                && url.equals(glideModel(tabs.findViewById(R.id.headIv))));
        // The new URL must differ from the old one, so the checks above cannot pass on an
        // unchanged avatar.
        assertTrue(!url.equals(oldAvatar));
    }
}
