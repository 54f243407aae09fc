/*
 * Wraps two Sobot SDK calls. initSobotSDK registers the app key. startSobotSDK fills an
 * Information with the same key and the user's details, then opens the chat screen.
 */
package com.galmeto.customerservicemodule;

import android.content.Context;

import com.sobot.chat.SobotApi;
import com.sobot.chat.api.model.Information;

/**
 * Customer service through the Sobot SDK.
 */
public class CustomerserviceManager {
    /** Sobot app key of this app (placeholder). */
    private static final String SOBOT_APP_KEY = "YOUR_SOBOT_APP_KEY";

    public static void initSobotSDK(Context context) {
        // The same constant key is used here and in startSobotSDK, so both calls change together.
        SobotApi.initSobotSDK(context, SOBOT_APP_KEY, "");
    }

    /**
     * Opens the customer-service chat for the user.
     *
     * @param tel        the user's phone number, may be empty
     * @param title      title of the chat screen
     * @param deviceInfo phone model and system version, passed to the agent
     * @param remark     free text passed to the agent
     */
    public static void startSobotSDK(Context context, String uid, String nickname, String avatar,
                                     String tel, String title, String deviceInfo, String remark) {
        Information info = new Information();
        info.setAppkey(SOBOT_APP_KEY);
        // The uid goes in as the partner id, and nickname, avatar and phone fill the name, face
        // and tel fields.
        info.setPartnerid(uid);
        info.setUname(nickname);
        info.setFace(avatar);
        info.setTel(tel);
        info.setTitle(title);
        info.setDeviceInfo(deviceInfo);
        info.setRemark(remark);
        SobotApi.startSobotChat(context, info);
    }
}
