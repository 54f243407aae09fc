/*
 * Read-only row of four strings with getters only. nickname and avatar describe the blocked user
 * named by uid, not the entry.
 */
package com.dramevik.chat.model;

/**
 * One blocked user. id is the blacklist entry the server removes; uid is the blocked user.
 */
public class BlackListModel {

    private String id;
    private String uid;
    private String nickname;
    private String avatar;

    public String getId() {
        return id;
    }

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
