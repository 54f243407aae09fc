/*
 * Static facade: each method forwards unchanged to one UShareProcessor, held in a static field
 * created when the class loads, so every caller uses the same instance.
 */
package com.quararen.share;

import android.app.Activity;
import android.content.Context;

import com.quararen.share.umeng.UShareProcessor;

/**
 * Entry point for third-party sign-in and share; the work is done by UShareProcessor. init must
 * run first (App does it at start).
 */
public class UShare {
    /**
     * Typed as IShareProcessor, so UShare relies only on the interface's methods.
     */
    private static final IShareProcessor sProcessor = new UShareProcessor();

    public static void init(Context context, ShareConfig config, boolean debug) {
        sProcessor.init(context, config, debug);
    }

    /**
     * Signs in if needed and reports the user's profile.
     */
    public static void getUserInfo(Activity activity, Platform platform, UAuthListener listener) {
        // The name differs here: this forwards to getPlatformInfo.
        sProcessor.getPlatformInfo(activity, platform, listener);
    }

    public static void oauthLogin(Activity activity, Platform platform, UAuthListener listener) {
        sProcessor.oauthLogin(activity, platform, listener);
    }

    public static void deleteOauth(Activity activity, Platform platform, UAuthListener listener) {
        sProcessor.deleteOauth(activity, platform, listener);
    }

    public static void share(Activity activity, UShareEntity entity, UShareListener listener) {
        sProcessor.share(activity, entity, listener);
    }
}
