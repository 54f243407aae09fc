/*
 * Read-only: uid identifies the anchor, and nickname and avatar are for display; each is null when
 * absent.
 */
package com.dramevik.chat.peiliao.model;

/**
 * An anchor recommended after a call.
 */
public class RecommendBean {

    private String uid;
    private String nickname;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
