/*
 * Handles the user-balance response. The nested data object is parsed from its string form. When
 * code passes HttpFunction.isSuc, its coin_ramin value is stored as the coin field of
 * App.newUserInfo and that info is saved. Malformed JSON is only logged, and the stored info stays
 * unchanged.
 */
package com.dramevik.chat.peiliao.avtivity

import com.dramevik.chat.application.App
import com.dramevik.chat.funaction.HttpFunction
import com.telmevik.web.handle.HttpBusinessCallback

import org.json.JSONException
import org.json.JSONObject

class GetUserMoneyCallback internal constructor() : HttpBusinessCallback() {
    override fun onSuccess(response: String) {
        super.onSuccess(response)
        try {
            val rootOb = JSONObject(response)
            val code = rootOb.optString("code")
            val data = rootOb.optString("data")
            val rootCenterInfo = JSONObject(data)
            val coin_ramin = rootCenterInfo.optDouble("coin_ramin")
            if (HttpFunction.isSuc(code)) {
                App.newUserInfo.coin = coin_ramin
                App.saveUserCenterInfo(App.newUserInfo)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
