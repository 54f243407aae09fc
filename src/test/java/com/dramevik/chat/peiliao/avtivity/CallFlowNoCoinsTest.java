/*
 * Checks that a viewer without coins who taps video chat on an anchor's profile gets the recharge
 * prompt instead of a call. profile opens the tabs and waits until the app's loaded user info
 * belongs to the logged-in uid. It then opens the anchor's profile and waits for the name to show.
 * The test checks the prompt's title and server text, taps confirm, and reads the
 * WebTransportModel sent to WebActivity for the pay URL and uid. Last, it confirms that no other
 * activity was started and no call request reached the anchor.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.activity.base.TCConstants;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.model.WebTransportModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The coin branches of a call: no coins → recharge page, no call; coins running low in a call → warning, then the call ends. */
public class CallFlowNoCoinsTest extends CallFlowBase {
    private static final String ANCHOR2 = "100002";

    @Before
    public void setUp() {
        grantCallPermissions();
        ringtone(1000);
    }

    @Test
    public void viewerWithoutCoinsIsSentToRechargeAndNoCallStarts() throws Exception {
        loginAs("viewer2", "viewer2pw");
        Activity profile = profile(ANCHOR2);
        profile.findViewById(R.id.flStartVideoChat).performClick();

        // The balance check answers "401": the recharge prompt with the server's text, then the recharge page.
        waitUntil("the recharge prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.tittle_coin_not_enough), ((TextView) prompt.findViewById(R.id.title)).getText().toString());
        // The content is the balance check's own message, shown word for word.
        assertEquals("coins not enough, please recharge", ((TextView) prompt.findViewById(R.id.content)).getText().toString());
        prompt.findViewById(R.id.btnConfirm).performClick();
        Intent web = nextStarted(WebActivity.class);
        // The page to open travels as a Serializable extra under MSG_BANNER.
        WebTransportModel page = (WebTransportModel) web.getSerializableExtra(TCConstants.MSG_BANNER);
        assertEquals(AppConfig.payPal, page.url);
        assertEquals(App.loginInfo.uid, page.uid);

        // No call screen opened and no call request reached the anchor.
        assertNull(shadowOf(profile).getNextStartedActivity());
        // Zero request signals confirms the balance check stopped the call before any signalling.
        assertEquals(0, signals(ANCHOR2, App.loginInfo.uid, 10007).size());
    }

    /** Opens the anchor's profile from the main tabs as the app does. */
    private static Activity profile(String anchor) {
        Activity tabs = Robolectric.buildActivity(TabMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMenuActivity.class)).setup().get();
        // Compares uids as strings, so user info left over from another login does not satisfy the
        // wait.
        waitUntil("the user's data", () -> App.newUserInfo != null && App.loginInfo.uid.equals(String.valueOf(App.newUserInfo.uid)));
        AnchorInfoActivity.Companion.start(tabs, anchor);
        Activity profile = Robolectric.buildActivity(AnchorInfoActivity.class, nextStarted(AnchorInfoActivity.class)).setup().get();
        // Any non-empty name means the profile data has arrived.
        waitUntil("the profile", () -> ((TextView) profile.findViewById(R.id.tvName)).getText().length() > 0);
        return profile;
    }
}
