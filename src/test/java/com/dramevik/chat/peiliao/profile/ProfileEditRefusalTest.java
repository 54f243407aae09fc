package com.dramevik.chat.peiliao.profile;

import static com.dramevik.chat.peiliao.profile.ProfileEditTest.openFromMeTab;
import static com.dramevik.chat.peiliao.profile.ProfileEditTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

public class ProfileEditRefusalTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void missingFieldsAreRefusedInOrderAndAProfileUnderReviewCannotBeSaved() throws Exception {
        ProfileEditActivity edit = openFromMeTab("anchor2", "anchor2pw");   // anchor2 has no voice intro
        waitUntil("the profile", () -> "米娅".equals(text(edit, R.id.nameEt)));
        EditText name = edit.findViewById(R.id.nameEt);
        EditText sign = edit.findViewById(R.id.signEt);

        name.setText(" ");
        sign.setText("");
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals(edit.getString(R.string.tip_input_nick_name_please), ShadowToast.getTextOfLatestToast());
        name.setText("米娅");
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals(edit.getString(R.string.tip_input_autograph_please), ShadowToast.getTextOfLatestToast());
        sign.setText("夜猫子");
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals(edit.getString(R.string.tip_upload_recording_please), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // The server puts the profile under review: the editor opens with saving disabled.
        Field users = server.store().getClass().getDeclaredField("users");
        users.setAccessible(true);
        ((Map<String, Map<String, Object>>) users.get(server.store())).get("100002").put("is_check", true);
        ProfileEditActivity again = Robolectric.buildActivity(ProfileEditActivity.class, edit.getIntent()).setup().get();
        waitUntil("the review state", () -> edit.getString(R.string.wait_examine).equals(text(again, R.id.saveBtn)));
        assertFalse(again.findViewById(R.id.saveBtn).isEnabled());
    }
}
