/*
 * Shows a short toast for an error map. It uses the business message first and falls back to the
 * network-error string for UnknownHostException or NetworkErrorException.
 */
package com.dramevik.chat.peiliao.http

import android.accounts.NetworkErrorException
import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.dramevik.chat.R
import com.dramevik.chat.peiliao.http.HttpMonitor.Companion.KEY_BUSINESS_ERROR

import java.net.UnknownHostException

/**
 * 提示错误内容
 */
fun Map<String, *>.toas(context: Context) {
    var tips = ""
    val errStr = this[KEY_BUSINESS_ERROR] as String?
    if (!TextUtils.isEmpty(errStr)) {
        tips = errStr!!
    } else {
        val e = this["key_exception"]
        if (e is UnknownHostException || e is NetworkErrorException) {
            tips = context.getString(R.string.net_error)
        }
    }
    // Any other failure leaves tips empty, so no toast is shown.
    if (!TextUtils.isEmpty(tips)) {
        Toast.makeText(context, tips, Toast.LENGTH_SHORT).show()
    }
}
