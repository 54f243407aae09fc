/*
 * Receives the push token from the vendor push SDK and stores it in shared preferences; the
 * message and state callbacks do nothing.
 */
package com.dramevik.chat.pushMessageReceiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.dramevik.chat.application.App;
import com.dramevik.chat.utils.DebugLogs;
import com.dramevik.chat.utils.SharedPreferencesTool;

public class HuaweiPushRevicer extends PushReceiver{

    public static final String TAG = "HuaweiPushRevicer";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        DebugLogs.e("------------>belongId is:" + extras.getString("belongId") + " Token is:" + token);
        // Uses the same preferences file and key as the other push receivers, so the most recently
        // written token from any of them is the one kept.
        SharedPreferencesTool.putValue(App.context, "PushMessageReceiver", "PushToken", token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
    }
}
