/*
 * Reply holder whose code is a string and whose data carries only the caller's avatar; data is
 * null when the reply omits it.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Caller's card shown behind an incoming call (chattingBackdrop).
 */
public class PeerInfoModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
