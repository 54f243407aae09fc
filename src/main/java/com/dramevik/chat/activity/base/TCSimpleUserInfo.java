/*
 * Carries basic user data as public mutable fields: id, nickname and avatar, plus an optional
 * room-entry value and a custom text message.
 */
package com.dramevik.chat.activity.base;

/**
 * TCSimpleUserInfo
 * <p>
 * 简单用户信息，由互动直播TCLoginMgr登录后保存
 */

public class TCSimpleUserInfo {

    /**
     * 用户ID
     */
    public String userid;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 头像
     */
    public String headpic;
    public String enterRoom;

    /**
     * 业务自定义
     */
    public String normal_Msg; //普通文字

    /**
     * Prints only userid, nickname and headpic, writing "null" for any that are unset; normal_Msg
     * and enterRoom never appear in the output.
     */
    @Override
    public String toString() {
        return "TCSimpleUserInfo{" +
                "userid='" + userid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headpic='" + headpic + '\'' +
                '}';
    }

    public TCSimpleUserInfo(String userid, String nickname, String headpic, String normal_Msg, String enterRoom) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
        this.normal_Msg = normal_Msg;
        this.enterRoom = enterRoom;
    }

    /**
     * Leaves normal_Msg and enterRoom null, so any code reading them must handle null.
     */
    public TCSimpleUserInfo(String userid, String nickname, String headpic) {
        this.userid = userid;
        this.nickname = nickname;
        this.headpic = headpic;
    }
}
