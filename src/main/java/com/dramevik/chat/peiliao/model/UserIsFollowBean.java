/*
 * An int code plus a DataBean holding one flag. is_follow is false when omitted, and getData
 * returns null if data is missing.
 */
package com.dramevik.chat.peiliao.model;

/**
 * Whether the logged-in user follows the peer.
 */
public class UserIsFollowBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean is_follow;

        public boolean isIs_follow() {
            return is_follow;
        }
    }
}
