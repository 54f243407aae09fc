/*
 * Shows friend-feed items in the item_anchor_video layout through BaseQuickAdapter, starting from
 * an empty list that callers fill later. For each item, convert uses the item's type to decide
 * whether the play badge shows. It uses the lock and purchase flags to choose between a sharp
 * cover and a blurred cover with a lock icon, and GlideHelper does the image loading.
 */
package com.dramevik.chat.peiliao.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.utils.Gilde.GlideHelper

/**
 * ivPlay is read without a null check, so the layout must contain it, while ivLocked uses a safe
 * call and may be absent.
 */
class  AnchorInfoCircleAdapter : BaseQuickAdapter<AnchorInfo.FriendBean, BaseViewHolder>(R.layout.item_anchor_video, mutableListOf()) {
    override fun convert(holder: BaseViewHolder, data: AnchorInfo.FriendBean) {

        // Only the exact type "photo" hides the play badge; any other value shows it.
        if (data.type == "photo") {
            holder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
        }
        // There are three outcomes: unlocked items and bought locked items get the plain cover and
        // no lock icon, and only locked, unbought items get the blur. Each branch sets visibility
        // explicitly so that a recycled row keeps no state from its earlier item.
        if (data.isIs_lock) {
            if (data.isIs_buy) {
                holder.itemView.findViewById<ImageView>(R.id.ivLocked)?.visibility = View.GONE
                GlideHelper.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivAnchorVideoCover),
                    data.path)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivLocked)?.visibility = View.VISIBLE
                GlideHelper.loadBlur2(holder.itemView.findViewById<ImageView>(R.id.ivAnchorVideoCover),
                    data.path,
                    11)
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivLocked)?.visibility = View.GONE
            GlideHelper.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivAnchorVideoCover),
                data.path)
        }
    }
}
