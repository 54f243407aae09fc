/*
 * Drives the Me tab of the main tab screen for a logged-in anchor. A helper logs in, builds
 * TabMenuActivity and taps the Me tab. The test first waits for the header to load from the
 * server. It then checks that the invite dialog appears on the second visit but not on a third,
 * and that each header button starts the expected screen with the expected extras.
 */
package com.dramevik.chat.peiliao.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.peiliao.avtivity.FansOrFollowListActivity;
import com.dramevik.chat.peiliao.avtivity.PictureViewer;
import com.dramevik.chat.peiliao.profile.ProfileEditActivity;
import com.dramevik.chat.peiliao.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MeTabTest extends AppTestBase {

    /**
     * Login must come before the activity is built, so the tab loads this account's data on setup.
     */
    private static TabMenuActivity openMeTab(String account, String pw) {
        loginAs(account, pw);
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        return tabs;
    }

    @Test
    public void meTabShowsTheHeaderPagesInviteOnceAndItsButtons() throws Exception {
        TabMenuActivity tabs = openMeTab("anchor1", "anchor1pw");
        // The name view may not exist until the Me page is inflated, hence the null check before
        // reading its text.
        waitUntil("the header", () -> tabs.findViewById(R.id.nameTv) != null && "莉莉".equals(text(tabs, R.id.nameTv)));
        assertEquals("ID 100001", text(tabs, R.id.noTv));
        assertEquals("喜欢唱歌，聊聊天吧", text(tabs, R.id.desTv));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.mineTab).getVisibility());
        assertEquals(3, ((android.support.design.widget.TabLayout) tabs.findViewById(R.id.mineTab)).getTabCount());

        // Coming back to the tab shows the invite picture once for this user.
        assertNull(ShadowDialog.getLatestDialog());
        // Leaving for the home tab and coming back is what triggers the invite dialog; the first
        // visit alone shows none, as the null check above proves.
        tabs.findViewById(R.id.ll_home).performClick();
        tabs.findViewById(R.id.rl_me).performClick();
        waitUntil("the invite dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog invite = ShadowDialog.getLatestDialog();
        invite.dismiss();
        tabs.findViewById(R.id.ll_home).performClick();
        tabs.findViewById(R.id.rl_me).performClick();
        // The condition holds at its first check; it is used as a settle step before the dialog is
        // examined.
        waitUntil("idle", () -> true);
        // The latest dialog is still the dismissed one and it is not showing, so the repeat visit
        // opened no second invite.
        assertEquals(invite, ShadowDialog.getLatestDialog());
        assertTrue(!invite.isShowing());

        tabs.findViewById(R.id.editBtn).performClick();
        nextStarted(ProfileEditActivity.class);
        tabs.findViewById(R.id.settingBtn).performClick();
        nextStarted(SettingActivity.class);
        tabs.findViewById(R.id.fansNumTv).performClick();
        // The same activity hosts both lists; the "FRAGMENT_NAME" extra picks fans or follows.
        assertEquals("FansListFragment", nextStarted(FansOrFollowListActivity.class).getStringExtra("FRAGMENT_NAME"));
        tabs.findViewById(R.id.focusNumTv).performClick();
        assertEquals("FollowListFragment", nextStarted(FansOrFollowListActivity.class).getStringExtra("FRAGMENT_NAME"));
        tabs.findViewById(R.id.headIv).performClick();
        // The avatar opens the picture viewer in edit mode, since the Me tab shows the user's own
        // picture.
        assertTrue(nextStarted(PictureViewer.class).getBooleanExtra("isEdit", false));
    }
}
