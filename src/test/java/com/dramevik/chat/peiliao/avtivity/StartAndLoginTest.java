package com.dramevik.chat.peiliao.avtivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.application.App;
import com.dramevik.chat.db.CacheDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void newUserGoesFromLauncherToLoginAndInToTheTabs() {
        assertNotNull(App.sDatabaseHelper);
        assertNull(App.loginInfo);
        Robolectric.buildActivity(ChatStartActivity.class).setup();
        nextStarted(ChatLoginActivity.class);

        ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userId)).setText("viewer1");
        ((EditText) login.findViewById(R.id.passWord)).setText("viewer1pw");
        login.findViewById(R.id.btn_login).performClick();
        nextStarted(TabMenuActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(App.loginInfo.uid, CacheDataManager.getInstance().loadUser().uid);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() {
        ChatLoginActivity login = Robolectric.buildActivity(ChatLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        ((EditText) login.findViewById(R.id.userId)).setText("anchor1");
        ((EditText) login.findViewById(R.id.passWord)).setText("nope");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNotEquals(TabMenuActivity.class.getName(), String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
    }
}
