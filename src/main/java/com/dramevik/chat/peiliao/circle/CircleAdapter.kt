/*
 * Binds each feed post to a row: which action controls appear, the author header, text and time,
 * follow and "liao" state, and the post's media. Media appears as nothing, one sized photo or a
 * three-column grid. Avatar, follow, liao, message and delete taps are registered as child clicks
 * for the adapter's owner to handle. The liao icon and text also report to liaoCall. Media taps
 * build a list from res_contents and open VideoListActivity or PhotoListActivity for result with
 * request code 112. The nested grid adapter and its decoration are created once per view holder,
 * and later binds refill them with the new post.
 */
package com.dramevik.chat.peiliao.circle

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGAImageView
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.dramevik.chat.peiliao.avtivity.PhotoListActivity
import com.dramevik.chat.peiliao.avtivity.VideoListActivity
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.peiliao.model.CircleModel
import com.dramevik.chat.peiliao.model.VideoListItem
import com.dramevik.chat.peiliao.view.FinalCircleImageView
import com.dramevik.chat.peiliao.view.SquareImageView
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.TCUtils
import com.dramevik.chat.utils.TimeFormatUtil
import java.util.Date

/**
 * An empty or null uid means the general feed. A uid equal to the signed-in user's id means the
 * user's own list, and any other value means another user's list. It only affects which controls a
 * row shows.
 */
