/*
 * Maps each fragment to the fixed String name stored under it; since these are compile-time
 * constants, a renamed value must match wherever a name is compared.
 */
package com.dramevik.chat.activity.base;

/**
 * description: 管理各个界面名称
 */
public class TCManagerFragmentName {

    /**
     * GuideMainActivity
     */
    public static final String FragmentChatRegister = "ChatRegisterFragment";
    public static final String FragmentUserAgreement= "UserAgreementFragment";
    public static final String EditInfoFragment= "EditInfoFragment";//修改信息

    /**
     * AllMesActivity
     */
    public static final String FollowListFragment= "FollowListFragment";  //关注列表
    public static final String FansListFragment= "FansListFragment";      //粉丝列表

    public static final String FragmentFullScreenChat= "FullScreenChatFragment";  //单聊界面

}
