/*
 * Drives the "mine" function panel inside a parent MineFragment: onActivityCreated routes every
 * entry's clicks to this fragment, subscribes to the parent's UserInfo updates and starts the
 * pay-switch request. Each user-info update rewrites the coin balance, certification text,
 * role-dependent entries, follower avatars and the entries tied to certification status. onClick
 * matches the clicked view against fresh lookups and opens a native screen, a web page or the
 * customer-service SDK. checkSwitcher posts its response through fragmentHandler to doHandler,
 * which sets googleEnable; until that happens the wallet entry opens the web recharge page.
 */
package com.dramevik.chat.peiliao.mine

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.TextView

import com.galmeto.customerservicemodule.CustomerserviceManager
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.ext.requireView
import com.dramevik.chat.activity.WebActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.fragment.BaseLazyFragment2
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.model.WebTransportModel
import com.dramevik.chat.peiliao.avtivity.BeautySettingActivity
import com.dramevik.chat.peiliao.avtivity.ExchangeDiamondActivity
import com.dramevik.chat.peiliao.avtivity.GuardianRankingControlActivity
import com.dramevik.chat.peiliao.avtivity.IdentityAuthActivity
import com.dramevik.chat.peiliao.avtivity.MyWalletActivity
import com.dramevik.chat.peiliao.circle.CircleActivity
import com.dramevik.chat.peiliao.model.UserInfo
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils
import com.dramevik.chat.utils.Utility
import com.telmevik.web.handle.HttpBusinessCallback

import org.json.JSONObject

class MineFuncFragment : BaseLazyFragment2() {

    /**
     * The parentFragment cast means this fragment must be hosted by a MineFragment, otherwise it
     * throws ClassCastException.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().run {
            // All entries share this fragment's onClick, which tells them apart by comparing the
            // clicked view, so a new entry needs both a listener here and a branch there.
            findViewById<ConstraintLayout>(R.id.mineRankView).setOnClickListener(this@MineFuncFragment)
            findViewById<ConstraintLayout>(R.id.mineWalletView).setOnClickListener(this@MineFuncFragment)
            findViewById<ConstraintLayout>(R.id.inviteView).setOnClickListener(this@MineFuncFragment)
            findViewById<ConstraintLayout>(R.id.mineCertifyView).setOnClickListener(this@MineFuncFragment)
            findViewById<TextView>(R.id.mineBeautyView).setOnClickListener(this@MineFuncFragment)
            findViewById<TextView>(R.id.mineAnchormanMgr).setOnClickListener(this@MineFuncFragment)
            findViewById<TextView>(R.id.minefamilyMgr).setOnClickListener(this@MineFuncFragment)
            findViewById<TextView>(R.id.mineCustomService).setOnClickListener(this@MineFuncFragment)
            findViewById<TextView>(R.id.mineExchangeDiamond).setOnClickListener(this@MineFuncFragment)
        }

        (parentFragment as MineFragment).obserUserInfo(object : Observer<UserInfo> {
            // A null info is ignored, so the panel keeps whatever the previous update showed.
            override fun onChanged(info: UserInfo?) {
                info?.apply {
                    // The coin is formatted to two decimals, for example 3.5 becomes "3.50";
                    // String.format uses the default locale, so the decimal separator may differ.
                    requireView().findViewById<TextView>(R.id.coinTv)?.let {
                        "${String.format("%.2f", info.coin)}".also { x-> it.text = x }
                    }
                    // Status mapping is in getCertifyStr; the same status also decides the
                    // visibility block further down.
                    requireView().findViewById<TextView>(R.id.certifyStatusTv)?.let { it.text = getCertifyStr(info.anchorCertifyStatus) }

                    // Types 1 to 5 each set both management entries; any other value leaves their
                    // visibility as it was before this update.
                    when (info.user_type) {
                        1 -> {//普通用户
                            requireView().findViewById<TextView>(R.id.mineAnchormanMgr).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.minefamilyMgr).visibility = View.GONE
                        }
                        2 -> {//主播
                            requireView().findViewById<TextView>(R.id.mineAnchormanMgr).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.minefamilyMgr).visibility = View.GONE
                        }
                        3, 4 -> { //家族长
                            requireView().findViewById<TextView>(R.id.mineAnchormanMgr).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.minefamilyMgr).visibility = View.VISIBLE
                        }
                        5 -> { //巡管
                            requireView().findViewById<TextView>(R.id.mineAnchormanMgr).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.minefamilyMgr).visibility = View.VISIBLE
                        }
                    }
                    // Avatars fill from headIv3 downward: two followers go to headIv3 and headIv2,
                    // and headIv1 keeps its old image; followers beyond the third and an empty
                    // list load nothing extra.
                    follows?.let {
                        var index = it.size
                        if (index >= 3) {
                            GlideHelper.loadHead(requireView().findViewById(R.id.headIv3), it[0].avatar)
                            GlideHelper.loadHead(requireView().findViewById(R.id.headIv2), it[1].avatar)
                            GlideHelper.loadHead(requireView().findViewById(R.id.headIv1), it[2].avatar)
                        } else if (index >= 2) {
                            GlideHelper.loadHead(requireView().findViewById(R.id.headIv3), it[0].avatar)
                            GlideHelper.loadHead(requireView().findViewById(R.id.headIv2), it[1].avatar)
                        } else if (index >= 1) {
                            GlideHelper.loadHead(requireView().findViewById(R.id.headIv3), it[0].avatar)
                        }
                    }


                    // Only status 0, shown as authed by getCertifyStr, reveals the circle,
                    // ranking, beauty and diamond-exchange entries; every other status hides them.
                    if (info.anchorCertifyStatus == 0) {
                        requireView().findViewById<ConstraintLayout>(R.id.mineCircle).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(R.id.mineRankView).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.mineBeautyView).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.mineExchangeDiamond).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.mineCircle).visibility = View.GONE
                        requireView().findViewById<ConstraintLayout>(R.id.mineRankView).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.mineBeautyView).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.mineExchangeDiamond).visibility = View.GONE
                    }

                }
            }
        })
        // These two entries are registered after the observer but go through the same onClick
        // matching.
        requireView().findViewById<ConstraintLayout>(R.id.mineVip).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.mineCircle).setOnClickListener(this)

        // Until the switch response is handled, googleEnable stays false.
        checkSwitcher()
    }

    /**
     * Status 3, which the certify click treats like 1, and any unknown value fall through to the
     * not-authenticated text.
     */
    private fun getCertifyStr(status: Int): String {
        return when (status) {
            0 -> getString(R.string.authed)
            1 -> getString(R.string.has_not_auth)
            2 -> getString(R.string.wait_examine)
            else -> getString(R.string.has_not_auth)
        }
    }

