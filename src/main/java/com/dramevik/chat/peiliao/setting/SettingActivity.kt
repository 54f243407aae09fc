/*
 * Settings screen that shows the app version and the image cache size and handles five rows:
 * blacklist, clear cache, update check, logout and contact us. setViewData reads the version,
 * computes the cache size on an IO thread and posts it to the main thread, then registers the
 * activity as the click listener for every row. onClick then tells the rows apart by comparing the
 * clicked view by reference. Logout runs a fixed sequence: closeChatting, login manager logout,
 * cache wipe, start the start screen, finish tracked activities, then revoke third-party
 * authorisation.
 */
package com.dramevik.chat.peiliao.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quararen.share.Platform
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.quararen.share.UShare
import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseToolbarActivity
import com.dramevik.chat.activity.WebActivity
import com.dramevik.chat.activity.mgr.TCLoginMgr
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.application.AppManager
import com.dramevik.chat.db.CacheDataManager
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.model.WebTransportModel
import com.dramevik.chat.peiliao.avtivity.ChatStartActivity
import com.dramevik.chat.peiliao.mgr.UserInfoMannager
import com.dramevik.chat.utils.Gilde.GlideCatchUtil
import com.dramevik.chat.utils.ToastUtils
import com.dramevik.chat.utils.Utility
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 设置页面
 */
class SettingActivity : BaseToolbarActivity() {

    /**
     * Set in setViewData and read in onClick; it stays 0 until setViewData has run, so any
     * positive App.upCode would then count as newer.
     */
    private var versionCode: Int = 0

    @SuppressLint("CheckResult")
    override fun setViewData() {
        setTitle("设置")

        val context = this

        versionCode = Utility.getVersionCode(context)
        findViewById<TextView>(R.id.versionTv).setText(Utility.getVersionName(context))

        // 在 IO 线程计算缓存大小，主线程显示
        Observable.create(ObservableOnSubscribe<String> { e ->
            e.onNext(GlideCatchUtil.getInstance().cacheSize)
            // Exactly one value is emitted, so the subscriber sets the cache text once and the
            // stream ends.
            e.onComplete()
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s -> findViewById<TextView>(R.id.cacheSizeTv).setText(s) })

        // Every row shares this activity as its listener, so a new row also needs its own identity
        // branch in onClick.
        findViewById<TextView>(R.id.blackView).setOnClickListener(this)
        findViewById<TextView>(R.id.clearCacheView).setOnClickListener(this)
        findViewById<TextView>(R.id.updateView).setOnClickListener(this)
        findViewById<TextView>(R.id.logoutView).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_link_us).setOnClickListener(this)

    }

    override fun requestLayoutId(): Int = R.layout.activity_setting

    /**
     * Each branch compares by reference against a fresh findViewById lookup, so a null or
     * unrelated view matches no branch and only super.onClick runs.
     */
    override fun onClick(v: View?) {
        super.onClick(v)

        if (v === findViewById<TextView>(R.id.blackView)) {//用户黑名单
            BlackListMgrActivity.start(mContext)

        } else if (v === findViewById<TextView>(R.id.clearCacheView)) {//清除缓存
            GlideCatchUtil.getInstance().clean()
            // The label is set to fixed text instead of recomputing the size after clean.
            findViewById<TextView>(R.id.cacheSizeTv).text = "0.00B"

        } else if (v === findViewById<TextView>(R.id.updateView)) {//检测更新

            // Example: App.upCode 12 and versionCode 10 open the update page; 10 against 10 shows
            // the no-update toast.
            if (App.upCode > versionCode) {
                val model = WebTransportModel()
                model.url = App.UpDataUrl
                model.title = getString(R.string.title_chack_updata)
                WebActivity.startWebActivity(this, model)

            } else {
                ToastUtils.showToast(this, getString(R.string.tips_no_updata))
            }

        } else if (v === findViewById<TextView>(R.id.logoutView)) {//退出登录
            // The chatting-list call runs first, before the login manager logout, the cache wipe
            // and the clearing of App.newUserInfo.
            closeChatting()

            TCLoginMgr.getInstance().logout()

            CacheDataManager.getInstance().deleteAll()
            App.newUserInfo = null

            val intent = Intent(this@SettingActivity, ChatStartActivity::class.java)
            // Passes "edit" as "1" to ChatStartActivity, and that screen decides what it means.
            intent.putExtra("edit", "1")
            startActivity(intent)
            // The start screen is launched before the tracked activities are finished.
            AppManager.getAppManager().finishAllActivity()

            // 删除三方授权
            UShare.deleteOauth(this, Platform.QQ, object : UAuthListener {
                override fun onSuccess(uLoginBean: ULoginBean?) {}
                override fun onError(errorCode: Int, msg: String?) {}
            })
            UShare.deleteOauth(this, Platform.Wechat, object : UAuthListener {
                override fun onSuccess(uLoginBean: ULoginBean?) {}
                override fun onError(errorCode: Int, msg: String?) {}
            })
            UShare.deleteOauth(this, Platform.Facebook, object : UAuthListener {
                override fun onSuccess(uLoginBean: ULoginBean?) {}
                override fun onError(errorCode: Int, msg: String?) {}
            })
            UserInfoMannager.onLogout()
        } else if (v === findViewById<LinearLayout>(R.id.ll_link_us)) {//联系我们
            val model = WebTransportModel()
            model.url = AppConfig.LINK_US
            model.title = "联系我们"
            WebActivity.startWebActivity(mContext, model)
        }
    }

    /**
     * 退出登录下线
     */
    private fun closeChatting() {
        // With no loginInfo the network call is skipped entirely.
        if (App.loginInfo != null) {
            HttpAction.getInstance().editChattingListType(App.loginInfo, null)
        }

    }

    companion object {
        fun open(context: Context?) {
            // A null context does nothing, because run only executes on a non-null receiver.
            context?.run {
                this.startActivity(Intent(this, SettingActivity::class.java))
            }
        }
    }
}
