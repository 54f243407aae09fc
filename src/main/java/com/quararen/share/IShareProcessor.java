/*
 * Contract between the static UShare facade and one SDK-backed implementation. init comes first,
 * and the activity-based calls report back through UAuthListener or UShareListener rather than
 * through return values.
 */
package com.quararen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Does the sign-in and share work for UShare on top of a share SDK.
 */
public interface IShareProcessor {
    void init(Context context, ShareConfig config, boolean sdkDebug);

    boolean isInstall(Activity activity, Platform platform);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void releaseActivity(Activity activity);

    void deleteOauth(Activity activity, Platform platform, UAuthListener listener);

    void oauthLogin(Activity activity, Platform platform, UAuthListener listener);

    void getPlatformInfo(Activity activity, Platform platform, UAuthListener listener);

    void share(Activity activity, UShareEntity entity, UShareListener listener);
}
