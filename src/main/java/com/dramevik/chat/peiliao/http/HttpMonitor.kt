/*
 * Turns a raw HTTP callback into typed callbacks that follow a lifecycle. HttpMonitor gets
 * onSuccess or onFailure from HttpBusinessCallback. It parses a success body with Gson into
 * HttpResponse of dataClazz, then hands it on the main thread to the success, empty or failure
 * function and then to completion. Completion and the owner's ON_DESTROY both detach the observer
 * and null every callback, so any later delivery finds nothing to call. getErrorMsg and the map
 * keys set the shape of the failure map that the toast helper also reads.
 */
package com.dramevik.chat.peiliao.http

import android.accounts.NetworkErrorException
import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.text.TextUtils

import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.google.gson.Gson
import com.quararen.ut.AppCache
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.model.HttpResponse
import com.telmevik.web.handle.HttpBusinessCallback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.lang.reflect.Type
import java.net.UnknownHostException

/**
 * 网络请求之后的监听，可可选择订阅生命周期
 * 此处只是对HttpCallback 的包装 并没有网络访问
 */
class HttpMonitor<T>(
    var lifecycleOwner: LifecycleOwner? = null,//订阅的生命周期
    val dataClazz: Type,//请求结果具体类型
    var onSuccessFunc: ((T) -> Unit)?,//业务成功的回调，只针对外部调用
    var onFailureFunc: ((Map<String, *>?) -> Unit)? = null,//失败的回调,针对业务和非业务失败调
    var onCompletFunc: ((Unit) -> Unit)? = null,//业务完成的回调
    var onEptyFunc: ((Unit) -> Unit)? = null//业务成功 但是data 为空
) : HttpBusinessCallback(), LifecycleObserver {

    companion object {
        const val HTTP_SUCCESS_CODE = 200//网络访问成功 业务成功的code
        const val KEY_BUSINESS_ERROR = "KEY_BUSINESS_ERROR"  //业务提示
        const val Key_CODE = 200  //非业务其他code

        /**
         * 获取错误提示
         * 如果是网络错误,会返回一个异常提示语
         */
        fun getErrorMsg(errorMap: Map<String, *>?): String? {
            // A business message wins over the exception. For example, an empty message with an
            // UnknownHostException under "key_exception" gives the net_error string, and any other
            // exception gives null.
            errorMap?.apply {
                val errStr = this[KEY_BUSINESS_ERROR] as String?
                if (!TextUtils.isEmpty(errStr)) {
                    return errStr
                }
                val e = this["key_exception"]
                if (e is UnknownHostException || e is NetworkErrorException) {
                    return AppCache.getContext().getString(R.string.net_error)
                }
            }
            return null
        }

    }

    /**
     * Registering here lets the owner's ON_DESTROY reach onDestroy; with no owner the monitor is
     * never cancelled by a lifecycle.
     */
    init {
        lifecycleOwner?.apply {
            lifecycle.addObserver(this@HttpMonitor)
        }
    }


    //UI 界面是否销毁 默认false
    var isUiDestroy: Boolean = false

    //不为空时代替真实响应进行解析
    var testJsonStr: String = ""

    //切换到主线程处理数据
    @SuppressLint("CheckResult")
    private fun switchThread(func: () -> Unit) {
        // Hops to the main thread and checks isUiDestroy again there, because the UI can be
        // destroyed between posting and running.
        Observable.just(Unit).observeOn(AndroidSchedulers.mainThread())//主线程
            .subscribe({
                if (!isUiDestroy)//UI未销毁才去回调
                    func()
            }, {
                (it as java.lang.Throwable).printStackTrace()
            })

    }

    /**
     * 失败
     */
    override fun onFailure(errorMap: Map<String, *>?) {
        if (isUiDestroy)//UI被销毁，直接不处理数据
            return
        switchThread {
            onFailureFunc?.invoke(errorMap)
            // Completion follows failure, so onCompletFunc also runs for network errors and the
            // callbacks are released.
            onComplete()
        }
    }


    @SuppressLint("CheckResult")
    override fun onSuccess(response: String) {
        if (isUiDestroy) //UI被销毁，直接不处理数据
            return
        var res = response
        // A non-empty testJsonStr replaces the server body entirely before parsing.
        if (!TextUtils.isEmpty(testJsonStr)) {//用于测试
            res = testJsonStr
        }
        Observable.create<HttpResponse<T>> {

            // Builds the type HttpResponse<dataClazz> so Gson fills data with the caller's type.
            val impl = ParameterizedTypeImpl(
                arrayOf(
                    dataClazz
                ),
                HttpResponse::class.java,
                HttpResponse::class.java
            )

            val gson = Gson()
            var response = HttpResponse<T>()
            // When parsing fails, the code is forced to success, so the default-constructed
            // response goes down the success branch instead of the failure branch.
            try {
                response = gson.fromJson(res, impl)
            } catch (e: Exception) {
                //因为T的类型 可能和实际返回的类型不一致 从而导致放肆异常， 所以单独 data 的数据 直接 设置null
                response.code = HTTP_SUCCESS_CODE
                e.printStackTrace()
            }
            // No subscribeOn is set, so parsing runs on the thread that called onSuccess; only
            // delivery moves to the main thread.
            it.onNext(response)
            it.onComplete()
        }.observeOn(AndroidSchedulers.mainThread())//主线程
            .subscribe({ response ->
                //子线程就行json解析，再回到主线程处理数据
                when (response.code) {
                    // Code 200 with null data counts as empty success; any other code, such as
                    // 401, becomes a failure map.
                    HTTP_SUCCESS_CODE -> {//请求成功
                        if (response.data == null)
                            onEptyFunc?.invoke(Unit)
                        else
                            onSuccessFunc?.invoke(response.data)
                    }

                    else -> {//业务错误
                        // The map carries the server message and the code as text, such as "401",
                        // but no "key_exception" entry, so getErrorMsg returns the message.
                        val map = HashMap<String, Any?>()
                        map[KEY_BUSINESS_ERROR] = response.message
                        map["key_call"] = "${response.code}"
                        onFailureFunc?.invoke(map)
                    }
                }
                // Unlike onFailure, this path does not check isUiDestroy; after onDestroy the
                // nulled callbacks turn these calls into no-ops.
                onComplete()
            }, {
                //以上的类型转换
                (it as java.lang.Throwable).printStackTrace()
                // An exception thrown in the create block or in the success handler is reported as
                // a business error that carries the throwable's message.
                val map = HashMap<String, Any?>()
                map[KEY_BUSINESS_ERROR] = it.message
                onFailureFunc?.invoke(map)
                onComplete()
            })

    }

    /**
     * 完成
     */
    private fun onComplete() {
        onCompletFunc?.invoke(Unit)
        removeLifeCycle()
    }


    //移除生命周期的监听并且置空
    private fun removeLifeCycle() {
        // Nulling the callbacks drops references to UI code and makes any later delivery do
        // nothing.
        lifecycleOwner?.lifecycle?.removeObserver(this);
        lifecycleOwner = null
        onSuccessFunc = null
        onFailureFunc = null
        onCompletFunc = null
        onEptyFunc = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Setting the flag first makes onFailure and onSuccess return early for any response that
        // arrives after destruction.
        isUiDestroy = true
        removeLifeCycle()
    }

}
