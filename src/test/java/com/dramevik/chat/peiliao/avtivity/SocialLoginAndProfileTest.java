/*
 * Drives the social sign-in buttons on ChatLoginActivity and the first-time profile form on
 * BaseInfoActivity, against the test server that AppTestBase exposes as server. The account a
 * social click signs in as comes from the "chat.social.account" system property; when it is unset,
 * the QQ click ends in the cancel toast. The @Before method empties the cached user and
 * App.loginInfo so every test starts signed out. The @After method clears the property so no
 * account carries over into the next test. The profile test reads the page's private avatar field
 * by reflection and confirms pickers by walking the dialog's view tree.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.db.CacheDataManager;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Social login and the first-time profile. */
public class SocialLoginAndProfileTest extends AppTestBase {

    /** Each test starts as on a fresh install: no saved user (statics outlive a test method). */
    @Before
    public void noSavedUser() {
        CacheDataManager.getInstance().deleteAll();
        // The in-memory login is reset along with the stored one, or a login assertion could read
        // the previous test's user.
        App.loginInfo = null;
    }

    @After
    public void signOutOfTheSocialClient() {
        // Without this, a later test in the same JVM would sign in as the last account set here
        // instead of reaching the cancel path.
        System.clearProperty("chat.social.account");
    }

    @Test
    public void newSocialAccountOpensTheProfileScreen() {
        // The same value is expected to come back as both the token and the display name in the
        // profile intent.
        System.setProperty("chat.social.account", "wx-newcomer");
        ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_weixin).performClick();
        // This account has no profile on the server yet, so the click must open BaseInfoActivity
        // and not the tabs.
        Intent profile = nextStarted(BaseInfoActivity.class);
        assertEquals("wx-newcomer", profile.getStringExtra("wxToken"));
        assertEquals("wx-newcomer", profile.getStringExtra("name"));
        // The referer records which social button was used.
        assertEquals("weixin", profile.getStringExtra("referer"));
    }

    @Test
    public void cancelledSignInOpensNothingAndAKnownSocialAccountGoesStraightIn() throws Exception {
        ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        // The property is unset here, so the sign-in reports cancellation; the toast arrives
        // asynchronously, hence the wait.
        waitUntil("the cancel message", () -> "canceled".equals(ShadowToast.getTextOfLatestToast()));
        assertNoScreenOpened();

        // Saves a profile for qq-regular through saveBaseInfo with no uid or token, so the next
        // sign-in finds a known account and skips the profile screen.
        post("saveBaseInfo", null, null, "wxtoken", "qq-regular", "nickname", "Regular", "sex", "1", "referer", "qq");
        System.setProperty("chat.social.account", "qq-regular");
        login.findViewById(R.id.btn_login_qq).performClick();
        nextStarted(TabMenuActivity.class);
        assertEquals("Regular", App.loginInfo.nickname);
        // The IM session must be opened for the same uid the app signed in as.
        assertEquals(App.loginInfo.uid, TIMManager.getInstance().getLoginUser());
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstTimeProfileIsSavedAndOpensTheTabs() throws Exception {
        // As ChatLoginActivity builds it for a new Facebook account (no picture, sex unknown).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseInfoActivity.class)
                .putExtra("wxToken", "fb-first").putExtra("name", "").putExtra("headimgurl", "")
                .putExtra("sex", "").putExtra("referer", "facebook");
        BaseInfoActivity page = Robolectric.buildActivity(BaseInfoActivity.class, intent).setup().get();

        // The avatar check runs before the nickname check: this first save is refused for the
        // avatar even though the name is also empty.
        page.findViewById(R.id.btn_save_base_info).performClick();
        assertEquals(page.getString(R.string.tip_choose_the_head_please), ShadowToast.getTextOfLatestToast());
        // The cropper hands back the picture; it is uploaded and becomes the avatar.
        page.onActivityResult(264, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
        // The upload runs in the background; the avatar field holds a URL on the test server only
        // once it completes, and before that String.valueOf yields something that does not match.
        waitUntil("the avatar upload", () -> String.valueOf(avatarOf(page)).startsWith(server.baseUrl()));
        page.findViewById(R.id.btn_save_base_info).performClick();
        // With the avatar set, the empty name passed in the intent is now what blocks the save.
        assertEquals(page.getString(R.string.tip_input_nickname_please), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.et_base_name)).setText("Newbie");
        page.findViewById(R.id.et_base_gender).performClick();
        // Keeps the picker's preselected value, which the next assertion expects to be male.
        confirmPicker();
        assertEquals(page.getString(R.string.xml_male), ((TextView) page.findViewById(R.id.et_base_gender)).getText().toString());
        page.findViewById(R.id.et_base_area).performClick();
        waitUntil("the area picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the dialog so the area text is filled in before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen area is not known in advance, so it is recorded here and later compared with
        // the province and city the server stored.
        String area = ((TextView) page.findViewById(R.id.et_base_area)).getText().toString();
        page.findViewById(R.id.et_base_birthday).performClick();
        confirmPicker();
        String birthday = ((TextView) page.findViewById(R.id.et_base_birthday)).getText().toString();
        // Only the format is checked, since the preselected date is not fixed by the test.
        assertTrue(birthday, birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}"));

        page.findViewById(R.id.btn_save_base_info).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Saving asks for confirmation first; its confirm button sits in the dialog's own layout,
        // so it is found through the window.
        confirm.getWindow().findViewById(R.id.btnConfirm).performClick();
        nextStarted(TabMenuActivity.class);
        assertTrue(page.isFinishing());

        // Reads the stored record straight from the server's store rather than through the app.
        Map<String, Object> saved = server.store().user(App.loginInfo.uid);
        assertEquals("Newbie", saved.get("nickname"));
        assertEquals(App.loginInfo.uid, TIMManager.getInstance().getLoginUser());
        assertEquals(avatarOf(page), saved.get("avatar"));
        // String.valueOf accepts the sex whether it is stored as a number or a string; male is
        // "1".
        assertEquals("1", String.valueOf(saved.get("sex")));
        // The birthday text is stored under the "age" key unchanged.
        assertEquals(birthday, saved.get("age"));
        // The area label must begin with the province followed directly by the city, so a province
        // "X" and city "Y" need a label starting with "XY".
        assertTrue(area, !String.valueOf(saved.get("province")).isEmpty()
                && area.startsWith(String.valueOf(saved.get("province")) + saved.get("city")));
    }

    private static void assertNoScreenOpened() {
        // Drains every recorded start; an intent without a component passes, while any intent
        // naming an activity fails with that intent as the message.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(String.valueOf(i), i.getComponent());
        }
    }

    /** Presses the confirm button of the picker dialog on top (cancel, title, confirm bar). */
    private static void confirmPicker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker's content root has as its first child a bar laid out as cancel, title,
        // confirm, so index 2 is confirm; a change to that layout breaks this walk.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    private static Object avatarOf(BaseInfoActivity page) throws Exception {
        // Reads the private "avatar" field by name; renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        Field f = BaseInfoActivity.class.getDeclaredField("avatar");
        f.setAccessible(true);
        return f.get(page);
    }
}
