/*
 * Shows an anchor's videos as cover images in the same item_anchor_video layout as
 * AnchorInfoCircleAdapter, backed by the caller's list. For each video, convert blurs the cover
 * and shows the lock icon only when the video is paid and unbought. This adapter never touches
 * ivPlay, so the badge keeps whatever state the layout inflates with.
 */
package com.dramevik.chat.peiliao.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class AnchorVideoAdapter(context: Context, datas: MutableList<AnchorInfo.VideosBean>) :
    CommonAdapter<AnchorInfo.VideosBean>(context, R.layout.item_anchor_video, datas) {
    override fun convert(holder: ViewHolder, data: AnchorInfo.VideosBean, position: Int) {
        // Only is_pay == 1 counts as paid, and only is_buy == 0 counts as unbought. For example,
        // is_pay 1 with is_buy 0 gives a blurred cover_path and a visible lock, and every other
        // combination gives the sharp cover.
        if (data.is_pay == 1) {
            if (data.is_buy == 0) {
                holder.itemView.findViewById<ImageView>(R.id.ivLocked)?.visibility = View.VISIBLE
                GlideHelper.loadBlur2(holder.itemView.findViewById<ImageView>(R.id.ivAnchorVideoCover),
                    data.cover_path,
                    11)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivLocked)?.visibility = View.GONE
                GlideHelper.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivAnchorVideoCover),
                    data.cover_path)
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivLocked)?.visibility = View.GONE
            GlideHelper.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivAnchorVideoCover),
                data.cover_path)
        }
    }
}
