/*
 * Covers the launcher ChatStartActivity and password login on ChatLoginActivity. It checks where
 * the launcher sends a new user, a saved user and a user coming back after logout, and that a
 * newer server version shows the update dialog before going on. Signed-in state lives in statics
 * and the cache, so the @After method clears both after every test. The update test edits the test
 * server's private config map by reflection and restores it in a finally block.
 */
package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.db.CacheDataManager;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stub.server.Store;

public class StartAndLoginTest extends AppTestBase {

    /** Statics outlive a test method: each test leaves no saved user behind, as a logout would. */
    @After
    public void forgetTheSavedUser() {
        CacheDataManager.getInstance().deleteAll();
        App.loginInfo = null;
    }

    @Test
    public void newUserGoesFromLauncherToLoginAndInToTheTabs() {
        // The database helper already exists at app start, before any activity is built.
        assertNotNull(App.sDatabaseHelper);
        assertNull(App.loginInfo);
        Robolectric.buildActivity(ChatStartActivity.class).setup();
        // With no saved user, the launcher opens the login screen.
        nextStarted(ChatLoginActivity.class);

        ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText("viewer1");
        ((EditText) login.findViewById(R.id.passWord)).setText("viewer1pw");
        login.findViewById(R.id.btn_login).performClick();
        nextStarted(TabMenuActivity.class);
        assertTrue(login.isFinishing());
        // A successful login is also written to the cache, and that cached user is what the
        // launcher finds on the next start.
        assertEquals(App.loginInfo.uid, CacheDataManager.getInstance().loadUser().uid);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() {
        ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class).setup().get();
        // This first click goes out with both fields empty; the single-toast check below shows it
        // produces no toast and no request.
        login.findViewById(R.id.btn_login).performClick();
        ((EditText) login.findViewById(R.id.userId)).setText("anchor1");
        ((EditText) login.findViewById(R.id.passWord)).setText("nope");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(1, ShadowToast.shownToastCount());
        // The refusal text comes from the server, so only its presence is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
            // Any started activity is allowed except the tabs; an intent without a component is
            // compared as the string "null".
            assertNotEquals(TabMenuActivity.class.getName(), String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
    }

    @Test
    public void savedLoginGoesStraightBackInButAfterALogoutToLogin() {
        loginAs("viewer1", "viewer1pw");
        String uid = App.loginInfo.uid;
        // Only the IM session is ended; the cached user stays, so the launcher must both skip
        // login and sign the IM back in.
        TIMManager.getInstance().logout(null); // as after a restart: the IM session is gone
        ChatStartActivity start = Robolectric.buildActivity(ChatStartActivity.class).setup().get();
        nextStarted(TabMenuActivity.class);
        assertTrue(start.isFinishing());
        assertEquals(uid, TIMManager.getInstance().getLoginUser());

        // The "edit" extra set to "1" makes the launcher go to login even though a user is still
        // cached.
        Intent afterLogout = new Intent(RuntimeEnvironment.getApplication(), ChatStartActivity.class).putExtra("edit", "1");
        Robolectric.buildActivity(ChatStartActivity.class, afterLogout).setup();
        nextStarted(ChatLoginActivity.class);
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialogThenGoesOn() throws Exception {
        Map<String, Object> config = backendConfig();
        // The config map is shared with the running server, so raising versionCode here changes
        // what the launcher reads; it is stored as a Long.
        config.put("versionCode", 2L);
        try {
            ChatStartActivity start = Robolectric.buildActivity(ChatStartActivity.class).setup().get();
            waitUntil("the update dialog", () -> updateDialog(start) != null);
            assertEquals(2, App.upCode);
            assertTrue(App.UpDataUrl.startsWith(server.baseUrl()));
            // While the update dialog is up, the launcher has not moved on to any screen.
            assertNull(shadowOf(start).getNextStartedActivity());
            updateDialog(start).getView().findViewById(com.galmeto.update.R.id.ivUpdateClose).performClick();
            nextStarted(ChatLoginActivity.class);
        } finally {
            // Restores the version so later tests do not get the dialog.
            config.put("versionCode", 1L);
        }
    }

    private static DialogFragment updateDialog(ChatStartActivity start) {
        for (Fragment f : start.getSupportFragmentManager().getFragments()) {
            // Returns the first attached DialogFragment whose view exists, so it stays null until
            // the dialog is actually shown.
            if (f instanceof DialogFragment && f.isAdded() && f.getView() != null) return (DialogFragment) f;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> backendConfig() throws Exception {
        Field f = Store.class.getDeclaredField("config");
        f.setAccessible(true);
        // Returns the server's live map, so edits to it take effect on the running server.
        return (Map<String, Object>) f.get(server.store());
    }
}
