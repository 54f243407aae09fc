/*
 * Shows an anchor's photos in item_anchor_photo through a CommonAdapter backed by the caller's
 * list. For each photo, convert uses the integer flags is_pay and is_buy to choose between a sharp
 * image and a blurred image with a lock icon, and GlideHelper does the loading.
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

class AnchorPhotoAdapter(context: Context, datas: MutableList<AnchorInfo.PhotosBean>) :
    CommonAdapter<AnchorInfo.PhotosBean>(context, R.layout.item_anchor_photo, datas) {
    /**
     * ivLocked is read here without a safe call, so item_anchor_photo must contain it or binding
     * throws.
     */
    override fun convert(holder: ViewHolder, data: AnchorInfo.PhotosBean, position: Int) {

        // Only is_pay == 1 counts as paid, so any other value is shown as free.
        if (data.is_pay == 1) {
            // Only 0 means unbought; any other is_buy value, such as 2, counts as bought and loads
            // the sharp image.
            if (data.is_buy == 0) {
                holder.itemView.findViewById<ImageView>(R.id.ivLocked).visibility = View.VISIBLE
                GlideHelper.loadBlur2(holder.itemView.findViewById<ImageView>(R.id.ivAnchorPhoto),
                    data.path,
                    11)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ivLocked).visibility = View.GONE
                GlideHelper.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivAnchorPhoto),
                    data.path)
            }

        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivLocked).visibility = View.GONE
            GlideHelper.loadImage(holder.itemView.findViewById<ImageView>(R.id.ivAnchorPhoto),
                data.path)
        }
    }
}
