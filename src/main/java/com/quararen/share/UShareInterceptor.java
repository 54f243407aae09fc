/*
 * Receives the SDK's ShareAction before the share is sent, so it can inspect it.
 */
package com.quararen.share;

import com.umeng.socialize.ShareAction;

/**
 * Looks at a share before it is sent; returning true stops it.
 */
public interface UShareInterceptor {
    boolean interruptShare(ShareAction shareAction);
}
