/*
 * One ranking row held in public fields; numval is an int coin count, 0 when absent.
 */
package com.dramevik.chat.peiliao.model;

/**
 * One entry of the contribution ranking: a fan and the coins (numval) they gave.
 * The fields are public because Kotlin callers read them directly (is_follow as a field,
 * isIs_follow through the getter).
 */
public class GuardianModel {
    public String uid;
    public String nickname;
    public String avatar;
    public int numval;
    public boolean is_follow;

    public String getUid() {
        return uid;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    /**
     * Writes the public field, so the field and isIs_follow always agree.
     */
    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
