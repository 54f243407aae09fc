/*
 * Maps one logged-in user onto a row of the LoginInfo table and pushes that user's data both to
 * the local table, through CacheDataManager, and to TCUserInfoMgr. SaveChatUserInfo inserts a new
 * row built from a login response. synchronousData updates an existing row one column at a time,
 * keyed by uid, and then reloads App.loginInfo. In both helpers the sex value sets a gender in
 * TCUserInfoMgr only when it equals one of the two localized strings.
 */
package com.dramevik.chat.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quararen.ut.AppCache;
import com.dramevik.chat.R;
import com.dramevik.chat.activity.mgr.TCUserInfoMgr;
import com.dramevik.chat.application.App;
import com.dramevik.chat.db.BaseKey;
import com.dramevik.chat.db.CacheDataManager;
import com.dramevik.chat.db.DBConfig;
import com.dramevik.chat.peiliao.model.ChatLoginModel;
import com.dramevik.chat.peiliao.model.UserInfo;
import com.tencent.TIMFriendGenderType;

import java.io.Serializable;

/**
 * 说明：dbadapter model  记录登录信息
 */
@DatabaseTable(tableName = DBConfig.LoginInfo)
public class LoginInfoDBModel implements Serializable {

    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    /**
     * uid is declared unique, so the database rejects a second row with the same uid.
     */
    @DatabaseField(columnName = BaseKey.USER_USERID, unique = true)
    public String uid; // 用户id

    @DatabaseField(columnName = BaseKey.USER_SIG)
    public String sig; // 用户签名

    @DatabaseField(columnName = BaseKey.USER_NICKNAME)
    public String nickname;//用户昵称

    @DatabaseField(columnName = BaseKey.USER_AVATAR)
    public String avatar;//用户头像

    @DatabaseField(columnName = BaseKey.USER_AGE)
    public String age;//用户年龄

    /**
     * Defaults to an empty string, so a row saved without a token stores "" rather than null.
     */
    @DatabaseField(columnName = BaseKey.USER_TOKEN)
    public String token = "";//用户的token

    @DatabaseField(columnName = BaseKey.USER_SEX)
    public String sex;//用户的性别

    @DatabaseField(columnName = BaseKey.USER_UTYPE)
    public int utype = -1;//用户的type -1为未知

    @DatabaseField(columnName = BaseKey.USER_CELLPHONT)
    public String cellphone;//用户电话

    /**
     * Builds and saves a separate object and never reads this instance's fields; age and utype are
     * not copied, so the new row keeps null and -1 for them.
     */
    public void SaveChatUserInfo(ChatLoginModel data) {
        LoginInfoDBModel chatBean = new LoginInfoDBModel();
        chatBean.uid = data.getUid(); // 用户id
        chatBean.nickname = data.getNickname();
        chatBean.avatar = data.getAvatar();
        chatBean.sex = data.getSex();
        chatBean.sig = data.getSig();
        chatBean.cellphone = data.getCellphone();
        chatBean.token = data.getToken();

        // The row is written before TCUserInfoMgr is updated, and the save's result is not
        // checked.
        CacheDataManager.getInstance().save(chatBean);

        TCUserInfoMgr.getInstance().setUserId(data.getUid(), null);
        TCUserInfoMgr.getInstance().setUserNickName(data.getNickname(), null);
        TCUserInfoMgr.getInstance().setUserHeadPic(data.getAvatar(), null);
        // sex is compared with localized strings. Any other value, including null, leaves the
        // gender unset.
        if (AppCache.getContext().getString(R.string.xml_male).equals(chatBean.sex)) {
            TCUserInfoMgr.getInstance().setUserSex(TIMFriendGenderType.Male, null);
        } else if (AppCache.getContext().getString(R.string.xml_feamle).equals(chatBean.sex)) {
            TCUserInfoMgr.getInstance().setUserSex(TIMFriendGenderType.Female, null);
        }
    }

    public static void synchronousData(UserInfo userInfo) {
        TCUserInfoMgr.getInstance().setUserId(String.valueOf(userInfo.uid), null);
        TCUserInfoMgr.getInstance().setUserNickName(userInfo.nickname, null);
        TCUserInfoMgr.getInstance().setUserHeadPic(userInfo.avatar, null);
        // The same rule applies here: a null or unmatched value sets no gender.
        if (AppCache.getContext().getString(R.string.xml_male).equals(userInfo.sex)) {
            TCUserInfoMgr.getInstance().setUserSex(TIMFriendGenderType.Male, null);
        } else if (AppCache.getContext().getString(R.string.xml_feamle).equals(userInfo.sex)) {
            TCUserInfoMgr.getInstance().setUserSex(TIMFriendGenderType.Female, null);
        }

        LoginInfoDBModel model = new LoginInfoDBModel();
        model.utype = userInfo.user_type;
        //保存个人信息到本地数据库
        CacheDataManager.getInstance().update(BaseKey.USER_SEX, userInfo.sex, String.valueOf(userInfo.uid));
        CacheDataManager.getInstance().update(BaseKey.USER_UTYPE, userInfo.user_type, String.valueOf(userInfo.uid));
        CacheDataManager.getInstance().update(BaseKey.USER_NICKNAME, userInfo.nickname, String.valueOf(userInfo.uid));
        CacheDataManager.getInstance().update(BaseKey.USER_AVATAR, userInfo.avatar, String.valueOf(userInfo.uid));
        CacheDataManager.getInstance().update(BaseKey.USER_AGE, userInfo.age, String.valueOf(userInfo.uid));
        CacheDataManager.getInstance().update(BaseKey.USER_CELLPHONT, userInfo.cellphone, String.valueOf(userInfo.uid));
        // loadUser() reads the first row in the table, not the row for this uid; because update()
        // cleared the cache, it queries again here.
        App.loginInfo = CacheDataManager.getInstance().loadUser();
    }
}
