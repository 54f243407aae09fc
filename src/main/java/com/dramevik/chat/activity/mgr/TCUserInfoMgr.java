/*
 * One shared instance stores the user id locally and forwards nickname, avatar URL and gender
 * changes to the IM friendship manager. Each outcome reaches the listener through the single
 * OnSetUserInfo callback.
 */
package com.dramevik.chat.activity.mgr;

import com.tencent.TIMCallBack;
import com.tencent.TIMFriendGenderType;
import com.tencent.TIMFriendshipManager;

/**
 * Keeps the logged-in user's own profile and pushes the parts other users see (name, avatar,
 * gender) to the IM profile. Each result goes to the listener when one is given.
 */
public class TCUserInfoMgr {

    private static final TCUserInfoMgr instance = new TCUserInfoMgr();

    private String userId;

    private TCUserInfoMgr() {
    }

    public static TCUserInfoMgr getInstance() {
        return instance;
    }

    /**
     * No IM call is made; the listener hears success at once, with code 0 and no description.
     */
    public void setUserId(String userId, ITCUserInfoMgrListener listener) {
        this.userId = userId;
        if (listener != null) {
            listener.OnSetUserInfo(0, null);
        }
    }

    public void setUserNickName(String nickName, ITCUserInfoMgrListener listener) {
        TIMFriendshipManager.getInstance().setNickName(nickName, callback(listener));
    }

    public void setUserHeadPic(String url, ITCUserInfoMgrListener listener) {
        TIMFriendshipManager.getInstance().setFaceUrl(url, callback(listener));
    }

    public void setUserSex(TIMFriendGenderType sex, ITCUserInfoMgrListener listener) {
        TIMFriendshipManager.getInstance().setGender(sex, callback(listener));
    }

    /**
     * Success becomes code 0 with a null description, and failure passes on the SDK's code and
     * description; with a null listener both are no-ops.
     */
    private TIMCallBack callback(final ITCUserInfoMgrListener listener) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (listener != null) {
                    listener.OnSetUserInfo(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.OnSetUserInfo(0, null);
                }
            }
        };
    }
}
