/*
 * A contribution-list header view for the top-ranked contributor: it inflates its layout into
 * itself and starts non-clickable, and setData later fills it from a GuardianModel. setData stores
 * the model in the inherited mGuardianModel and shows it. The avatar and follow button click
 * listeners read that stored model when clicked, then call mContributionViewClick. Calling setData
 * again replaces both the model and the listeners.
 */
package com.dramevik.chat.peiliao.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.dramevik.chat.R
import com.dramevik.chat.peiliao.ext.getContribution
import com.dramevik.chat.peiliao.model.GuardianModel
import com.dramevik.chat.utils.Gilde.GlideHelper

import kotlinx.android.synthetic.main.item_top_headview_fans_rank_top1.view.*

class TopOneContributionView : BaseContributionView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init()
    }

    var mContributionViewClick: OnContributionViewClick? = null
    fun init() {
        // attachToRoot is true, so the layout's children become children of this view; that is
        // what lets the synthetic ids below resolve on it.
        LayoutInflater.from(context).inflate(R.layout.item_top_headview_fans_rank_top1, this, true)
        // Stays non-clickable until setData supplies a model.
        isClickable = false
    }

    @SuppressLint("SetTextI18n")
    fun setData(guardianModel: GuardianModel) {
        tvEmtyName.visibility = View.GONE
        isClickable = true
        mGuardianModel = guardianModel
        visibility = View.VISIBLE
        tvTopName.text = guardianModel.nickname
        tvTopContribution.text = guardianModel.numval.getContribution()
        GlideHelper.loadDefultImage(ivTopAvatar, guardianModel.avatar, R.drawable.default_head)

        ivTopAvatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The model is read at click time, so a later setData changes which model is
                // reported.
                mGuardianModel ?: return
                mContributionViewClick?.onGotoDetails(mGuardianModel!!)
            }

        })
        tvFollow.isSelected = guardianModel.isIs_follow
        tvFollow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mGuardianModel ?: return
                // Requests the opposite of the current selected state; the selection is not
                // changed here, and tvFollow is passed to the callback along with the model.
                mContributionViewClick?.onFollow(!tvFollow.isSelected, mGuardianModel!!, tvFollow)
            }

        })
        tvFollow.visibility = View.VISIBLE
    }
}
