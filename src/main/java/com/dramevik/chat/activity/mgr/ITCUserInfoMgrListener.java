package com.dramevik.chat.activity.mgr;

public interface ITCUserInfoMgrListener {
    /**
     * updating user info!!
     *
     * @param code
     * @param errinfo
     */
    void OnSetUserInfo(int code, String errinfo);

    /**
     * Reports the result of a user-info query through code and errinfo.
     */
    void OnQueryUserInfo(int code, String errinfo);
}
