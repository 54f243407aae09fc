/*
 * Handles push SDK callbacks for one vendor. Tapping a notification opens the chat start activity,
 * and a successful register command saves its registration id as the app's push token. Arrival
 * callbacks are ignored.
 */
package com.dramevik.chat.pushMessageReceiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dramevik.chat.application.App;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private String mRegId;

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The target activity is given as a class name string, so the compiler does not check that
        // it exists.
        ComponentName componentName = new ComponentName(context.getPackageName(),
                "com.dramevik.chat.peiliao.avtivity.ChatStartActivity");

        Intent intent = new Intent();
        // Needed because a receiver's context is not an Activity, and starting an activity from
        // such a context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);

        context.startActivity(intent);

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first argument holds the registration id; it is null when no arguments come back.
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // 0 表示注册成功
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg;
                SharedPreferencesTool.putValue(App.context, "PushMessageReceiver", "PushToken", mRegId);
            }
        }


    }
}
