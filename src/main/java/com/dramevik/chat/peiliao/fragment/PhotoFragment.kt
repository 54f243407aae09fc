/*
 * Shows one anchor photo, blurring paid photos that have not been bought and offering an unlock
 * dialog that calls the purchase API. The photo bean arrives in the argument bundle built by
 * newInstance, is read in onCreate, and drives the rendering in onResume. A posted VipBuyEvent
 * re-runs onResume so the image and labels refresh. A successful purchase marks the bean bought,
 * decrements the shared free-unlock count in App.newUserInfo and reports the photo id through
 * unloackFunCall.
 */
package com.dramevik.chat.peiliao.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.quararen.idialog.BaseDialogFragment
import com.dramevik.chat.R
import com.dramevik.chat.activity.WebActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.model.WebTransportModel
import com.dramevik.chat.peiliao.dialog.UnLockedDialog
import com.dramevik.chat.peiliao.event.VipBuyEvent
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.peiliao.model.BuyAnchorResource
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PhotoFragment : Fragment() {

    companion object {
        private const val KEY_BEAN = "PhotosBean"
        /**
         * Stores the bean as a Parcelable argument so the framework restores it with the fragment,
         * and onCreate reads it back under KEY_BEAN.
         */
        fun newInstance(bean: AnchorInfo.PhotosBean): PhotoFragment {
            var f = PhotoFragment()
            var bundle = Bundle()
            bundle.putParcelable(KEY_BEAN, bean)
            f.arguments = bundle
            return f
        }
    }

    var photoBean: AnchorInfo.PhotosBean? = null
    /**
     * Optional callback set by the host, which receives the photo id after a successful unlock
     * purchase.
     */
    var unloackFunCall: ((id: String) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts from here until onDestroy, so events can arrive while no view
        // exists.
        EventBus.getDefault().register(this)
        var bundle = arguments
        bundle?.let {
            var bean = it.getParcelable<AnchorInfo.PhotosBean>(KEY_BEAN)
            bean?.let {
                photoBean = it
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.item_photo_list, container, false)
        return view
    }

    @Subscribe
    fun onAlbumChange(event: VipBuyEvent) {
        // view is null before onCreateView and after onDestroyView, so this check keeps the view!!
        // lookups in onResume from throwing.
        if (view != null) {
            onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only is_pay == 1 with is_buy == 0 shows the blurred image (blur value 11) and the unlock
        // button, and every other case loads the image unblurred and hides the button.
        if (photoBean != null) {
            if (photoBean!!.is_pay == 1) {
                if (photoBean!!.is_buy == 0) {
                    GlideHelper.loadBlurDefault(
                        view!!.findViewById(R.id.picture_view),
                        photoBean!!.path,
                        11
                    )
                    var layout = view!!.findViewById<LinearLayout>(R.id.btn_unlocked)
                    layout.visibility = View.VISIBLE
                }else{
                    GlideHelper.loadImage2(view!!.findViewById(R.id.picture_view), photoBean?.path)
                    var layout = view!!.findViewById<LinearLayout>(R.id.btn_unlocked)
                    layout.visibility = View.GONE
                }
            } else {
                GlideHelper.loadDefultImage(view!!.findViewById(R.id.picture_view), photoBean?.path)
                var layout = view!!.findViewById<LinearLayout>(R.id.btn_unlocked)
                layout.visibility = View.GONE
            }

        } else {
            GlideHelper.loadDefultImage(view!!.findViewById(R.id.picture_view), photoBean?.path)
            var layout = view!!.findViewById<LinearLayout>(R.id.btn_unlocked)
            layout.visibility = View.GONE
        }
        checkPay()

        // The listener is set again on every onResume, which replaces the previous one instead of
        // adding another.
        var btnUnlocked = view!!.findViewById<LinearLayout>(R.id.btn_unlocked)
        btnUnlocked.setOnClickListener(View.OnClickListener {
            // The purchase is wrapped in a lambda so that dialog choices 1 and 2 can share it. It
            // sends resource type "photo" with the bean's anchorId and id.
            var call: () -> Unit = {
                HttpAction.getInstance().buyAnchorResource(photoBean?.anchorId,
                    photoBean?.id, "photo", HttpMonitor<BuyAnchorResource>(this@PhotoFragment,
                        BuyAnchorResource::class.java, {
                            GlideHelper.loadImage(
                                view!!.findViewById(R.id.picture_view),
                                photoBean?.path
                            )
                            // Marks the local bean bought so a later onResume keeps the photo
                            // unblurred.
                            photoBean?.is_buy = 1

                            // Lowers the shared free-unlock count in place, and checkPay shows
                            // this value to members.
                            App.newUserInfo.free = (App.newUserInfo.free-1)
                            var layout = view!!.findViewById<LinearLayout>(R.id.btn_unlocked)
                            layout.visibility = View.GONE
                            if (unloackFunCall != null) {
                                unloackFunCall?.invoke(photoBean!!.id)

                            }
                        }, {
                            // Shows the server error only when HttpMonitor extracts a non-empty
                            // message, and otherwise the failure shows nothing.
                            var errorMsg = HttpMonitor.getErrorMsg(it)
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showToast(activity, errorMsg)

                            }
                        })
                )

            }
            // The price falls back to an empty string when the bean or its pay_amount is null.
            var dialog = UnLockedDialog.newInstance(
                App.newUserInfo.free, App.newUserInfo.member_level,
                photoBean?.pay_amount ?: ""
            )
            dialog.setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }

                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    super.onDialogPositiveClick(dialog, any)
                    // For the payload, 1 or 2 starts the purchase and 3 opens the VIP web page for
                    // the logged-in uid, while other values only lead to checkPay.
                    if (any is Int) {
                        if (any == 1) {
                            call()
                        } else if (any == 2) {
                            call()
                        } else if (any == 3) {
                            var webModel = WebTransportModel()
                            webModel.url = AppConfig.vipWebUrl
                            webModel.uid = App.loginInfo.uid
                            WebActivity.startWebActivity(activity, webModel)
                        }
                    }
                    checkPay()
                }
            })
            dialog.show(childFragmentManager)
        })
    }


    /**
     * Fills the unlock labels: tvTittle1 first gets the price, then members (member_level > 0) see
     * the remaining free count there instead, while non-members keep the price and get the VIP
     * hint in tvTittle2.
     */
    fun checkPay() {
        var free = App.newUserInfo.free
        var member_level = App.newUserInfo.member_level
        var price = photoBean?.pay_amount
        var tvTitle1 = view!!.findViewById<TextView>(R.id.tvTittle1)
        tvTitle1.setText(String.format(getString(R.string.unlock_price), photoBean?.pay_amount))
        if (member_level > 0) {
            tvTitle1.setText(String.format(getString(R.string.tip_vip_unlock_count), free.toString()))
        } else {
            var tvTitle2 = view!!.findViewById<TextView>(R.id.tvTittle2)
            tvTitle2.setText(R.string.tip_vip_unlock)
        }
    }

}
