/*
 * Logs in as viewer1, opens settings from the me tab and taps logout. After that,
 * ChatStartActivity must be started with extra edit set to "1", the cached user must be gone,
 * TIMManager must report an empty login user, and both the settings and tab activities must be
 * finishing. Building ChatStartActivity from that intent must then lead on to ChatLoginActivity.
 */
package com.dramevik.chat.peiliao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.peiliao.avtivity.ChatLoginActivity;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logout from the settings back to the login screen. */
public class SettingLogoutTest extends AppTestBase {

    @Test
    public void logoutClearsTheSavedUserAndGoesBackToLogin() {
        loginAs("viewer1", "viewer1pw");
        TabMenuActivity tabs = Robolectric.buildActivity(TabMenuActivity.class).setup().get();
        tabs.findViewById(R.id.rl_me).performClick();
        // settingBtn appears only once the me tab is built, so it is awaited before the click.
        waitUntil("the me tab", () -> tabs.findViewById(R.id.settingBtn) != null);
        tabs.findViewById(R.id.settingBtn).performClick();
        Intent open = nextStarted(SettingActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        settings.findViewById(R.id.logoutView).performClick();
        Intent start = nextStarted(ChatStartActivity.class);
        assertEquals("1", start.getStringExtra("edit"));
        assertNull(CacheDataManager.getInstance().loadUser());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        assertTrue(settings.isFinishing());
        assertTrue(tabs.isFinishing());
        // With no saved user left, the launcher built from the logout intent is expected to move
        // on to the login screen.
        Robolectric.buildActivity(ChatStartActivity.class, start).setup();
        nextStarted(ChatLoginActivity.class);
    }
}
