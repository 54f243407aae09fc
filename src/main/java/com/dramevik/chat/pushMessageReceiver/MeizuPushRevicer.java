/*
 * Handles push SDK callbacks for one vendor, and only the registration status result does any
 * work. That callback logs the push id with its expiry and saves the id as the app's push token.
 * Every other callback, including onRegister, is left empty.
 */
package com.dramevik.chat.pushMessageReceiver;

import android.content.Context;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.dramevik.chat.application.App;
import com.dramevik.chat.utils.SharedPreferencesTool;

public class MeizuPushRevicer extends MzPushMessageReceiver {

    /**
     * Left empty; the push id is taken from onRegisterStatus instead.
     */
    @Override
    public void onRegister(Context context, String pushId) {
        // 调用PushManager.register(context)接口成功后，会在该方法中返回结果
    }

    @Override
    public void onUnRegister(Context context, boolean success) {
        // 调用PushManager.unRegister(context)接口成功后，会在该方法中返回结果
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus status) {
        // 检查通知栏和透传消息开关状态回调

    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus newStatus) {
        // 调用PushManager.register(context)接口成功后，会在该方法中返回结果
        String pushId = newStatus.getPushId();
        Log.d(MzPushMessageReceiver.class.getSimpleName(), "pushId: " + newStatus.getPushId() +
                "|Expiretime: " + newStatus.getExpireTime() + "|str: " + newStatus.toString());
        // Stored under the same preferences file and key as the other receivers, overwriting any
        // token they saved.
        SharedPreferencesTool.putValue(App.context, "PushMessageReceiver", "PushToken", pushId);


    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        // 调用PushManager.unRegister(context)接口成功后，会在该方法中返回结果

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        // 调用PushManager.unSubScribeTags(Context context, String alias)接口成功后，会在该方法中返回结果
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        // 调用PushManager.unSubscribeAlias(Context context, String alias)接口成功后，会在该方法中返回结果
    }
}
