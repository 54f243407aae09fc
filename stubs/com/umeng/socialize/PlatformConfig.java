// Stand-in for Umeng share/login (com.umeng.socialize): platform keys are accepted; the stand-in sign-in needs none.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setTwitter(String consumerKey, String consumerSecret) {
    }
}
