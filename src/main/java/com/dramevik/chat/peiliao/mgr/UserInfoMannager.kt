/*
 * Holds the signed-in user's profile and login model in memory, and saves each one as JSON under
 * its own key in a single preferences store. init() reloads both from that store and should run
 * before the getters are read. The update methods replace the in-memory copy and write it straight
 * back. uid follows whichever source last supplied one, and onLogout wipes the store and resets
 * all three fields.
 */
package com.dramevik.chat.peiliao.mgr

import android.text.TextUtils
import com.quararen.json.JsonUtil
import com.quararen.ut.SpUtil
import com.dramevik.chat.peiliao.model.ChatLoginModel
import com.dramevik.chat.peiliao.model.UserInfo

object UserInfoMannager {

    var mUserInfo: UserInfo? = null
        private set
    var mLoginModel: ChatLoginModel? = null
        private set
    var uid: String = ""
        private set
    var SpName = "config:user"
    val KEY_USER_INFO = "user_info"
    val KEY_USER_LOGIN_MODEL = "USER_LOGIN_MODEL"

    fun init() {
        mUserInfo = JsonUtil.fromJson(SpUtil.get(SpName).readString(KEY_USER_INFO), UserInfo::class.java)
        mLoginModel = JsonUtil.fromJson(SpUtil.get(SpName).readString(KEY_USER_LOGIN_MODEL), ChatLoginModel::class.java)
        if (mLoginModel != null) {
            uid = mLoginModel!!.uid
        }
        if (mUserInfo != null) {
            // When both are stored, the profile's uid overrides the one taken from the login
            // model.
            uid = mUserInfo!!.uid.toString()
        }
    }

    fun updateUserInfo(userInfo: UserInfo) {
        this.mUserInfo = userInfo
        this.uid = userInfo.uid.toString()
        saveUserInfoToSp()
    }

    fun updateLoginModel(loginModel: ChatLoginModel) {
        this.mLoginModel = loginModel
        // An empty uid in the new login model keeps the previous uid.
        if (!TextUtils.isEmpty(loginModel.uid))
            this.uid = loginModel.uid

        saveUserLoginModelToSp()
    }

    fun getUserToken(): String {
        return mLoginModel?.token ?: ""
    }

    fun isAnchor(): Boolean {

        // The profile decides first and returns true when anchorCertifyStatus is 0; utype is
        // checked only when no profile is loaded.
        if (mUserInfo != null) {
            return mUserInfo!!.anchorCertifyStatus == 0
        }

        if (mLoginModel != null) {
            return mLoginModel!!.utype == "1"
        }
        return false
    }

    private fun saveUserInfoToSp() {
        if (mUserInfo == null) {
            return
        }
        SpUtil.get(SpName).saveData(KEY_USER_INFO, JsonUtil.toJson(mUserInfo!!))
    }

    private fun saveUserLoginModelToSp() {
        if (mLoginModel == null) {
            return
        }
        SpUtil.get(SpName).saveData(KEY_USER_LOGIN_MODEL, JsonUtil.toJson(mLoginModel!!))
    }

    fun hasLogin(): Boolean {
        // With no login model the token is empty, so this returns false.
        return !TextUtils.isEmpty(getUserToken())
    }

    fun onLogout() {
        SpUtil.get(SpName).clear()
        uid = ""
        mUserInfo = null
        mLoginModel = null
    }
}
