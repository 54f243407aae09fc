/*
 * Public-field profile record for one user, with no accessors, so callers read and write fields
 * directly; follows nests further UserInfo objects and audio holds a NewAudioBean.
 */
package com.dramevik.chat.peiliao.model;

import java.util.List;

public class UserInfo {
    public String sign;
    public String age;
    public int greatnum;
    public int anchorCertifyStatus;
    public double coin;
    public int free;
    public int concern;
    public int fans;
    public String nickname;
    public int user_type;
    public String cellphone;
    public List<UserInfo> follows;
    public NewAudioBean audio;
    public long last_login_time;
    public int member_level;
    public int nologin;
    public int constellation;
    public String sex;
    public List<String> tab;
    public String avatar;

    public int uid;
}
