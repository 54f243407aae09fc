/*
 * Shows an unlock prompt whose text, button labels and click results depend on the free count, VIP
 * level and price passed through newInstance. The values travel in the fragment arguments, so init
 * must read them after the view exists. init first wires a dismiss-only cancel button and default
 * labels, then one of three branches replaces text, labels and listeners. Each choice is reported
 * to mDefaultListener as a positive click carrying one of the companion action codes, followed by
 * dismiss.
 */
package com.dramevik.chat.peiliao.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.dramevik.chat.R

class  UnLockedDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_unlock;
    }

    override fun createViewModelAndObserveLiveData() {
    }

    init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun init() {
        view!!.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        // These default labels stay only in the free-count branch or when arguments are null; the
        // other branches overwrite both.
        view!!.findViewById<Button>(R.id.btn_cancel).text = (getString(R.string.cancel))
        view!!.findViewById<Button>(R.id.btn_ok).text = (getString(R.string.confirm))

        // With null arguments the OK button gets no listener and tvFreeCount is left as the layout
        // defines it.
        var bundle  = arguments
        if(bundle != null){
            var freeCount = bundle.getInt("freeCount",0)
            if (freeCount > 0 ){
                view!!.findViewById<TextView>(R.id.tvFreeCount).text = String.format(getString(R.string.unlock_free_count),freeCount.toString())
                view!!.findViewById<Button>(R.id.btn_ok).setOnClickListener {
                    mDefaultListener?.onDialogPositiveClick(this@UnLockedDialog,action_useVip)
                    dismiss()
                }
            }else{
                var vipLevel = bundle.getInt("vipLevel",0)
                var price = bundle.getString("price","")
                // A negative freeCount never matches here, so freeCount = -1 with vipLevel = 2
                // falls to the non-VIP branch below.
                if (freeCount== 0 && vipLevel > 0){
                    view!!.findViewById<TextView>(R.id.tvFreeCount).text = String.format(getString(R.string.vip_use_coin),price.toString())
                    view!!.findViewById<Button>(R.id.btn_ok).setOnClickListener {
                        mDefaultListener?.onDialogPositiveClick(this@UnLockedDialog,action_useCoin)
                        dismiss()
                    }

                    view!!.findViewById<Button>(R.id.btn_cancel).text = (getString(R.string.use_coin))
                    view!!.findViewById<Button>(R.id.btn_ok).text = (getString(R.string.get_vip))

                }else{
                    view!!.findViewById<Button>(R.id.btn_ok).setOnClickListener {
                        mDefaultListener?.onDialogPositiveClick(this@UnLockedDialog,gotoBuyVip)
                        dismiss()
                    }

                    // setOnClickListener replaces the dismiss-only listener set at the top, so
                    // cancel now reports action_useCoin.
                    view!!.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                        mDefaultListener?.onDialogPositiveClick(this@UnLockedDialog,action_useCoin)
                        dismiss()
                    }

                    view!!.findViewById<Button>(R.id.btn_cancel).text = (getString(R.string.use_coin))
                    view!!.findViewById<Button>(R.id.btn_ok).text = (getString(R.string.get_vip))
                    view!!.findViewById<TextView>(R.id.tvFreeCount).text = String.format(getString(R.string.is_not_vip_use_coin),price.toString())

                }
            }
        }

    }

    companion object {

        /**
         * The values sent as the second argument of onDialogPositiveClick, telling the listener
         * which path the user chose.
         */
        const val action_useVip = 1
        const val action_useCoin = 2
        const val gotoBuyVip = 3
        /**
         * The keys written here must match the ones init reads, and the defaults there (0 and "")
         * apply only when a key is absent.
         */
        fun newInstance(freeCount :Int, vipLevel: Int, price:String):UnLockedDialog{
            var dialog  = UnLockedDialog()
            var bundle = Bundle()
            bundle.putInt("freeCount",freeCount)
            bundle.putInt("vipLevel",vipLevel)
            bundle.putString("price",price)
            dialog.arguments = bundle
            return dialog
        }
    }
}
