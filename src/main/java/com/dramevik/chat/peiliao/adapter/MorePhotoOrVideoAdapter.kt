/*
 * Binds media entries into grid cells for a photo or video list, taking the image from cover_path
 * for video and from path otherwise, and blurring paid items not yet bought. A tap toggles the
 * item's id in toDeleteMap and then calls onItemClickFunc. convert reads toDeleteMap back on every
 * bind, so the selection survives view recycling. Items whose process is "1" show the verify badge
 * and refuse selection with a toast.
 */
package com.dramevik.chat.peiliao.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.model.PhotoOrVideoBeen
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils
import kotlinx.android.synthetic.main.item_more_photo_video.view.*

class MorePhotoOrVideoAdapter(val mediaType: String, val actionType: String) :
        BaseQuickAdapter<PhotoOrVideoBeen, BaseViewHolder>(R.layout.item_more_photo_video, arrayListOf()) {


    // Invoked only after toDeleteMap has been updated for the tapped item, so the receiver can
    // read the new selection from it.
    var onItemClickFunc: ((v: View, item: PhotoOrVideoBeen) -> Unit)? = null

    // Holds only ids that are currently selected, because deselecting removes the key instead of
    // storing false; its size is the selected count.
    val toDeleteMap = hashMapOf<String, Boolean>()

    override fun convert(helper: BaseViewHolder, item: PhotoOrVideoBeen) {

        if (mediaType == "video" && actionType == "TYPE_DEFAUT") {
            helper.itemView.viewCover.visibility = View.VISIBLE
            helper.itemView.ivPlay.visibility = View.VISIBLE
        }
        if (item.process == "1") {
            helper.itemView.ivVerify.visibility = View.VISIBLE
        } else {
            helper.itemView.ivVerify.visibility = View.GONE
        }
        if (item.is_pay == "1") {
            helper.itemView.ivLocked.visibility = View.VISIBLE
        } else {
            helper.itemView.ivLocked.visibility = View.GONE
        }
        if (mediaType == "video") {
            if (item.is_pay == "1") { //需要收费
                // Paid and not bought loads the blurred image; any other is_buy value shows the
                // clear one.
                if (item.isIs_buy() == "0") {//没买
                    GlideHelper.loadBlur2(helper.itemView.ivCover, item.cover_path, 11)
                } else {
                    GlideHelper.loadDefultImage(helper.itemView.ivCover, item.cover_path, R.drawable.default_head)
                }
            } else { //不需要收费 免费
                GlideHelper.loadDefultImage(helper.itemView.ivCover, item.cover_path, R.drawable.default_head)
            }
        } else {//图片
            if (item.is_pay == "1") { //需要收费
                if (item.isIs_buy() == "0") {//没买
                    GlideHelper.loadBlur2(helper.itemView.ivCover, item.path, 11)
                } else {
                    GlideHelper.loadDefultImage(helper.itemView.ivCover, item.path, R.drawable.default_head)
                }

            } else { //不需要收费 免费
                GlideHelper.loadDefultImage(helper.itemView.ivCover, item.path, R.drawable.default_head)

            }

        }

        // Rows are reused, so selection is taken from the map rather than the view; an id missing
        // from the map binds as unselected.
        val b: Boolean = toDeleteMap.get(item.id) ?: false
        helper.itemView.isSelected = b


        //设置点击事件

        helper.itemView.setOnClickListener {
            if (item.process == "1") {
                ToastUtils.showToast(mContext, "未审核不能删除")
                return@setOnClickListener
            }
            // The toggle starts from the map, not the view: with id "5" already in the map the
            // view becomes unselected and the key is removed.
            helper.itemView.isSelected = !(toDeleteMap.get(item.id) ?: false)
            if (!helper.itemView.isSelected) {
                toDeleteMap.remove(item.id)
            } else {
                toDeleteMap.put(item.id, true)
            }
            onItemClickFunc?.invoke(helper.itemView, item)
        }

        if (actionType == "ACTION_TYPE_MANAGER") {
            helper.itemView.ivCheck.visibility = View.VISIBLE
        }

    }

}
