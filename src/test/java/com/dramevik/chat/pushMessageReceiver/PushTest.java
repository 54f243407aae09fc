/*
 * Checks vendor push registration and what happens when a push or a chat message arrives. The
 * first test switches the reported manufacturer between two registerPush calls and watches the
 * single stored token change from a MiPush one (prefix "mi-") to one without that prefix. It then
 * checks that tapping a MiPush notification opens ChatStartActivity. The second test logs in
 * through the real login screen and moves it to the background. It then sends a C2C text and
 * expects exactly one notification carrying that text and the call sound, followed by
 * ChatStartActivity.
 */
package com.dramevik.chat.pushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import android.widget.EditText;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.TabMenuActivity;
import com.dramevik.chat.peiliao.avtivity.ChatLoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

public class PushTest extends AppTestBase {

    /**
     * Reads the token again on every call, so each poll sees the latest write; it is null until a
     * registration has stored one, which is why the conditions check for null before startsWith.
     */
    private static String token() {
        return SharedPreferencesTool.getStringValue(App.context, "PushMessageReceiver", "PushToken");
    }

    @Test
    public void vendorRegistrationStoresTheTokenAndATapOpensTheStartScreen() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The assertions below hold only if registerPush picks the push service from
        // Build.MANUFACTURER, so the manufacturer must be set before each call.
        ShadowBuild.setManufacturer("Xiaomi");
        app.registerPush();
        waitUntil("the MiPush token", () -> token() != null && token().startsWith("mi-"));

        ShadowBuild.setManufacturer("HUAWEI");
        app.registerPush();
        // Both registrations write the same preference key, so this wait passes only once the
        // second vendor's token has replaced the "mi-" one.
        waitUntil("the Huawei token", () -> token() != null && !token().startsWith("mi-"));

        // An empty MiPushMessage is enough here: the tap must open the start screen without any
        // payload.
        new MiPushMessageReceiver().onNotificationMessageClicked(app, new MiPushMessage());
        assertEquals(ChatStartActivity.class.getName(), nextStarted(ChatStartActivity.class).getComponent().getClassName());
    }

    @Test
    public void aMessageWhileInTheBackgroundIsNotifiedWithTheCallSoundAndOpensTheStartScreen() throws Exception {
        ActivityController<ChatLoginActivity> login = Robolectric.buildActivity(ChatLoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.userId)).setText("viewer1");
        ((EditText) login.get().findViewById(R.id.passWord)).setText("viewer1pw");
        login.get().findViewById(R.id.btn_login).performClick();
        nextStarted(TabMenuActivity.class);
        // Pausing and stopping the only visible activity puts the app in the background, the state
        // this test's notification path depends on.
        login.pause().stop();

        send("100001", "C2C", App.loginInfo.uid, textElem("are you there"));

        NotificationManager nm = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Requires exactly one notification; if a duplicate were posted for the same message, the
        // count would pass 1 and this condition could not become true.
        waitUntil("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("are you there", n.extras.getString(Notification.EXTRA_TEXT));
        // The sound URI is compared as a whole string, so changing the resource behind the call
        // sound breaks this assertion.
        assertEquals("android.resource://com.dramevik.chat/2131689473", String.valueOf(n.sound));
        nextStarted(ChatStartActivity.class);
    }
}
