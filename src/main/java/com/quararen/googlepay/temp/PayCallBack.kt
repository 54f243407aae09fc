/*
 * Receives purchase outcomes: a parsed PayResult, or an error code.
 */
package com.quararen.googlepay.temp

interface PayCallBack {

    fun onSuccess(payResult:PayResult)

    /**
     * The response code, or -1 when the purchase JSON failed to parse.
     */
    fun onError(code:Int)
}
