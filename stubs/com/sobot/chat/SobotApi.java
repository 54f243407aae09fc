// Stand-in for Sobot customer service SDK (com.sobot.chat): starting the chat opens a plain activity (SobotChatActivity, declared in the app manifest).
package com.sobot.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sobot.chat.activity.SobotChatActivity;
import com.sobot.chat.api.model.Information;

public class SobotApi {

    /**
     * The body is empty in this stub, so nothing is set up. The Sobot SDK initialises itself with
     * the app key and partner id here.
     */
    public static void initSobotSDK(Context context, String appkey, String partnerid) {
    }

    public static void startSobotChat(Context context, Information info) {
        Intent intent = new Intent(context, SobotChatActivity.class);
        intent.putExtra(SobotChatActivity.EXTRA_INFO, info);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
