// Stand-in for Umeng share/login (com.umeng.socialize): sign-in completes with the account named by the system property chat.social.account, and is cancelled when none is set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the platform's client: sign-in and user info answer with the account in the system
 * property chat.social.account (uid, unionid, name and accessToken all set to it), or cancel
 * when it is unset. Unbinding always completes. Callbacks come on the main looper.
 */
public class UMShareAPI {
    public static final int ACTION_AUTH = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI sInstance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    /** The stand-in always asks for nothing before giving user info. */
    public void setShareConfig(UMShareConfig config) {
    }

    /** The stand-in client is present for every platform. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /**
     * Does nothing here because results are posted straight to the listener, whereas Umeng needs
     * this call to deliver results coming back from the platform's app.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_AUTH, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        signIn(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
        });
    }

    private void signIn(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) return;
        final String account = System.getProperty("chat.social.account");
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (TextUtils.isEmpty(account)) {
                listener.onCancel(platform, action);
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("uid", account);
            data.put("unionid", account);
            data.put("openid", account);
            data.put("name", account);
            data.put("gender", "");
            data.put("iconurl", "");
            data.put("accessToken", account);
            listener.onComplete(platform, action, data);
        });
    }
}
