/*
 * Drives the main tab activity under Robolectric. Clicking each tab must leave exactly one visible
 * tab fragment and select its icon, and an incoming C2C message must raise the unread dot to 1. A
 * kick by a login of the same account elsewhere must show the forced-exit dialog. Confirm logs the
 * same uid back into IM and reloads the conversation row, while cancel clears the saved user and
 * routes through ChatStartActivity to the login screen. Each test clears saved state first and
 * tears the tabs down afterwards.
 */
package com.dramevik.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.peiliao.avtivity.ChatLoginActivity;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;
import com.dramevik.chat.peiliao.circle.CircleFragment;
import com.dramevik.chat.peiliao.fragment.MessageFragment;
import com.dramevik.chat.peiliao.home.HomePeiliaoFragment;
import com.dramevik.chat.peiliao.mine.MineFragment;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main tabs with their unread dot, and the forced re-login. */
public class TabMenuAndReloginTest extends AppTestBase {

    /** Each test starts as on a fresh install: no saved user (statics outlive a test method). */
    @Before
    public void noSavedUser() {
        CacheDataManager.getInstance().deleteAll();
        App.loginInfo = null;
    }

    /** Closes the tabs, so their exit receiver (kept by the static LocalBroadcastManager) goes. */
    @After
    public void closeTheTabs() {
        // The controller is still null when a test never opened the tabs; pause, stop and destroy
        // run in lifecycle order.
        if (tabsController != null) tabsController.pause().stop().destroy();
    }

    private ActivityController<TabMenuActivity> tabsController;

    private TabMenuActivity openTabs() {
        tabsController = Robolectric.buildActivity(TabMenuActivity.class).setup();
        return tabsController.get();
    }

    @Test
    public void tabsSwitchFragmentsAndIconsAndAnIncomingMessageShowsTheUnreadDot() throws Exception {
        loginAs("viewer1", "viewer1pw");
        TabMenuActivity tabs = openTabs();
        // The labels are checked by their text, so a changed string resource fails here before any
        // click.
        assertNotNull(byText(tabs.findViewById(R.id.ll_message), "Message"));
        assertNotNull(byText(tabs.findViewById(R.id.rl_me), "Me"));
        assertShown(tabs, HomePeiliaoFragment.class, R.id.iv_tab_home);
        tabs.findViewById(R.id.ll_tab_circle).performClick();
        assertShown(tabs, CircleFragment.class, R.id.iv_tab_circle);
        tabs.findViewById(R.id.rl_me).performClick();
        assertShown(tabs, MineFragment.class, R.id.iv_tab_me);
        tabs.findViewById(R.id.ll_message).performClick();
        assertShown(tabs, MessageFragment.class, R.id.iv_tab_message);
        // Selection is exclusive: the home icon has lost its selected state once another tab was
        // chosen.
        assertFalse(tabs.findViewById(R.id.iv_tab_home).isSelected());

        TextView dot = tabs.findViewById(R.id.tv_message_pot);
        assertEquals(View.GONE, dot.getVisibility());
        // User 100001 sends one text element to the logged-in uid, so the unread count is one and
        // the dot must read 1.
        send("100001", "C2C", App.loginInfo.uid, textElem("hello"));
        // The message arrives asynchronously through the relay, so the test polls instead of
        // asserting at once.
        waitUntil("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
        assertEquals("1", dot.getText().toString());
    }

    @Test
    public void loginElsewhereAsksToLogInAgainOkLogsBackInCancelGoesToLogin() throws Exception {
        loginAs("viewer2", "viewer2pw");
        // Taken now so the later IM-login and kick checks compare against this account's uid.
        String uid = App.loginInfo.uid;
        TabMenuActivity tabs = openTabs();
        tabs.findViewById(R.id.ll_message).performClick();

        // The same account logs in on another device: this one is forced offline.
        assertTrue(relay("im/login", "{\"uid\":\"" + uid + "\",\"sig\":\"other-device\"}").contains("\"code\":0"));
        // Waiting for the dialog first makes both sends below happen while this device is offline.
        AlertDialog dialog = exitDialog();
        // two messages meanwhile reach this device together once it is back: the row shows the newer
        send("100001", "C2C", uid, chatText("100001", "are you there?"));
        send("100001", "C2C", uid, chatText("100001", "hello?"));
        // The dialog's content view must carry the other-device kick text, not a generic message.
        assertEquals(tabs.getString(R.string.login_kick_other_device),
                text(dialog.getWindow().getDecorView(), R.id.content));
        dialog.getWindow().findViewById(R.id.btnConfirm).performClick();
        // Confirm starts an IM login again; the wait ends once TIMManager reports this same uid as
        // the logged-in user.
        waitUntil("the IM login again", () -> uid.equals(TIMManager.getInstance().getLoginUser()));
        android.support.v7.widget.RecyclerView list = tabs.findViewById(R.id.recyclerview);
        // The row must show only the newer text: the older message must not be the one displayed
        // after both arrive together.
        waitUntil("the conversation row", () -> row(list, 2) != null
                && byText(row(list, 2), "are you there?") == null && byText(row(list, 2), "hello?") != null);
        assertFalse(dialog.isShowing());

        // A second kick with the same uid must raise a fresh exit dialog, this time answered with
        // cancel.
        assertTrue(relay("im/login", "{\"uid\":\"" + uid + "\",\"sig\":\"other-device\"}").contains("\"code\":0"));
        exitDialog().getWindow().findViewById(R.id.btnCancel).performClick();
        Intent start = nextStarted(ChatStartActivity.class);
        // The start screen gets the extra edit set to 1 and the saved user is gone; built from
        // that intent, it must go on to ChatLoginActivity.
        assertEquals("1", start.getStringExtra("edit"));
        assertNull(CacheDataManager.getInstance().loadUser());
        Robolectric.buildActivity(ChatStartActivity.class, start).setup();
        nextStarted(ChatLoginActivity.class);
    }

    /**
     * Polls until the latest AlertDialog is showing and holds a btnConfirm view, which tells the
     * exit dialog apart from any other alert, then returns it.
     */
    private static AlertDialog exitDialog() {
        waitUntil("the forced-exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btnConfirm) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles the main looper so pending fragment transactions commit, then counts the added,
     * unhidden fragments whose tag starts with tab_. Exactly one must exist and be of the expected
     * class, and the tab's icon must be selected. A null tag becomes the string null and is not
     * counted.
     */
    private static void assertShown(TabMenuActivity tabs, Class<? extends Fragment> cls, int iconId) {
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && String.valueOf(f.getTag()).startsWith("tab_")) {
                shown++;
                assertEquals(cls, f.getClass());
            }
        }
        assertEquals(1, shown);
        assertTrue(tabs.findViewById(iconId).isSelected());
    }
}
