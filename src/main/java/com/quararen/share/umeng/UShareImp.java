/*
 * Wraps one Umeng ShareAction, tied to an activity and a target platform, so that a share is built
 * in steps and then sent. The content methods attach text and media to that action. doShare then
 * runs an optional interceptor, installs a callback that maps Umeng platform values back to this
 * library's Platform, and starts the share. Content must therefore be attached before doShare is
 * called.
 */
package com.quararen.share.umeng;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quararen.share.Platform;
import com.quararen.share.UShareInterceptor;
import com.quararen.share.UShareListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

final class UShareImp {
    private Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private ShareAction shareAction;
    private UShareInterceptor mUShareInterceptor;

    public UShareImp(Activity activity, SHARE_MEDIA platform) {
        mActivity = activity;
        mPlatform = platform;
        shareAction = new ShareAction(mActivity);
        shareAction.setPlatform(mPlatform);
    }

    public void shareImage(Object image) {
        shareImage(image, image);
    }

    /**
     * If the main image cannot be converted (null or an unsupported type), nothing is attached,
     * even when the thumb is valid; a null thumb only skips setThumb.
     */
    public void shareImage(Object image, Object thumb) {
        UMImage umImage = getUMImage(image);
        UMImage tumImage = getUMImage(thumb);
        if (umImage != null) {
            if (tumImage != null) {
                umImage.setThumb(tumImage);
            }
            shareAction.withMedia(umImage);
        }

    }

    public void shareWeb(String webUrl, String title, String content, Object thumbOrDef) {
        // Title and description are set only when non-null, and a null url passes through
        // getHttpUrl unchanged.
        UMWeb web = new UMWeb(getHttpUrl(webUrl));
        if (title != null) {
            web.setTitle(title);
        }
        if (content != null) {
            web.setDescription(content);
        }
        UMImage thumb = getUMImage(thumbOrDef);
        if (thumb != null) {
            web.setThumb(thumb);
        }

        shareAction.withMedia(web);

    }


    /**
     * Accepts a UMImage as is, or builds one from a String, a Bitmap, an Integer unboxed to int,
     * or a File; null or any other type gives null, which callers treat as no image.
     */
    private UMImage getUMImage(Object image) {
        return image instanceof UMImage ? (UMImage) image :
                image instanceof String ? new UMImage(mActivity, (String) image) :
                        image instanceof Bitmap ? new UMImage(mActivity, (Bitmap) image) :
                                image instanceof Integer ? new UMImage(mActivity, (int) (Integer) image) :
                                        image instanceof File ? new UMImage(mActivity, (File) image) : null;

    }

    /**
     * 格式化Url地址，友盟sdk要求http或https
     * @param url url
     */
    private String getHttpUrl(String url){
        if(url != null && !url.startsWith("http") && !url.startsWith("https")){
            return "http://" + url;
        }
        return url;
    }

    public UShareImp setText(String text) {
        shareAction.withText(text);
        return this;
    }

    public UShareImp setUShareInterceptor(UShareInterceptor shareInterceptor) {
        mUShareInterceptor = shareInterceptor;
        return this;
    }

    public void doShare(final UShareListener listener) {
        // An interceptor that returns true takes over the share: no callback is set, share() is
        // not called and the listener receives no event at all.
        if (mUShareInterceptor != null && mUShareInterceptor.interruptShare(shareAction)) {
            return;
        }
        // The callback is set before share() so that each start, result, error and cancel event
        // reaches the listener with its platform mapped through reservePlatform; a null listener
        // simply drops them.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onStart(reservePlatform(share_media));
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onResult(reservePlatform(share_media));
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (listener != null) {
                    listener.onError(reservePlatform(share_media), throwable);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onCancel(reservePlatform(share_media));
                }
            }
        }).share();
    }

    /**
     * Inverse of UShareProcessor.getRealPlatform over the same eight platforms; any other
     * SHARE_MEDIA value throws, and here that happens from within the share callback.
     */
    private Platform reservePlatform(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return Platform.Wechat;
            case WEIXIN_CIRCLE:
                return Platform.Wechat_Circle;
            case QQ:
                return Platform.QQ;
            case QZONE:
                return Platform.QZONE;
            case SINA:
                return Platform.Sina;
            case LINE:
                return Platform.Line;
            case TWITTER:
                return Platform.Twitter;
            case FACEBOOK:
                return Platform.Facebook;
            default:
                throw new IllegalArgumentException("not support platform:" + platform);
        }
    }
}
