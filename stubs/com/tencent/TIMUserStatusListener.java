// Stand-in for Tencent IM SDK (imsdk v3, com.tencent): told when the account logged in on another client (this one is then logged out).
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
