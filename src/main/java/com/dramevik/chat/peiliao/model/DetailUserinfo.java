/*
 * Holds user profile details in public fields with no accessors; uid is an int here, unlike the
 * string uid in AnchorInfo.ProfileBean.
 */
package com.dramevik.chat.peiliao.model;

import java.util.List;

public class DetailUserinfo {

    public NewAudioBean audio;
    public String cover;
    public String nickname;
    public String sex;
    public String age;
    public String sign;
    public String province;
    public String city;
    public boolean is_check;
    public int uid;
    public List<TagItemBean> tab;

}
