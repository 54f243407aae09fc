/*
 * Walks the identity verification flow that starts from the me tab. openFuncPage logs in, builds
 * the tab activity, switches to the me tab and waits for the expected certify status text. The
 * certify row then starts IdentityAuthActivity, which each test builds from the started intent.
 * pickPhoto feeds a generated image through the photo dialog and the gallery result, fill sets the
 * four text fields, and submitRefused waits for a refusal toast. certifyStatus reads
 * anchorCertifyStatus straight from the backend, so the stored state is checked and not only the
 * screen.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class IdentityAuthTest extends AppTestBase {

    private static TabMenuActivity openFuncPage(String account, String pw, String certifyText) {
        loginAs(account, pw);
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        // Each poll null-checks the label before reading it, so the wait covers both the tab's
        // views being inflated and the user info arriving.
        waitUntil("the certify state", () -> App.newUserInfo != null && tabs.findViewById(R.id.certifyStatusTv) != null
                && certifyText.equals(((TextView) tabs.findViewById(R.id.certifyStatusTv)).getText().toString()));
        return tabs;
    }

    /** Taps a card image, picks "album" in the dialog and returns this picture from the gallery. */
    private static void pickPhoto(IdentityAuthActivity a, int card, String name) throws Exception {
        // An 8x8 RGB PNG is written to the app cache, so the gallery result points at a real,
        // decodable image file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        a.findViewById(card).performClick();
        waitUntil("the photo dialog", () -> {
            // The dialog is found under the tag formed by CommonDialogFragment's class name, and
            // it must also have a view before its album button can be tapped.
            Fragment d = a.getSupportFragmentManager().findFragmentByTag(com.quararen.dialogfragment.CommonDialogFragment.class.getName());
            return d != null && d.getView() != null;
        });
        a.getSupportFragmentManager().findFragmentByTag(com.quararen.dialogfragment.CommonDialogFragment.class.getName())
                .getView().findViewById(R.id.tvSelectPhoto).performClick();
        // peek waits without consuming the request, and the get that follows removes the same
        // request so its intent can be answered.
        waitUntil("the gallery", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is delivered for that request intent with the file's Uri as data, the form a
        // gallery pick returns.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void fill(Activity a, String name, String id, String phone, String wechat) {
        ((EditText) a.findViewById(R.id.etRelName)).setText(name);
        ((EditText) a.findViewById(R.id.etCdCard)).setText(id);
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) a.findViewById(R.id.etWeiChat)).setText(wechat);
    }

    private static void submitRefused(Activity a, String toast) {
        a.findViewById(R.id.btnGotoIdentity).performClick();
        // The toast text is the only sign of refusal on screen; the callers check separately that
        // the backend status is unchanged.
        waitUntil("the refusal", () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static long certifyStatus(String uid) throws Exception {
        // The token comes from the server store's record for uid, not from App.loginInfo, so any
        // seeded user can be queried.
        String token = String.valueOf(server.store().user(uid).get("token"));
        return new JSONObject(post("getUserCenter", uid, token)).getJSONObject("data").getLong("anchorCertifyStatus");
    }

    @Test
    public void uploadBothCardPhotosAndSubmitThenTheReviewStateShows() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TabMenuActivity tabs = openFuncPage("viewer2", "viewer2pw", "Not verified");
        tabs.findViewById(R.id.mineCertifyView).performClick();
        Intent start = nextStarted(IdentityAuthActivity.class);
        // For a user who is not verified the row passes authStatus 3, and the form in
        // nestedScrollView is shown.
        assertEquals(3, start.getIntExtra("authStatus", -1));
        IdentityAuthActivity auth = Robolectric.buildActivity(IdentityAuthActivity.class, start).setup().get();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.nestedScrollView).getVisibility());

        pickPhoto(auth, R.id.ivIdCardForce, "front.png");
        pickPhoto(auth, R.id.ivIdCardReverse, "back.png");
        fill(auth, "张三", "330102199001011234", "13800138000", "zhangsan");
        auth.findViewById(R.id.btnGotoIdentity).performClick();
        // A successful submit replaces the form with the review panel, whose message mentions
        // chat_service.
        waitUntil("the review panel", () -> auth.findViewById(R.id.includeIdentityMsg).getVisibility() == View.VISIBLE
                && ((TextView) auth.findViewById(R.id.tvIdentityMsg)).getText().toString().contains("chat_service"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, auth.findViewById(R.id.nestedScrollView).getVisibility());
        // viewer2's backend status moves from 3 to 2 after the submit.
        assertEquals(2, certifyStatus("100012"));

        // From now on the certify row opens the review state directly.
        tabs.findViewById(R.id.mineCertifyView).performClick();
        // Status 2 is now passed in, so the review panel shows at once and the form stays hidden.
        IdentityAuthActivity again = Robolectric.buildActivity(IdentityAuthActivity.class, nextStarted(IdentityAuthActivity.class)).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.includeIdentityMsg).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.nestedScrollView).getVisibility());
    }

    @Test
    public void formRefusesMissingPhotosBadIdOrPhoneAndCertifiedUsersOnlyGetAToast() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openFuncPage("viewer1", "viewer1pw", "Not verified").findViewById(R.id.mineCertifyView).performClick();
        IdentityAuthActivity auth = Robolectric.buildActivity(IdentityAuthActivity.class, nextStarted(IdentityAuthActivity.class)).setup().get();
        fill(auth, "张三", "330102199001011234", "13800138000", "zhangsan");
        // The text fields are valid but no card photos were picked, so the refusal is about the
        // photos.
        submitRefused(auth, "请上传身份证照片");
        pickPhoto(auth, R.id.ivIdCardForce, "front.png");
        pickPhoto(auth, R.id.ivIdCardReverse, "back.png");
        fill(auth, "张三", "3301021990", "13800138000", "zhangsan");
        // Ten digits instead of eighteen is refused as an ID number.
        submitRefused(auth, "请填正确的身份证号");
        fill(auth, "张三", "330102199001011234", "23800138000", "zhangsan");
        // The same length starting with 2 is refused, while the number starting with 1 was
        // accepted in the other test.
        submitRefused(auth, "请填写正确的手机号");
        // None of the refused submits changed viewer1's (100011) backend status from 3.
        assertEquals(3, certifyStatus("100011"));

        TabMenuActivity tabs = openFuncPage("anchor1", "anchor1pw", "Verified");
        // Drains the starts left over from the earlier screens, so the last check sees only what
        // this click launched.
        started(IdentityAuthActivity.class);
        tabs.findViewById(R.id.mineCertifyView).performClick();
        // A verified anchor gets the tip_pass_authentication toast instead of the form.
        waitUntil("the toast", () -> tabs.getString(R.string.tip_pass_authentication).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(IdentityAuthActivity.class));
    }

    /** Whether the app started this screen since the last look (drains the started list). */
    private static boolean started(Class<?> cls) {
        // Pops every intent the application shadow recorded and ORs in each match, so the list is
        // emptied even after a hit; intents without a component never match.
        boolean found = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found |= i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }
}
