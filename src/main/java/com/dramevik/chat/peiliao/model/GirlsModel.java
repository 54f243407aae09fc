/*
 * Mutable holder for one home-list card. Unlike most models here it has setters for its display
 * fields, so an entry can be filled field by field. UsersModel names its image and text avatar and
 * signature, which match pic and sign here in role but not in name. audio has only a getter, and
 * play is flipped through setPlay.
 */
package com.dramevik.chat.peiliao.model;

import java.util.List;

/**
 * One home list entry (an anchor, or an online user copied from UsersModel). status is a numeric
 * string: 0 offline, 1 online, 2 busy. play is local: whether its voice intro is playing.
 */
public class GirlsModel {

    private String uid;
    private String nickname;
    private String pic;
    private String sign;
    /**
     * A numeric string compared as text, e.g. "1" for online; null when absent.
     */
    private String status;
    private String city;
    private String age;
    private String constellation;
    private List<String> tab;
    /**
     * An int here and in UsersModel, so copying it needs no parsing; 0 when absent.
     */
    private int member_level;
    private AudioBean audio;
    /**
     * Not part of the reply. It defaults to false, so every card starts with its intro stopped.
     */
    private boolean play;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public List<String> getTab() {
        return tab;
    }

    public void setTab(List<String> tab) {
        this.tab = tab;
    }

    public int getMember_level() {
        return member_level;
    }

    public void setMember_level(int member_level) {
        this.member_level = member_level;
    }

    /**
     * Null for entries without an intro, including any entry built only through the setters, since
     * audio has no setter.
     */
    public AudioBean getAudio() {
        return audio;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    /**
     * Voice intro: its URL and its length in seconds, as an integer string.
     */
    public static class AudioBean {

        private String path;
        /**
         * Text, e.g. "15" for a 15-second intro; parse it before doing arithmetic.
         */
        private String time;

        public String getPath() {
            return path;
        }

        public String getTime() {
            return time;
        }
    }
}
