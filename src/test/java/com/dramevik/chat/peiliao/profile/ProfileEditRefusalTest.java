/*
 * Checks that the profile editor refuses to save while fields are missing, one field at a time,
 * and that a profile under review opens with saving disabled. The test strips cover, area and age
 * from the test server's stored user by reflection. It then presses save after fixing each field,
 * and the toast names the next missing one in a fixed order. A helper feeds a picked picture and
 * its crop back through activity results, and the final part flips the stored review flag before
 * building a new editor.
 */
package com.dramevik.chat.peiliao.profile;

import static com.dramevik.chat.peiliao.profile.ProfileEditTest.openFromMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

public class ProfileEditRefusalTest extends AppTestBase {

    /** Picks a picture from the gallery as the cover; the crop app writes its crop. */
    private static void pickCover(ProfileEditActivity edit) throws Exception {
        // The permission is granted first, so the cover tap goes straight to the source dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.uploadCoverView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view2).performClick();
        File picked = new File(edit.getCacheDir(), "cover.png");
        // A 36 by 64 PNG is written as the gallery pick and returned as the picker's result data.
        ImageIO.write(new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // After the pick, the app starts a crop activity for result; its output URI's last segment
        // names the file the app reads back.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop is written under the cache's "imagepicker/crop" folder before the OK result is
        // sent, so the file exists when the app looks for it.
        ImageIO.write(new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB), "png",
                new File(edit.getCacheDir(), "imagepicker/crop/" + out.getLastPathSegment()));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches; if nothing matches, the get throws.
        found.get(0).performClick();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void missingFieldsAreRefusedInOrderAndAProfileUnderReviewCannotBeSaved() throws Exception {
        Field users = server.store().getClass().getDeclaredField("users");
        users.setAccessible(true);
        // The store keeps users in a map keyed by uid; editing the entry for "100002" in place
        // changes what the server returns next.
        Map<String, Object> anchor2 = ((Map<String, Map<String, Object>>) users.get(server.store())).get("100002");
        anchor2.keySet().removeAll(Arrays.asList("cover", "province", "city", "age"));   // nor cover, area, birthday
        ProfileEditActivity edit = openFromMeTab("anchor2", "anchor2pw");   // anchor2 has no voice intro
        waitUntil("the profile", () -> "米娅".equals(text(edit, R.id.nameEt)));
        EditText name = edit.findViewById(R.id.nameEt);
        EditText sign = edit.findViewById(R.id.signEt);

        // A name of a single space counts as missing: once the cover is set, save still asks for a
        // nickname.
        name.setText(" ");
        sign.setText("");
        edit.findViewById(R.id.saveBtn).performClick();
        // The refusals come in a fixed order: cover, nickname, area, birthday, signature and
        // finally the voice recording.
        assertEquals(edit.getString(R.string.tip_first_upload_cover_please), ShadowToast.getTextOfLatestToast());
        pickCover(edit);
        // The cover upload is asynchronous, so save is pressed repeatedly until the toast moves on
        // from the cover to the nickname.
        waitUntil("the cover upload", () -> {
            edit.findViewById(R.id.saveBtn).performClick();
            return edit.getString(R.string.tip_input_nick_name_please).equals(ShadowToast.getTextOfLatestToast());
        });
        name.setText("米娅");
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals(edit.getString(R.string.tip_choose_area_please), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.locationTv).performClick();
        waitUntil("the area picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the area picker with its defaults gives the "Zhejiang Hangzhou" location.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the picked area", () -> "Zhejiang Hangzhou".equals(text(edit, R.id.locationTv)));
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals(edit.getString(R.string.tip_choose_birthday_please), ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.birthTv).performClick();
        // Confirming the date dialog without changes gives its default date, 2000-01-01.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(android.R.string.ok));
        assertEquals("2000-01-01", text(edit, R.id.birthTv));
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals(edit.getString(R.string.tip_input_autograph_please), ShadowToast.getTextOfLatestToast());
        sign.setText("夜猫子");
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals(edit.getString(R.string.tip_upload_recording_please), ShadowToast.getTextOfLatestToast());
        // Even after every other field is filled, the missing recording blocks the save, and the
        // editor stays open.
        assertFalse(edit.isFinishing());

        // The server puts the profile under review: the editor opens with saving disabled.
        anchor2.put("is_check", true);
        // A new editor is built from the old one's intent, so it loads the profile again and
        // reflects the flag.
        ProfileEditActivity again = Robolectric.buildActivity(ProfileEditActivity.class, edit.getIntent()).setup().get();
        waitUntil("the review state", () -> edit.getString(R.string.wait_examine).equals(text(again, R.id.saveBtn)));
        assertFalse(again.findViewById(R.id.saveBtn).isEnabled());
    }
}
