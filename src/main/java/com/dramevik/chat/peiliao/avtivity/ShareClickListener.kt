/*
 * On a tap, opens AnchorBitMapShareDialog with a callback that gets the share image path from the
 * activity's getShareImgBitMap only when the dialog asks for it.
 */
package com.dramevik.chat.peiliao.avtivity

import android.view.View

import com.dramevik.chat.peiliao.fragment.AnchorBitMapShareDialog

/**
 * 点击分享按钮
 */
internal class ShareClickListener(private val activity: AnchorInfoActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialog = AnchorBitMapShareDialog()
        dialog.shareImgStrFunc = object : AnchorBitMapShareDialog.ShareImgStrFunc {
            override fun getImgBitMapPath(): String {
                return activity.getShareImgBitMap()
            }
        }
        dialog.show(activity.supportFragmentManager, "aa")
    }
}
