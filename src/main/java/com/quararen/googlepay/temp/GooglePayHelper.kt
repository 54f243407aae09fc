/*
 * Wraps the Google Play in-app billing service. onBind binds it asynchronously, the
 * ServiceConnection stores the binder in mService, querryGoods and pay call it, and unbindService
 * releases it. Callers must bind and then wait for onServiceConnected before querying or paying,
 * since mService stays null until then. pay routes the purchase result through a tagged
 * GooglePayFragment added to the activity, which forwards it to the given PayCallBack.
 */
package com.quararen.googlepay.temp

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.android.vending.billing.IInAppBillingService
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import org.json.JSONObject

class GooglePayHelper(val activity: FragmentActivity,private val developerPayload:String) {
    /**
     * Tag under which the single pay fragment is added and looked up, so repeated pay calls reuse
     * it.
     */
    val TAG:String = GooglePayHelper::class.java.simpleName

    var mService: IInAppBillingService? = null
    // 连接到谷歌支付服务对象
    var mServiceConn = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            // Cleared so that pay throws instead of calling a dead binder.
            mService = null
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mService = IInAppBillingService.Stub.asInterface(service)
        }
    }

    /**
     * Requires a non-empty developerPayload, which goes into every buy intent. The connection
     * completes later through mServiceConn.
     */
    fun onBind() {


        if (TextUtils.isEmpty(developerPayload)) {
            throw Exception("developerPayload is not init")
        }

        //绑定google支付服务
        val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        // Setting the package makes the intent explicit, which bindService requires.
        serviceIntent.`package` = "com.android.vending"
        activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)

    }

    fun unbindService() {
        // Skipped before a connection is delivered or after a disconnect.
        if (mService != null) {
            activity.unbindService(mServiceConn)
        }
    }


    /**根据所提供的产品id查询商品*/
    @SuppressLint("CheckResult")
    fun querryGoods(ids: ArrayList<String>): Observable<List<Products>> {

        // Makes the blocking getSkuDetails call at subscription time and emits one list, then
        // completes. When the service is unbound or the response code is nonzero, the list is
        // empty. A JSON error goes to onError.
        return Observable.create(ObservableOnSubscribe<List<Products>> { e ->
            val list = ArrayList<Products>()

            val querySkus = Bundle()
            querySkus.putStringArrayList("ITEM_ID_LIST", ids)
            val skuDetails = mService?.getSkuDetails(3, activity.packageName, "inapp", querySkus)
            val response = skuDetails?.getInt("RESPONSE_CODE")

            if (response != null && response == 0) {
                val responseList = skuDetails.getStringArrayList("DETAILS_LIST")
                for (thisResponse in responseList) {
                    val `object` = JSONObject(thisResponse)
                    val sku = `object`.getString("productId")
                    val price = `object`.getString("price")
                    var products = Products()
                    products.price = price
                    products.productId = sku
                    list.add(products)
                }
            }
            e.onNext(list)
            e.onComplete()
        })

    }



    fun pay(goodsId:String,callback:PayCallBack){
        if (mService == null) {
            throw Exception("mService is not bind")
        }
        // Throws when the service is not connected. The buy intent carries developerPayload.
        val buyIntentBundle = mService!!.getBuyIntent(3, activity.packageName, goodsId, "inapp", developerPayload)

        val pendingIntent = buyIntentBundle.getParcelable<PendingIntent>("BUY_INTENT")
        val payFragment = getPayFragment()
        payFragment.callback = callback

        // Launched from the fragment so that the fragment's onActivityResult gets
        // REQUEST_CODE_PAY.
        payFragment.startIntentSenderForResult(pendingIntent.intentSender, GooglePayFragment.REQUEST_CODE_PAY, Intent(), 0, 0, 0, null)

    }


    private fun getPayFragment():GooglePayFragment{
        var payFragment =findPayFragment()
        if (payFragment == null) {
            payFragment = GooglePayFragment()
            activity.supportFragmentManager.beginTransaction()
                    .add(payFragment, TAG)
                    .commitAllowingStateLoss()
            // Applies the add at once, so the fragment is attached before
            // startIntentSenderForResult and can be found by tag later.
            activity.supportFragmentManager.executePendingTransactions()
        }
        return payFragment!!
    }

    private fun findPayFragment(): GooglePayFragment? {

        return activity.supportFragmentManager.findFragmentByTag(TAG) as GooglePayFragment?
    }
}
