// Stand-in for Xiaomi MiPush SDK (com.xiaomi.mipush.sdk): the app's receiver base; command results arrive as broadcasts.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command";
    static final String EXTRA_ARGUMENT = "argument";
    static final String EXTRA_RESULT_CODE = "resultCode";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) || !intent.hasExtra(EXTRA_COMMAND)) return;
        List<String> args = new ArrayList<>();
        String arg = intent.getStringExtra(EXTRA_ARGUMENT);
        if (arg != null) args.add(arg);
        // Every command, not only register, reaches onReceiveRegisterResult here, whereas MiPush
        // calls that only for registration and reports other commands through onCommandResult.
        onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND), args,
                intent.getLongExtra(EXTRA_RESULT_CODE, -1L)));
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
