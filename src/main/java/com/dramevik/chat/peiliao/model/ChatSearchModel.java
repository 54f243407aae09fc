/*
 * One read-only search result: profile fields plus two flags. Both flags default to false when the
 * reply omits them, so a missing is_follow shows as not followed.
 */
package com.dramevik.chat.peiliao.model;

/**
 * One search hit. is_new marks an anchor of the new kind, who can be followed from the list.
 */
public class ChatSearchModel {

    private String uid;
    private String avatar;
    private String nickname;
    private String sign;
    private boolean is_new;
    private boolean is_follow;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSign() {
        return sign;
    }

    /**
     * The getter names keep the is_ prefix of their fields.
     */
    public boolean isIs_new() {
        return is_new;
    }

    public boolean isIs_follow() {
        return is_follow;
    }
}
