/*
 * Drives the anchor profile screen as a logged-in viewer under Robolectric and checks each action
 * both on screen and against the backend. enter logs in and builds the tab activity, then waits
 * until App.newUserInfo is set, so it must run before open. open builds AnchorInfoActivity for a
 * uid and waits until one of the two profile layouts has rendered. The backend checks call post
 * with the uid and token from App.loginInfo, so they also depend on the login done in enter.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.PrivateChatActivity;
import com.dramevik.chat.application.App;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A viewer opens an anchor's profile and acts on it. */
public class HomeProfileAnchorInfoTest extends AppTestBase {

    /**
     * Returns only after the profile load has either filled the anchor title or shown the user
     * root, so callers can read views without racing the profile request.
     */
    private static AnchorInfoActivity open(String uid) {
        // As AnchorInfoActivity.start(context, uid) builds it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AnchorInfoActivity.class).putExtra("anchorUid", uid);
        AnchorInfoActivity a = Robolectric.buildActivity(AnchorInfoActivity.class, i).setup().get();
        // updateView fills an anchor's title, or shows the root of a user's profile.
        waitUntil("profile loaded", () -> text(a, R.id.tvTittle).length() > 0
                || a.findViewById(R.id.rootUser).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Asks the backend, not the screen, whether the logged-in user follows touid by reading
     * data.is_follow from the getUserIsFollow reply; a missing key throws JSONException and fails
     * the test.
     */
    private static boolean following(String touid) throws Exception {
        return new JSONObject(post("getUserIsFollow", App.loginInfo.uid, App.loginInfo.token, "touid", touid))
                .getJSONObject("data").getBoolean("is_follow");
    }

    /**
     * Menu items live in the popup's content view, not in the activity's view tree, so they are
     * found through the latest popup the application shadow recorded after the menu button is
     * clicked.
     */
    private static View menuItem(AnchorInfoActivity a, int id) {
        a.findViewById(R.id.ivFunMenu).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView().findViewById(id);
    }

    /** Logs in and opens the main tabs, whose home tab loads the user's own info as the app does. */
    private static void enter(String account, String pw) {
        loginAs(account, pw);
        // The built controller is not kept; only the home tab's load of the user's own info
        // matters here.
        Robolectric.buildActivity(com.dramevik.chat.activity.TabMenuActivity.class).setup();
        waitUntil("own user info", () -> App.newUserInfo != null);
    }

    @Test
    public void anotherUsersAvatarOpensWithoutReplacingOnesOwn() {
        enter("viewer1", "viewer1pw");
        open("100001").findViewById(R.id.ivHeader).performClick();
        Intent viewer = nextStarted(com.dramevik.chat.peiliao.avtivity.PictureViewer.class);
        // Defaulting the lookup to true means a missing isEdit extra fails the assertion instead
        // of passing it.
        assertEquals(false, viewer.getBooleanExtra("isEdit", true));
    }

    @Test
    public void viewerSeesAnAnchorProfileAndFollowsGreetsChatsReportsBlocksAndShares() throws Exception {
        enter("viewer1", "viewer1pw");
        AnchorInfoActivity a = open("100001");
        // uid 100001 is an anchor, so the anchor layout, not the user layout, must be visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rootAnchor).getVisibility());
        assertEquals("莉莉", ((TextView) a.findViewById(R.id.tvTittle)).getText().toString());
        // her circle posts are photos: no play icon, and a tile opens the photo viewer
        RecyclerView circle = a.findViewById(R.id.recyCircle);
        // Waiting on exactly two laid-out children also waits for the adapter to be set and its
        // tiles bound.
        waitUntil("circle tiles", () -> circle.getChildCount() == 2);
        assertEquals(View.GONE, circle.getChildAt(0).findViewById(R.id.ivPlay).getVisibility());
        circle.getChildAt(0).performClick();
        // Only the class of the started intent is checked, not which photo it carries.
        nextStarted(PhotoListActivity.class);

        a.findViewById(R.id.clFollow).performClick();
        // Following swaps clFollow for the tvFollowed label; the backend is then asked directly,
        // so a change that only toggles views would fail.
        waitUntil("followed", () -> a.findViewById(R.id.tvFollowed).getVisibility() == View.VISIBLE);
        assertTrue(following("100001"));
        // Tapping the followed label unfollows, and the wait is on clFollow becoming visible
        // again.
        a.findViewById(R.id.tvFollowed).performClick();
        waitUntil("unfollowed", () -> a.findViewById(R.id.clFollow).getVisibility() == View.VISIBLE);
        assertTrue(!following("100001"));

        a.findViewById(R.id.liaoYiLiao).performClick();
        waitUntil("greeted", () -> a.findViewById(R.id.tvLiaoed).getVisibility() == View.VISIBLE);
        // A greeting must both show tvLiaoed and put the viewer in the anchor's listPullUser
        // reply, matched as a substring of the raw text.
        assertTrue(post("listPullUser", App.loginInfo.uid, App.loginInfo.token, "anchorId", "100001").contains(App.loginInfo.uid));

        a.findViewById(R.id.tvPrivateChat).performClick();
        nextStarted(PrivateChatActivity.class);

        a.findViewById(R.id.flStartVideoChat).performClick();
        // The video chat entry passes the anchor uid to the preview screen as peer_id.
        assertEquals("100001", nextStarted(ViewerChatCPrewActivity.class).getStringExtra("peer_id"));

        menuItem(a, R.id.rlReportUser).performClick();
        // The report entry in the overflow menu passes the anchor uid to ReportActivity as
        // key_uid.
        assertEquals("100001", nextStarted(ReportActivity.class).getStringExtra("key_uid"));

        a.findViewById(R.id.ivShare).performClick();
        // The share sheet is a DialogFragment added under the tag aa; the fragment is looked up
        // again after the wait because it exists only once its transaction has run.
        waitUntil("share sheet", () -> a.getSupportFragmentManager().findFragmentByTag("aa") != null);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("aa");
        assertNotNull(sheet.getDialog());
        // A share target must both toast share_success and dismiss the sheet, which the second
        // wait checks by the tag disappearing.
        sheet.getView().findViewById(R.id.ivShareWeichat).performClick();
        waitUntil("shared", () -> a.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("sheet closed", () -> a.getSupportFragmentManager().findFragmentByTag("aa") == null);

        menuItem(a, R.id.rlAddBlackList).performClick();
        waitUntil("blocked", () -> a.getString(R.string.tip_add_black_success).equals(ShadowToast.getTextOfLatestToast()));
        // The blacklist check matches the literal text "uid":"100001", so it relies on the reply
        // writing uid as a JSON string.
        assertTrue(post("getblacklist", App.loginInfo.uid, App.loginInfo.token).contains("\"uid\":\"100001\""));
    }
}
