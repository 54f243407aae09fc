/*
 * Read-only row except is_follow, the one field with a setter, so a row's follow state can be
 * changed in place without rebuilding it.
 */
package com.dramevik.chat.model;

/**
 * One row of the fans or following list. level: 2 diamond VIP, 1 gold VIP, else none.
 */
public class FansOrFollowModel {

    private String uid;
    private String nickname;
    private String sign;
    private String avatar;
    private boolean is_follow;
    private int level;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSign() {
        return sign;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public int getLevel() {
        return level;
    }
}
