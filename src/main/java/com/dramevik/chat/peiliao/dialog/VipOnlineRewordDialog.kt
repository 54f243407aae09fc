/*
 * Shows a VIP online reward and lets the user accept it through a sign-in request. The reward is a
 * parcelable placed in the fragment arguments by newInstance and read back in init to fill the
 * avatar, level icon, name, reward text and expiry date. The accept button calls HttpAction.signin
 * with the current uid. On success it shows a toast, and on failure it shows the returned error
 * map. The dialog is dismissed in both cases.
 */
package com.dramevik.chat.peiliao.dialog

import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.dramevik.chat.R
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.http.toas
import com.dramevik.chat.peiliao.model.VipOnlineReword
import com.dramevik.chat.peiliao.mgr.UserInfoMannager
import com.dramevik.chat.peiliao.view.FinalCircleImageView
import com.dramevik.chat.utils.Gilde.GlideHelper
import java.text.SimpleDateFormat
import java.util.Date

class  VipOnlineRewordDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_vip_online;
    }

    override fun createViewModelAndObserveLiveData() {
    }

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun init() {
        view!!.findViewById<Button>(R.id.btnAccept).setOnClickListener {
            // HttpMonitor takes this fragment, the response class and two lambdas: the first runs
            // on success, the second receives an error map that may be null.
            HttpAction.getInstance().signin(UserInfoMannager.uid, HttpMonitor<Any>(this, Any::class.java, { _: Any ->
                context?.let { Toast.makeText(it, getString(R.string.sign_success_tip), Toast.LENGTH_SHORT).show() }
                dismiss()
            }, { map: Map<String, *>? ->
                map?.let { it.toas(context!!) }
                dismiss()
            }))
        }
        var bundle  = arguments

        if(bundle != null){
            // If the parcelable is missing, no reward fields are filled, but the accept button
            // still works.
            var vipReword = bundle.getParcelable<VipOnlineReword>("vipOnlineReword")
            vipReword?.let {
                GlideHelper.loadCircle(view!!.findViewById<FinalCircleImageView>(R.id.ivUserAvatar),it.avatar)
                // Only level 1 gets the gold icon, and every other value, including 0, gets the
                // platinum icon.
                if (it.member_level == 1){
                    view!!.findViewById<ImageView>(R.id.ivVipIcon).setImageResource(R.drawable.online_icon_gold_n)
                }else{
                    view!!.findViewById<ImageView>(R.id.ivVipIcon).setImageResource(R.drawable.onlion_icon_platinum_n)
                }
                view!!.findViewById<TextView>(R.id.tvUserName).setText(it.nickname)
                // The level name is wrapped in a font tag with a level-specific color, so the
                // string must go through Html.fromHtml below and not straight into setText.
                var tipVipLevel = "${getString(R.string.online_vip_tip)}${if(it.member_level == 1)"<font color=#9347DA>"+getString(R.string.vip_gold)+"</font>" else "<font color=#FFCC0F>"+getString(R.string.vip_bojin)+"</font>"}${getString(R.string.online_vip_coin_tip)}"
                view!!.findViewById<TextView>(R.id.tvRewordTip).setText(Html.fromHtml(tipVipLevel))
                view!!.findViewById<TextView>(R.id.tvCoinVipReword).setText(String.format(getString(R.string.vip_coin_reword),it.coin.toString()))
                // The pattern puts the localized year, month and day suffixes after yyyy, MM and
                // dd, and formats in the device's default time zone.
                val format = SimpleDateFormat("yyyy"+getString(R.string.time_year)+"MM"+getString(R.string.time_month)+"dd"+getString(R.string.time_day))
                // expire_time is in seconds
                var dt =  Date(it.expire_time.toLong()*1000)
                var date = format.format(dt);
                view!!.findViewById<TextView>(R.id.tvVipExpireTime).setText(date)
            }
        }

    }

    companion object {

        fun newInstance(vipOnlineReword :VipOnlineReword):VipOnlineRewordDialog{
            var dialog  = VipOnlineRewordDialog()
            var bundle = Bundle()
            bundle.putParcelable("vipOnlineReword",vipOnlineReword)
            dialog.arguments = bundle
            return dialog
        }
    }
}
