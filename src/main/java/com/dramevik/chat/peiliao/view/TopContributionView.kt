/*
 * Shows one top-ranked fan entry with an avatar, a name, a contribution value and a follow toggle.
 * Every constructor inflates the layout into this view, which starts out not clickable. setData
 * fills the entry and wires its clicks to mContributionViewClick. setRankTop swaps the avatar
 * frame image.
 */
package com.dramevik.chat.peiliao.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.fragment.privateChat.CircleImageView
import com.dramevik.chat.peiliao.ext.getContribution
import com.dramevik.chat.peiliao.model.GuardianModel
import com.dramevik.chat.utils.Gilde.GlideHelper

class TopContributionView : BaseContributionView {
    private var rankTop: Int = 2

    fun setRankTop(rankTop: Int) {
        this.rankTop = rankTop
        // Rank 2 uses ranking_img_sliver; every other value uses ranking_img_copper.
        if (rankTop == 2) {
            findViewById<ImageView>(R.id.ivTopAvatarCover).setImageResource(R.drawable.ranking_img_sliver)
        } else {
            findViewById<ImageView>(R.id.ivTopAvatarCover).setImageResource(R.drawable.ranking_img_copper)
        }
    }

    var mContributionViewClick: BaseContributionView.OnContributionViewClick? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    fun init() {
        LayoutInflater.from(context).inflate(R.layout.item_top_headview_fans_rank, this, true)
        // Stays unclickable until setData supplies a model.
        isClickable = false
    }

    @SuppressLint("SetTextI18n")
    fun setData(guardianModel: GuardianModel) {
        findViewById<TextView>(R.id.tvEmtyName).visibility = View.GONE
        isClickable = true
        mGuardianModel = guardianModel
        visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTopName).text = guardianModel.nickname
        findViewById<TextView>(R.id.tvTopContribution).text = guardianModel.numval.getContribution()
        GlideHelper.loadDefultImage(findViewById<CircleImageView>(R.id.ivTopAvatar), guardianModel.avatar, R.drawable.default_head)
        // Both listeners read mGuardianModel when clicked, so they act on the latest model, and
        // they do nothing while mContributionViewClick is null.
        findViewById<CircleImageView>(R.id.ivTopAvatar).setOnClickListener {
            mGuardianModel?.apply {
                mContributionViewClick?.onGotoDetails(this)
            }
        }
        findViewById<ImageView>(R.id.tvFollow).isSelected = guardianModel.isIs_follow
        findViewById<ImageView>(R.id.tvFollow).setOnClickListener {
            mGuardianModel?.apply {
                // Passes the opposite of the current selection as the requested follow state,
                // together with the follow view so the callback can update it.
                mContributionViewClick?.onFollow(!findViewById<ImageView>(R.id.tvFollow).isSelected, this, findViewById<ImageView>(R.id.tvFollow))
            }
        }
        findViewById<ImageView>(R.id.tvFollow).visibility = View.VISIBLE
    }
}
