/*
 * Fills guardian ranking rows from a caller-chosen layout, which must contain every view id looked
 * up in convert. Each row shows the avatar, nickname, contribution text, rank number and follow
 * button. A click on the follow button goes out through followCallBack, carrying the state the
 * user is asking for, and the callback then handles the follow request and any UI update.
 */
package com.dramevik.chat.peiliao.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.fragment.privateChat.CircleImageView
import com.dramevik.chat.peiliao.ext.getContribution
import com.dramevik.chat.peiliao.model.GuardianModel
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class GuardianRankAdapter(context: Context, layoutId: Int, datas: MutableList<GuardianModel>) :
    CommonAdapter<GuardianModel>(context, layoutId, datas) {
    /**
     * While this is null, follow clicks do nothing, so assign it before rows can be tapped.
     */
    var followCallBack: FollowCallBack? = null
    override fun convert(holder: ViewHolder, data: GuardianModel, position: Int) {
        holder.itemView.apply {
            GlideHelper.loadDefultImage(findViewById<CircleImageView>(R.id.ivAvatar),
                data.avatar,
                R.drawable.default_head)
            findViewById<TextView>(R.id.tvName).text = data.nickname
            findViewById<TextView>(R.id.tvContribution).text =
                data.numval.getContribution()
            // position counts XRecyclerView's refresh header and the top-three header, so the
            // first row after the top three is 2 and reads "4".
            findViewById<TextView>(R.id.tvTop).text = (position + 2).toString()
            // The selected state mirrors is_follow. The adapter never flips it on click, so the
            // callback or a later rebind must update the view and data.
            findViewById<ImageView>(R.id.tvFollow).isSelected = data.is_follow
            // The listener is set again on every bind, so a recycled row always reports its
            // current item. A selected (followed) button sends toFollow = false, which is an
            // unfollow request.
            findViewById<ImageView>(R.id.tvFollow).setOnClickListener {
                followCallBack?.follow(it, !it.isSelected, data.uid, data)
            }

        }


    }

    /**
     * The callback receives the clicked view, the requested state, the uid and the row's model, so
     * it can update the button directly.
     */
    interface FollowCallBack {
        fun follow(view: View, toFollow: Boolean, uid: String, item: GuardianModel)
    }
}
