// Stand-in for Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): registration hands a token to the app's PushMessageReceiver by broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    /**
     * Registers this device: a new registration id goes to the app's receiver of
     * {@link PushMessageReceiver#ACTION_RECEIVE_MESSAGE} as a "register" command result.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        // appId and appKey are ignored here, whereas MiPush sends them to its server to obtain the
        // registration id.
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER);
        intent.putExtra(PushMessageReceiver.EXTRA_ARGUMENT, "mi-" + UUID.randomUUID());
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        context.sendBroadcast(intent);
    }
}
