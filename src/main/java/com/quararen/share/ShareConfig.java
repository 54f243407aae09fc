/*
 * Holds a fixed app key plus mutable per-platform key pairs, set through chained setters and read
 * by getters. Values never set read as null, and needAuth reads as false.
 */
package com.quararen.share;

/**
 * Keys of the share SDK and of each platform. A platform without a key is not registered.
 */
public class ShareConfig {
    private final String appKey;
    private String channel;
    private boolean needAuthOnGetUserInfo;
    private String wechatK;
    private String wechatV;
    private String sinaK;
    private String sinaV;
    private String sinaDirectUrl;
    private String qqK;
    private String qqV;
    private String twitterK;
    private String twitterV;

    /**
     * For example, new ShareConfig(key).setChannel(c).setWechatKv(id, secret) builds the whole
     * config in one chain.
     */
    public ShareConfig(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The channel is stored as given; null is allowed and is read back as null.
     */
    public ShareConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Whether fetching user info signs the user in first.
     */
    public ShareConfig needAuth(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }

    /**
     * Both halves of a pair are stored together, so a later call replaces the id and the key as
     * one.
     */
    public ShareConfig setQQKv(String id, String key) {
        this.qqK = id;
        this.qqV = key;
        return this;
    }

    public ShareConfig setWechatKv(String id, String secret) {
        this.wechatK = id;
        this.wechatV = secret;
        return this;
    }

    /**
     * Twitter's key and secret take two separate calls, unlike the paired setters.
     */
    public ShareConfig setmTwitterK(String key) {
        this.twitterK = key;
        return this;
    }

    public ShareConfig setmTwitterV(String secret) {
        this.twitterV = secret;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isNeedAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }

    public String getWechatK() {
        return wechatK;
    }

    public String getWechatV() {
        return wechatV;
    }

    public String getSinaK() {
        return sinaK;
    }

    public String getSinaV() {
        return sinaV;
    }

    public String getSinaDirectUrl() {
        return sinaDirectUrl;
    }

    public String getQqK() {
        return qqK;
    }

    public String getQqV() {
        return qqV;
    }

    public String getTwitterK() {
        return twitterK;
    }

    public String getTwitterV() {
        return twitterV;
    }
}
