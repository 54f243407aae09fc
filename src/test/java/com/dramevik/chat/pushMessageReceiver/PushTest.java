package com.dramevik.chat.pushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dramevik.chat.AppTestBase;
import com.dramevik.chat.application.App;
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

public class PushTest extends AppTestBase {

    private static String token() {
        return SharedPreferencesTool.getStringValue(App.context, "PushMessageReceiver", "PushToken");
    }

    @Test
    public void vendorRegistrationStoresTheTokenAndATapOpensTheStartScreen() {
        App app = (App) RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Xiaomi");
        app.registerPush();
        waitUntil("the MiPush token", () -> token() != null && token().startsWith("mi-"));

        ShadowBuild.setManufacturer("HUAWEI");
        app.registerPush();
        waitUntil("the Huawei token", () -> token() != null && !token().startsWith("mi-"));

        new MiPushMessageReceiver().onNotificationMessageClicked(app, new MiPushMessage());
        assertEquals(ChatStartActivity.class.getName(), nextStarted(ChatStartActivity.class).getComponent().getClassName());
    }
}
