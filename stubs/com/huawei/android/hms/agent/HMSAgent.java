// Stand-in for Huawei HMS push (com.huawei.android.hms.agent / com.huawei.hms): getToken hands a token to the app's PushReceiver by broadcast.
package com.huawei.android.hms.agent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public class HMSAgent {
    private static Context appContext;

    public static boolean init(Application application) {
        appContext = application.getApplicationContext();
        return true;
    }

    public static void destroy() {
        appContext = null;
    }

    public static final class Push {

        /**
         * Asks for a push token: the token goes to the app's receiver of
         * {@link PushReceiver#ACTION_REGISTRATION}, then the handler gets 0. Without init the
         * handler gets -1.
         */
        public static void getToken(final GetTokenHandler handler) {
            final Context context = appContext;
            if (context != null) {
                Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
                intent.setPackage(context.getPackageName());
                // A new random token is made here on every call, unlike HMS, where the token comes
                // from the Huawei push service.
                intent.putExtra(PushReceiver.EXTRA_TOKEN, "hw-" + UUID.randomUUID());
                intent.putExtra(PushReceiver.EXTRA_BELONG_ID, "1");
                context.sendBroadcast(intent);
            }
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(() -> handler.onResult(context != null ? 0 : -1));
            }
        }
    }
}
