/*
 * Read-only source record for the home lists. Its fields mirror GirlsModel's settable ones, except
 * that the image and text are named avatar and signature. It has no audio or play, so an entry
 * copied from it into GirlsModel has no voice intro.
 */
package com.dramevik.chat.peiliao.model;

import java.util.List;

/**
 * An online user or fan on the home lists; copied into GirlsModel for display.
 */
public class UsersModel {

    private String uid;
    private String nickname;
    private String avatar;
    private String signature;
    private String status;
    private String city;
    private String age;
    private String constellation;
    private List<String> tab;
    /**
     * An int, 0 when absent.
     */
    private int member_level;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public String getCity() {
        return city;
    }

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public List<String> getTab() {
        return tab;
    }

    public int getMember_level() {
        return member_level;
    }
}
