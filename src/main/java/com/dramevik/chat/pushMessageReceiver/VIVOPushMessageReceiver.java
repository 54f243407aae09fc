/*
 * Receives the registration id from the push SDK, logs it and saves it as the app's push token;
 * notification clicks are ignored.
 */
package com.dramevik.chat.pushMessageReceiver;

import android.content.Context;
import android.util.Log;

import com.dramevik.chat.application.App;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d("PushMessageReceiver", "onReceiveRegId regId = " + regId);
        // Uses the same preferences key as the other receivers, so it overwrites whatever token
        // they stored.
        SharedPreferencesTool.putValue(App.context, "PushMessageReceiver", "PushToken", regId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
