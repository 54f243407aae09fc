/*
 * Pairs a uid with its level, both as text, so batch results can be matched back to users by uid.
 */
package com.dramevik.chat.model;

/**
 * Member level of one user, from the batch VIP query of the private chat.
 */
public class MutUsersVipModel {

    private String uid;
    private String level;

    public String getUid() {
        return uid;
    }

    public String getLevel() {
        return level;
    }
}
