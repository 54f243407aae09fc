/*
 * Names the targets that UShareEntity, isInstall and both listeners refer to.
 */
package com.quararen.share;

/**
 * Sign-in and share platforms.
 */
public enum Platform {
    Wechat, Wechat_Circle, QQ, QZONE, Sina, Facebook, Line, Twitter
}