class CircleAdapter(val uid: String? = "") : BaseQuickAdapter<CircleModel, BaseViewHolder>(R.layout.item_circle, mutableListOf<CircleModel>()) {
    var onMediaClickCall: ((item: CircleModel, res: CircleModel.ResContentsBean) -> Unit)? = null
    /**
     * Receives the post's index in data, looked up at tap time (-1 if the post has since left the
     * list), the tapped view, and the row's liaoSvgView.
     */
    var liaoCall: ((pos: Int, view: View, svgaImageView: SVGAImageView) -> Unit)? = null
    /**
     * Control visibility is set in two passes: first by whose list this is (uid), then by who
     * wrote the post. The second pass must come after the first so that a post by the signed-in
     * user always ends up with delete shown and the other actions hidden.
     */
    override fun convert(helper: BaseViewHolder, item: CircleModel) {
        if (TextUtils.isEmpty(uid)) {
            //全部
            helper.itemView.findViewById<Button>(R.id.btnFollow).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvLiao).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ivLiao).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
            // tvMsg is shown only when the signed-in user's user_type is 1.
            if (App.newUserInfo.user_type == 1) {
                helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
            }
        } else {
            // Ids are compared as strings, so uid must be in the same decimal form that
            // App.getUid().toString() produces.
            if (uid == App.getUid().toString()) {
                //自己
                helper.itemView.findViewById<Button>(R.id.btnFollow).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvLiao).visibility = View.GONE
                helper.itemView.findViewById<ImageView>(R.id.ivLiao).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
            } else {
                //别人
                helper.itemView.findViewById<Button>(R.id.btnFollow).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvLiao).visibility = View.VISIBLE
                helper.itemView.findViewById<ImageView>(R.id.ivLiao).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
                // As in the general feed, user_type 1 decides tvMsg here, replacing the GONE set
                // just above.
                if (App.newUserInfo.user_type == 1) {
                    helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
                }
            }
        }
        // INVISIBLE, unlike GONE, keeps the follow button's space in the layout, so the header
        // does not shift for the user's own posts.
        if (item.uid == App.getUid().toString()) {
            //自己
            helper.itemView.findViewById<Button>(R.id.btnFollow).visibility = View.INVISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvLiao).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.ivLiao).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
        }
        GlideHelper.loadCircle(helper.itemView.findViewById<FinalCircleImageView>(R.id.ivAvatar), item.avatar)
        helper.itemView.findViewById<TextView>(R.id.tvName).text = item.nickname
        helper.addOnClickListener(R.id.ivAvatar)
        helper.addOnClickListener(R.id.btnFollow)
        helper.addOnClickListener(R.id.tvLiao)
        helper.addOnClickListener(R.id.tvMsg)
        helper.addOnClickListener(R.id.tvDelete)
        helper.itemView.findViewById<TextView>(R.id.tvLiao).isSelected = item.is_pull

        // is_pull true shows ic_liao_n and false shows ic_liao_s; tvLiao's selected state mirrors
        // the same flag.
        helper.itemView.findViewById<ImageView>(R.id.ivLiao).setImageResource(if (item.is_pull) R.drawable.ic_liao_n else R.drawable.ic_liao_s)
        // Listeners are reset on every bind because rows are recycled, so each one captures the
        // post bound now rather than an earlier one.
        helper.itemView.findViewById<ImageView>(R.id.ivLiao).setOnClickListener {
            liaoCall?.run {
                invoke(this@CircleAdapter.data.indexOf(item), it, helper.itemView.findViewById<SVGAImageView>(R.id.liaoSvgView))
            }
        }
        helper.itemView.findViewById<TextView>(R.id.tvLiao).setOnClickListener {
            liaoCall?.run {
                invoke(this@CircleAdapter.data.indexOf(item), it, helper.itemView.findViewById<SVGAImageView>(R.id.liaoSvgView))
            }
        }
        // init_time is a count of seconds held as a string; "60" becomes 60000 ms. parseLong
        // throws on a non-numeric value.
        if (!TextUtils.isEmpty(item.init_time)) {
            val time = java.lang.Long.parseLong(item.init_time) * 1000
            helper.itemView.findViewById<TextView>(R.id.tvTime).text = TimeFormatUtil.DateformatTime(Date(time))
        }
        // The selected state and the followed/follow text both come from is_follow, so the
        // button's look and label stay in step.
        helper.itemView.findViewById<Button>(R.id.btnFollow).isSelected = item.is_follow
        if (item.is_follow) {
            helper.itemView.findViewById<Button>(R.id.btnFollow).text = mContext.getString(R.string.str_followed)
        } else {
            helper.itemView.findViewById<Button>(R.id.btnFollow).text = mContext.getString(R.string.str_follow)
        }
        if (!TextUtils.isEmpty(item.content)) {
            helper.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tvContent).text = item.content
        }
        // Types 2 and 4 are handled as video here and in every tap handler. Integer.parseInt
        // throws NumberFormatException if type is not a number.
        if (Integer.parseInt(item.type) == 2 || Integer.parseInt(item.type) == 4) {
            helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivPlay).visibility = View.GONE
        }
        // A post that is locked and not yet bought gets the lock tag, and its single photo is
        // loaded blurred below.
        var isLockBlur = false
        if (item.is_lock && !item.is_buy) {
            isLockBlur = true
            helper.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ivTag).visibility = View.GONE
        }
        // Three layouts follow: no media hides both containers, one item uses the sized single
        // photo, and more than one uses the grid.
        if (item.res_contents.isNotEmpty()) {
            //有图有内容，重新布局
            if (item.res_contents.size > 1) {
                //多张
                helper.itemView.findViewById<FrameLayout>(R.id.flImgWap).visibility = View.GONE
                helper.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                helper.itemView.findViewById<RecyclerView>(R.id.recycler).isNestedScrollingEnabled = false
                // The layout manager, adapter and decoration are attached only the first time this
                // view holder shows a grid. Adding the decoration on every bind would stack its
                // offsets. Later binds swap in this post and its data.
                if (helper.itemView.findViewById<RecyclerView>(R.id.recycler).adapter == null) {
                    helper.itemView.findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(mContext, 3)

                    val adapter = MeadiaContentAdapter(item, Integer.parseInt(item.type))
                    helper.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
                    helper.itemView.findViewById<RecyclerView>(R.id.recycler).addItemDecoration(GridThreeItemDecoration())
                }
                (helper.itemView.findViewById<RecyclerView>(R.id.recycler).adapter as MeadiaContentAdapter).apply {
                    circleModel = item
                    type = Integer.parseInt(item.type)
                    setNewData(item.res_contents)
                }
            } else {
                //获取第一张图的比例
                //判断是否是长图
                var isLong = true
                val res = item.res_contents[0]
                if (!TextUtils.isEmpty(res.width_height)) {
                    try {
                        isLong = !(java.lang.Double.parseDouble(res.width_height) > 1)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isLong = true
                    }
                }
                val lp = helper.itemView.findViewById<ImageView>(R.id.ivPhoto).layoutParams
                if (isLong) {
                    lp.width = TCUtils.dp2pxConvertInt(mContext, 180f)
                } else {
                    lp.width = TCUtils.dp2pxConvertInt(mContext, 240f)
                }
                helper.itemView.findViewById<ImageView>(R.id.ivPhoto).layoutParams = lp

                helper.itemView.findViewById<FrameLayout>(R.id.flImgWap).visibility = View.VISIBLE
                helper.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                if (isLockBlur) {
                    // The single photo is blurred only for the locked, unbought case decided
                    // above; the grid cells are never blurred.
                    GlideHelper.loadBlurDefault(helper.itemView.findViewById<ImageView>(R.id.ivPhoto), item.res_contents[0].path, 11)
                } else {
                    GlideHelper.loadImage2(helper.itemView.findViewById<ImageView>(R.id.ivPhoto), item.res_contents[0].path)
                }
            }
        } else {
            helper.itemView.findViewById<FrameLayout>(R.id.flImgWap).visibility = View.GONE
            helper.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
        }
        // ivPhoto is shown only inside flImgWap, and flImgWap is visible only for single-media
        // posts, so res_contents[0] exists whenever this can be tapped. The viewer gets a one-item
        // list and starts at index 0.
        helper.itemView.findViewById<ImageView>(R.id.ivPhoto).setOnClickListener {
            if (Integer.parseInt(item.type) == 2 || Integer.parseInt(item.type) == 4) {
                //视频
                val datas = arrayListOf<VideoListItem>()
                val bean = VideoListItem()
                bean.cover = item.res_contents[0].path
                bean.url = item.res_contents[0].path
                bean.id = item.res_contents[0].id
                // The video viewer takes its purchase flags as "1"/"0" strings, while the photo
                // viewer below takes them as 1/0 ints.
                bean.is_buy = if (item.is_buy) "1" else "0"
                bean.is_pay = if (item.is_lock) "1" else "0"
                bean.pay_amount = item.res_contents[0].pay_amount.toString()
                bean.anchorId = item.uid
                datas.add(bean)
                // mContext is cast to Activity so startForResult can be used. The cast throws if
                // the adapter's context is not an Activity.
                VideoListActivity.startForResult(mContext as Activity, datas, 0, 112)
            } else {
                //图片
                val imgs = arrayListOf<AnchorInfo.PhotosBean>()
                val bean = AnchorInfo.PhotosBean()
                bean.id = item.res_contents[0].id
                bean.is_buy = if (item.is_buy) 1 else 0
                bean.is_pay = if (item.is_lock) 1 else 0
                bean.pay_amount = item.res_contents[0].pay_amount.toString()
                bean.path = item.res_contents[0].path
                bean.anchorId = item.uid
                imgs.add(bean)
                PhotoListActivity.startForResult(mContext as Activity, imgs, 0, 112)
            }
        }
        // pull_nums is put into the circle_liaoed_count format string, so that string needs a
        // placeholder that accepts pull_nums' type.
        val str = String.format(mContext.getString(R.string.circle_liaoed_count), item.pull_nums)
        helper.itemView.findViewById<TextView>(R.id.tvLiaoNumber).text = str
    }

    /**
     * Grid adapter for posts with more than one media item. Type comes from the owning post and
     * decides which viewer a tap opens; a rebound row sets both to its new post.
     */
    inner class MeadiaContentAdapter(var circleModel: CircleModel, var type: Int) :
            BaseQuickAdapter<CircleModel.ResContentsBean, BaseViewHolder>(R.layout.item_circle_media_img_video, mutableListOf<CircleModel.ResContentsBean>()) {
        /**
         * Each cell shows only its cover. A tap passes the whole grid to the viewer so it can page
         * through every item, starting at the tapped one.
         */
        override fun convert(helper: BaseViewHolder, item: CircleModel.ResContentsBean) {
            GlideHelper.loadImage(helper.itemView.findViewById<SquareImageView>(R.id.ivCover), item.path)
            helper.itemView.findViewById<SquareImageView>(R.id.ivCover).setOnClickListener {
                if (type == 2 || type == 4) {
                    //视频
                    val datas = arrayListOf<VideoListItem>()
                    // this.data is this grid's own list (the post's res_contents). Purchase and
                    // lock flags come from the post, while id, path and pay_amount come from each
                    // item.
                    this.data.forEach {
                        val bean = VideoListItem()
                        bean.cover = it.path
                        bean.url = it.path
                        bean.id = it.id
                        bean.is_buy = if (circleModel.is_buy) "1" else "0"
                        bean.is_pay = if (circleModel.is_lock) "1" else "0"
                        bean.pay_amount = it.pay_amount.toString()
                        bean.anchorId = circleModel.uid
                        datas.add(bean)
                    }
                    // indexOf uses equality, so if two items were equal the viewer would open at
                    // the first of them.
                    VideoListActivity.startForResult(mContext as Activity, datas, this.data.indexOf(item), 112)
                } else {
                    //图片
                    val imgs = arrayListOf<AnchorInfo.PhotosBean>()
                    this.data.forEach {
                        val bean = AnchorInfo.PhotosBean()
                        bean.id = it.id
                        bean.is_buy = if (circleModel.is_buy) 1 else 0
                        bean.is_pay = if (circleModel.is_lock) 1 else 0
                        bean.pay_amount = it.pay_amount.toString()
                        bean.path = it.path
                        bean.anchorId = circleModel.uid
                        imgs.add(bean)
                    }
                    PhotoListActivity.startForResult(mContext as Activity, imgs, this.data.indexOf(item), 112)
                }
            }
        }
    }

    /**
     * Gives a three-column grid even 2dp gaps. The left column gets 0 left and 1dp right, the
     * middle column 1dp on both sides, and the right column 1dp left and 0 right, so every gap
     * between columns is 1dp + 1dp. Top and bottom get 1dp each, so rows are also 2dp apart.
     */
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                    state: RecyclerView.State?) {
            val viewPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            // A negative layout position (no position yet) leaves outRect as it was passed in.
            if (viewPosition < 0) return
            val space = TCUtils.dp2pxConvertInt(view.context, 1f)
            // The modulus 3 must match the span count of the GridLayoutManager built in convert.
            // For example, position 4 is column 1, the middle column.
            val column = viewPosition % 3
            val left: Int
            val right: Int
            if (column == 0) {
                //在左边，右边间距为1dp
                left = 0
                right = space
            } else if (column == 1) {
                //在中间，两边间距为1dp
                left = space
                right = space
            } else {
                //在右边，左边间距为1dp
                left = space
                right = 0
            }
            outRect.set(left, space, right, space)
        }
    }

}
