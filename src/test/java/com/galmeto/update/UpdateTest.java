/*
 * Drives UpdateHelper.startCheck with hand-built UpDataModel objects and inspects the
 * CommonDialogFragment it shows. A model one code ahead gives a closable dialog. Pressing update
 * then downloads the APK into the cache folder and starts an ACTION_VIEW intent with the
 * package-archive MIME type. A model that is not ahead shows no dialog. One more than
 * MAX_CODE_DIFF_COMPULSORY ahead is flagged compulsory: the close icon is gone and the fragment
 * cannot be cancelled. findInDialogs looks the fragment up by its class-name tag, and
 * nextStartedAction drains started intents until one matches.
 */
package com.galmeto.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateTest extends AppTestBase {

    /**
     * The code is 1 + codesAhead, so the tests treat code 1 as the installed version. For example,
     * newer(1) gives code "2", and newer(0) gives "1", which must not be offered.
     */
    private static UpDataModel newer(int codesAhead) {
        UpDataModel model = new UpDataModel();
        model.setCode(String.valueOf(1 + codesAhead));
        model.setUrl(AppConfig.BASE_URL + "web/update");
        model.setVersion("2.0");
        model.setDestxt("Faster calls");
        return model;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedWithProgressAndHandedToTheInstaller() {
        ChatStartActivity host = Robolectric.buildActivity(ChatStartActivity.class).setup().get();
        new UpdateHelper().startCheck(host, newer(1), null);
        waitUntil("the update dialog", () -> host.getWindow() != null && findInDialogs(host, R.id.btnUpdate1) != null);
        View close = findInDialogs(host, R.id.ivUpdateClose);
        assertEquals(View.VISIBLE, close.getVisibility());

        findInDialogs(host, R.id.btnUpdate1).performClick();
        Intent install = nextStartedAction(host, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file name is built from the model's code. newer(1) has code "2", so the
        // file is cache/update/2update.apk, and a length above 0 shows bytes were actually
        // written.
        assertTrue(new java.io.File(host.getCacheDir(), "update/2update.apk").length() > 0);
    }

    @Test
    public void aVersionFarAheadIsCompulsoryAndOneNotNewerIsNotOffered() {
        ChatStartActivity host = Robolectric.buildActivity(ChatStartActivity.class).setup().get();
        new UpdateHelper().startCheck(host, newer(0), null);
        // Runs everything posted to the main looper, so a dialog that startCheck would show
        // already exists before the null check. Without this the check could pass just because
        // nothing has run yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, findInDialogs(host, R.id.btnUpdate1));

        UpDataModel far = newer(UpdateHelper.MAX_CODE_DIFF_COMPULSORY + 1);
        new UpdateHelper().startCheck(host, far, null);
        waitUntil("the compulsory dialog", () -> findInDialogs(host, R.id.ivUpdateClose) != null);
        // The model itself must report compulsory after the check, because it is what marks the
        // dialog as one that cannot be closed.
        assertTrue(far.isCompulsory());
        assertEquals(View.GONE, findInDialogs(host, R.id.ivUpdateClose).getVisibility());
        assertFalse(((android.support.v4.app.DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(com.quararen.dialogfragment.CommonDialogFragment.class.getName())).isCancelable());
    }

    /**
     * Gives null both when no fragment with that tag is added and when its view is not created
     * yet. This lets the wait conditions poll it before the dialog exists without throwing.
     */
    private static View findInDialogs(ChatStartActivity host, int id) {
        android.support.v4.app.Fragment f = host.getSupportFragmentManager()
                .findFragmentByTag(com.quararen.dialogfragment.CommonDialogFragment.class.getName());
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    /**
     * The one-element array lets the lambda hand back its result, because a lambda may only
     * capture effectively final locals.
     */
    private static Intent nextStartedAction(ChatStartActivity host, String action) {
        final Intent[] found = new Intent[1];
        waitUntil("an intent " + action, () -> {
            // Each poll takes intents off the application's started-activity queue and drops any
            // whose action differs. Those dropped intents cannot be checked afterwards.
            for (Intent i; (i = shadowOf(host.getApplication()).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
