/*
 * Headless fragment that receives the result of the purchase flow started by GooglePayHelper.pay,
 * turns the returned purchase JSON into a PayResult and reports it through callback.
 * retainInstance keeps this instance, and its callback, across activity recreation. When callback
 * is null, the result is dropped.
 */
package com.quararen.googlepay.temp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import org.json.JSONException
import org.json.JSONObject

class GooglePayFragment : Fragment() {
    /**
     * Set by GooglePayHelper.pay before the purchase is launched, and replaced on every pay call.
     */
    var callback: PayCallBack? = null

    companion object {
        /**
         * Results that arrive with any other request code are ignored.
         */
        const val REQUEST_CODE_PAY = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data Intent produces no callback at all.
        if (requestCode == REQUEST_CODE_PAY && data != null) {
            // Defaults to 0 when the extra is absent, and is only reported on the non-OK path.
            val responseCode = data.getIntExtra("RESPONSE_CODE", 0)
            val purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA")
            val dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE")

            if (resultCode == Activity.RESULT_OK) {
                //支付回调成功
                try {
                    // A malformed document or a missing key throws JSONException, which is
                    // reported as onError(-1).
                    val jo = JSONObject(purchaseData)
                    val productId = jo.getString("productId")
                    val orderId = jo.getString("orderId")
                    val packageName = jo.getString("packageName")
                    val purchaseTime = jo.getLong("purchaseTime")
                    val purchaseState = jo.getInt("purchaseState")
                    val developerPayload = jo.getString("developerPayload")
                    val purchaseToken = jo.getString("purchaseToken")
                    // Example: JSON with productId "a" and orderId "b" yields
                    // PayResult(productId="a", orderId="b").
                    var payResult = PayResult()

                    payResult.developerPayload = developerPayload
                    payResult.orderId = orderId
                    payResult.packageName = packageName

                    payResult.productId = productId
                    payResult.purchaseState = purchaseState
                    payResult.purchaseToken = purchaseToken

                    callback?.onSuccess(payResult)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    callback?.onError(-1)
                }

            } else {
                //回调失败
                callback?.onError(responseCode)
            }

        }
    }


}
