/*
 * Drives the profile editor through Robolectric: log in, open the me tab, tap its edit button,
 * then build ProfileEditActivity from the intent nextStarted returns for it. The test checks the
 * loaded name, location, birthday and tag count, then the two-tag cap on the tag flow layout and
 * replacing the name. Saving must finish the activity with RESULT_OK, and the server's detail
 * reply must carry the new nickname, sign and tag ids while keeping the existing voice file.
 * openFromMeTab is static so the voice intro test opens the editor the same way.
 */
package com.dramevik.chat.peiliao.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileEditTest extends AppTestBase {

    /**
     * Shared entry path for both profile tests; the click on editBtn must come before nextStarted,
     * or there is no started ProfileEditActivity intent to build from.
     */
    static ProfileEditActivity openFromMeTab(String account, String pw) {
        loginAs(account, pw);
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        // Clicking editBtn before the me tab has built it would hit a null view, so this wait
        // comes first; App.newUserInfo must also be loaded before the editor opens.
        waitUntil("the me tab", () -> tabs.findViewById(R.id.editBtn) != null && App.newUserInfo != null);
        tabs.findViewById(R.id.editBtn).performClick();
        return Robolectric.buildActivity(ProfileEditActivity.class, nextStarted(ProfileEditActivity.class)).setup().get();
    }

    @Test
    public void editLoadsTheProfileAndSavesNameSignAndAtMostTwoTags() throws Exception {
        ProfileEditActivity edit = openFromMeTab("anchor1", "anchor1pw");
        ViewGroup tags = edit.findViewById(R.id.tagFlowlayout);
        // More than three tag children are needed because the steps below click child 2, and the
        // name check shows the profile reply has arrived.
        waitUntil("the profile and tags", () -> "莉莉".equals(text(edit, R.id.nameEt)) && tags.getChildCount() > 3);
        assertEquals("浙江 杭州", text(edit, R.id.locationTv));
        assertEquals("1998-04-12", text(edit, R.id.birthTv));
        assertEquals("(2/2)", text(edit, R.id.tagCountTv));
        assertTrue(edit.findViewById(R.id.saveBtn).isEnabled());
        orderNoticeArrives();                       // a viewer's order while editing changes nothing here

        // The count starts at (2/2), so with both slots taken this click changes nothing; after
        // child 0 is turned off to (1/2), the same child 2 is accepted and the count is (2/2)
        // again.
        tags.getChildAt(2).performClick();          // a third tag is refused
        assertEquals("(2/2)", text(edit, R.id.tagCountTv));
        tags.getChildAt(0).performClick();          // tag 1 off
        assertEquals("(1/2)", text(edit, R.id.tagCountTv));
        tags.getChildAt(2).performClick();          // tag 3 on
        assertEquals("(2/2)", text(edit, R.id.tagCountTv));
        EditText name = edit.findViewById(R.id.nameEt);
        // Replacing the range 0 to length swaps the old name for eight characters in one edit, and
        // the assert shows the field keeps all eight.
        name.getText().replace(0, name.length(), "莉莉莉莉莉莉莉莉");   // a name at the limit replaces the old one whole
        assertEquals("莉莉莉莉莉莉莉莉", name.getText().toString());
        name.setText("莉莉酱");
        ((EditText) edit.findViewById(R.id.signEt)).setText("新的签名");

        edit.findViewById(R.id.saveBtn).performClick();
        waitUntil("the save", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        String detail = post("getDetailUserinfo", App.loginInfo.uid, App.loginInfo.token, "uid", App.loginInfo.uid);
        assertTrue(detail, detail.contains("\"nickname\":\"莉莉酱\"") && detail.contains("\"sign\":\"新的签名\""));
        // The trailing comma in "\"id\":1," keeps the check from matching ids such as 10 or 13, so
        // only tag 1 itself must be gone while tags 3 and 7 remain.
        assertTrue(detail, detail.contains("\"id\":3") && detail.contains("\"id\":7") && !detail.contains("\"id\":1,"));
        assertTrue(detail, detail.contains("voice1.wav"));
    }
}
