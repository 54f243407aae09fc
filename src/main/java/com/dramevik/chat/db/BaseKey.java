/*
 * Column-name constants shared by the login-info table mapping and by the cache manager's query
 * and update conditions, so changing one value renames the column on both sides at once.
 */
package com.dramevik.chat.db;

/**
 * 存储使用到的控件key
 */
public class BaseKey {
    public static final String USER_USERID = "uid";//用户ID
    public static final String USER_SIG = "sig";//用户SIg
    public static final String USER_AGE = "age";//用户年龄
    public static final String USER_NICKNAME = "nickname";//用户昵称
    public static final String USER_AVATAR = "avatar";//用户的头像
    public static final String USER_TOKEN = "token";//用户的token
    public static final String USER_SEX = "sex";//用户的性别
    public static final String USER_UTYPE = "utype";//用户的type
    public static final String USER_CELLPHONT = "cellphone";//用户电话
}
