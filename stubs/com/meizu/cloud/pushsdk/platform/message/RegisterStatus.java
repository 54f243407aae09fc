// Stand-in for Meizu push SDK (com.meizu.cloud.pushsdk): result of a registration.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;
    private final int expireTime;

    public RegisterStatus(String pushId, int expireTime) {
        this.pushId = pushId;
        this.expireTime = expireTime;
    }

    public String getPushId() {
        return pushId;
    }

    /** Seconds the push id stays valid (0: no expiry). */
    public int getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        return "RegisterStatus{pushId=" + pushId + ", expireTime=" + expireTime + "}";
    }
}
