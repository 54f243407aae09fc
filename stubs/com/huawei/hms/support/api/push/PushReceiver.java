// Stand-in for Huawei HMS push (com.huawei.android.hms.agent / com.huawei.hms): the app's receiver base; tokens arrive as broadcasts.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_BELONG_ID = "belongId";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only token broadcasts are handled here, unlike the HMS receiver, which also passes push
        // messages on to onPushMsg.
        if (!ACTION_REGISTRATION.equals(intent.getAction())) return;
        Bundle extras = new Bundle();
        extras.putString(EXTRA_BELONG_ID, intent.getStringExtra(EXTRA_BELONG_ID));
        onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
