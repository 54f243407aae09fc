/*
 * Implements IShareProcessor on top of the Umeng share SDK. init stores the application context
 * and registers the app key and each configured platform's keys, and every later call goes through
 * the UMShareAPI obtained from that context, so init must run first. Library Platform values are
 * translated to SHARE_MEDIA by getRealPlatform, which throws IllegalArgumentException for any
 * unmapped value. The three auth methods adapt UMAuthListener to UAuthListener and report a cancel
 * as an error, while share builds a fresh UShareImp for each request.
 */
package com.quararen.share.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quararen.share.IShareProcessor;
import com.quararen.share.Platform;
import com.quararen.share.ShareConfig;
import com.quararen.share.UAuthListener;
import com.quararen.share.ULoginBean;
import com.quararen.share.UShareEntity;
import com.quararen.share.UShareListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 授权分享，以友盟sdk为例，如果需要使用其他sdk，继承{@link IShareProcessor}重新实现接口
 */
public final class UShareProcessor implements IShareProcessor {

    /**
     * Application context set in init; it stays null until then, and getShareAPI passes it
     * straight to UMShareAPI.get.
     */
    private Context mContext;

    /**
     * Example: Wechat_Circle maps to WEIXIN_CIRCLE; UShareImp.reservePlatform maps share results
     * back the other way.
     */
    private SHARE_MEDIA getRealPlatform(Platform platform) {
        switch (platform) {
            case Wechat:
                return SHARE_MEDIA.WEIXIN;
            case Wechat_Circle:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case QQ:
                return SHARE_MEDIA.QQ;
            case QZONE:
                return SHARE_MEDIA.QZONE;
            case Sina:
                return SHARE_MEDIA.SINA;
            case Facebook:
                return SHARE_MEDIA.FACEBOOK;
            case Line:
                return SHARE_MEDIA.LINE;
            case Twitter:
                return SHARE_MEDIA.TWITTER;
            default:
                throw new IllegalArgumentException("not support platform:" + platform);
        }
    }


    private UMShareAPI getShareAPI() {
        return UMShareAPI.get(mContext);
    }

    @Override
    public void init(Context context, ShareConfig config, boolean sdkDebug) {
        // Only the application context is kept, so this long-lived field never holds an Activity.
        mContext = context.getApplicationContext();
        UMConfigure.setLogEnabled(sdkDebug);
        UMConfigure.init(context, config.getAppKey(), config.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        // Each platform is registered only when its key is non-empty, so a platform without a
        // configured key stays unregistered.
        if (!TextUtils.isEmpty(config.getWechatK())) {
            PlatformConfig.setWeixin(config.getWechatK(), config.getWechatV());
        }
        if (!TextUtils.isEmpty(config.getSinaK())) {
            // When no Sina redirect url is configured, a fixed default callback address is used
            // instead.
            String sinaDirect = TextUtils.isEmpty(config.getSinaDirectUrl()) ?
                    "http://sns.whalecloud.com/sina2/callback" : config.getSinaDirectUrl();
            PlatformConfig.setSinaWeibo(config.getSinaK(), config.getSinaV(), sinaDirect);
        }
        if (!TextUtils.isEmpty(config.getQqK())) {
            PlatformConfig.setQQZone(config.getQqK(), config.getQqV());
        }
        if (!TextUtils.isEmpty(config.getTwitterK())) {
            PlatformConfig.setTwitter(config.getTwitterK(), config.getTwitterV());
        }
        if (!TextUtils.isEmpty(config.getTwitterK())) {
            PlatformConfig.setTwitter(config.getTwitterK(), config.getTwitterV());
        }
        // A share config requiring authorisation before fetching user info is installed only when
        // the flag is set; otherwise no config is set here.
        if (config.isNeedAuthOnGetUserInfo()) {
            //默认所有平台获取用户信息都需要授权
            UMShareConfig umShareConfig = new UMShareConfig();
            umShareConfig.isNeedAuthOnGetUserInfo(true);
            getShareAPI().setShareConfig(umShareConfig);
        }
    }


    @Override
    public boolean isInstall(Activity activity, Platform platform) {
        return getShareAPI().isInstall(activity, getRealPlatform(platform));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getShareAPI().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void releaseActivity(Activity activity) {
        // Releases the API instance obtained from the given activity rather than the one from
        // mContext.
        UMShareAPI.get(activity).release();
    }

    @Override
    public void deleteOauth(Activity activity, Platform platform, final UAuthListener uLoginListener) {
        // Completion reports success with a null bean, since no user data is returned; a cancel is
        // reported through onError with the SDK's int code and the text "canceled".
        getShareAPI().deleteOauth(activity, getRealPlatform(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (uLoginListener != null) {
                    uLoginListener.onSuccess(null);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (uLoginListener != null) {
                    // throwable.getMessage() may return null, and that null is passed on as the
                    // message.
                    uLoginListener.onError(i, throwable.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (uLoginListener != null) {
                    uLoginListener.onError(i, "canceled");
                }
            }
        });
    }

    @Override
    public void oauthLogin(Activity activity, Platform platform, final UAuthListener uLoginListener) {
        getShareAPI().doOauthVerify(activity, getRealPlatform(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            // The SDK's key-value result is copied into a new ULoginBean via putData; nothing is
            // built when no listener was given.
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (uLoginListener != null) {
                    ULoginBean uLoginBean = new ULoginBean();
                    uLoginBean.putData(map);
                    uLoginListener.onSuccess(uLoginBean);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (uLoginListener != null) {
                    uLoginListener.onError(i, throwable.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (uLoginListener != null) {
                    uLoginListener.onError(i, "canceled");
                }
            }
        });
    }

    @Override
    public void getPlatformInfo(Activity activity, Platform platform, final UAuthListener uAuthListener) {
        // Uses the same listener mapping as oauthLogin, so callers receive user info in a
        // ULoginBean; whether authorisation is forced first depends on the flag handled in init.
        getShareAPI().getPlatformInfo(activity, getRealPlatform(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (uAuthListener != null) {
                    ULoginBean uLoginBean = new ULoginBean();
                    uLoginBean.putData(map);
                    uAuthListener.onSuccess(uLoginBean);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (uAuthListener != null) {
                    uAuthListener.onError(i, throwable.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (uAuthListener != null) {
                    uAuthListener.onError(i, "canceled");
                }
            }
        });
    }

    @Override
    public void share(Activity activity, UShareEntity entity, UShareListener shareListener) {
        // An unsupported platform throws here, before any ShareAction is created.
        SHARE_MEDIA platform = getRealPlatform(entity.getPlatform());
        // Text and interceptor are applied first, so the single ShareAction carries them together
        // with the media when doShare runs.
        UShareImp imp = new UShareImp(activity, platform).setText(entity.getText())
                .setUShareInterceptor(entity.getUShareInterceptor());
        // A web url takes priority: when both a url and an image are set, only the web page is
        // shared, with getThumbOrDefault as its thumbnail.
        if (entity.getWebUrl() != null) {
            imp.shareWeb(entity.getWebUrl(), entity.getWebTitle(), entity.getWebDescription(), entity
                    .getThumbOrDefault());
        } else if (entity.getImage() != null) {
            // Without a separate thumb, the image doubles as its own thumbnail.
            imp.shareImage(entity.getImage(), entity.getThumb() == null ? entity.getImage() : entity
                    .getThumb());
        } else {
            // With neither url nor image, the listener gets an error and no share is started.
            if (shareListener != null) {
                shareListener.onError(entity.getPlatform(), new RuntimeException("not supported share " +
                        "content"));
            }
            return;
        }

        imp.doShare(shareListener);
    }
}