    override fun requestLayoutId() = R.layout.mine_func_fragment

    /**
     * Each branch re-runs findViewById and compares by equality, so the first view matching the
     * clicked one wins; a view with no branch does nothing.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            requireView().findViewById<ConstraintLayout>(R.id.mineRankView) -> { //守护排行
                // The ranking screen gets the login uid as a string, not the uid from the observed
                // UserInfo.
                GuardianRankingControlActivity.start(activity!!, App.loginInfo.uid.toString())
            }
            requireView().findViewById<ConstraintLayout>(R.id.mineWalletView) -> { //钱包
                // With the switch on, the native wallet opens; otherwise, including before the
                // switch response arrives, a web recharge page at AppConfig.payPal opens with the
                // login uid.
                if (googleEnable) {
                    MyWalletActivity.start(activity!!)
                } else {
                    val model = WebTransportModel()
                    model.url = AppConfig.payPal
                    model.title = getString(R.string.title_str_recharge)
                    model.uid = App.loginInfo.uid
                    WebActivity.startWebActivity(mContext, model)
                }
            }
            requireView().findViewById<ConstraintLayout>(R.id.mineCertifyView) -> { //实名认证
                // Reads App.newUserInfo rather than the observed info; status 0 only shows a
                // toast, 1, 2 and 3 open IdentityAuthActivity with that status, and other values
                // do nothing.
                if (App.newUserInfo.anchorCertifyStatus == 0) {
                    ToastUtils.showToast(activity, R.string.tip_pass_authentication)
                } else if (App.newUserInfo.anchorCertifyStatus == 2) {
                    //待审核
                    IdentityAuthActivity.start(activity!!, App.newUserInfo.anchorCertifyStatus)
                } else if (App.newUserInfo.anchorCertifyStatus == 1 || App.newUserInfo.anchorCertifyStatus == 3) {
                    IdentityAuthActivity.start(activity!!, App.newUserInfo.anchorCertifyStatus)
                }
            }
            // Beauty settings open without extras.
            requireView().findViewById<TextView>(R.id.mineBeautyView) -> { //美颜
                startActivity(Intent(activity, BeautySettingActivity::class.java))
            }
            // Anchor and family management are web pages given only a title and URL, no uid.
            requireView().findViewById<TextView>(R.id.mineAnchormanMgr) -> { //主播管理
                val model = WebTransportModel()
                model.title = getString(R.string.anchor_manager)
                model.url = AppConfig.zbmanage
                WebActivity.startWebActivity(mContext, model)
            }
            requireView().findViewById<TextView>(R.id.minefamilyMgr) -> { //家族管理
                val model = WebTransportModel()
                model.title = getString(R.string.family_manager)
                model.url = AppConfig.jzmanage
                WebActivity.startWebActivity(mContext, model)
            }
            requireView().findViewById<TextView>(R.id.mineCustomService) -> { //官方客服
                // Arguments in order are uid, nickname, avatar, an empty string, a label, device
                // brand plus build version, and a platform-and-channel description built from
                // AppConfig.
                CustomerserviceManager.startSobotSDK(
                        mContext, App.newUserInfo.uid.toString(),
                        App.newUserInfo.nickname, App.newUserInfo.avatar, "", "官方客服",
                        Utility.getPhoneBrand() + Utility.getBuildVersion(),
                        "平台 ${AppConfig.AppChannel}渠道 ${AppConfig.chanic}"
                )
            }
            // This web page gets neither a title nor a uid.
            requireView().findViewById<ConstraintLayout>(R.id.inviteView) -> { //赚钱
                val model = WebTransportModel()
                model.url = AppConfig.shareIncome
                WebActivity.startWebActivity(mContext, model)
            }
            requireView().findViewById<TextView>(R.id.mineExchangeDiamond) -> { //兑换钻石
                startActivity(Intent(activity, ExchangeDiamondActivity::class.java))
            }
            // Unlike the other web entries, the VIP page is started with activity instead of
            // mContext and carries the login uid.
            requireView().findViewById<ConstraintLayout>(R.id.mineVip)->{
                val model = WebTransportModel()
                model.url = AppConfig.vipWebUrl
                model.uid = App.loginInfo.uid
                WebActivity.startWebActivity(activity, model)
            }
            requireView().findViewById<ConstraintLayout>(R.id.mineCircle)->{
                // The circle screen takes its uid from App.getUid(), and context!! throws if the
                // fragment is detached.
                CircleActivity.start(context!!, App.getUid().toString())
            }
        }
    }

    /**
     * Message code that lets doHandler pick out the switch response among the handler's messages.
     */
    val GET_SWITCH = 1133
    /**
     * Read by the wallet click and written only in doHandler.
     */
    var googleEnable = false
    /**
     * Requests the "google_pay" switch with the login uid, token and app version name; only
     * onSuccess is overridden, so a failed request leaves googleEnable unchanged.
     */
    fun checkSwitcher() {
        HttpAction.getInstance().taskSwitchs(
                AppConfig.switchs, "google_pay",
                App.loginInfo.uid, App.loginInfo.token, Utility.getVersionName(mContext), object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                // The raw response body is passed as the message object, so the parsing happens in
                // doHandler.
                fragmentHandler.obtainMessage(GET_SWITCH, response).sendToTarget()
            }
        })
    }

    /**
     * A body that is not valid JSON returns early and keeps the previous googleEnable; a missing
     * "data" object or "switch" key yields false, while {"data":{"switch":true}} sets it to true.
     */
    override fun doHandler(msg: Message?) {
        super.doHandler(msg)
        // msg!! throws on a null message before the code check runs.
        if (msg!!.what == GET_SWITCH) {
            var jsonObject = try { JSONObject(msg.obj.toString()) } catch (e: org.json.JSONException) { return }
            googleEnable = jsonObject.optJSONObject("data")?.optBoolean("switch") ?: false
        }
    }
}
