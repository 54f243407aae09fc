/*
 * Share card view that inflates its own layout and is filled in by callers. setRqCode loads an
 * image from the given string into the code slot. setDate fills in the avatar, nickname and sign.
 * It also builds a tag row from whichever base fields are non-empty, shows the ID and, when tags
 * are present, fills a second tag row.
 */
package com.dramevik.chat.peiliao.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.ext.brithdayToAge
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.utils.Gilde.GlideHelper

/**
 * @Description: 我的分享名片页面
 */
class AnchorShareVeiew : FrameLayout {


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        init()
    }

    /**
     * Every constructor calls this, and inflating with attachToRoot true makes the layout's
     * children reachable through this view's findViewById.
     */
    fun init() {
        LayoutInflater.from(context).inflate(R.layout.layout_anchor_share_bitmap, this, true)
    }

    fun setRqCode(rqCode: String) {
        val img = findViewById<ImageView>(R.id.ivRqCode)
        GlideHelper.loadImage(img, rqCode)
    }

    @SuppressLint("SetTextI18n")
    fun setDate(anchorInfo: AnchorInfo) {
        val sharerAvatar = findViewById<ImageView>(R.id.ivSharerAvatar)
        GlideHelper.loadDefultImage(sharerAvatar, anchorInfo.profile.cover, R.drawable.default_cover)

        val shareName = findViewById<TextView>(R.id.shareName)
        shareName.text = anchorInfo.profile.nickname

        val shareSign = findViewById<TextView>(R.id.shareSign)
        shareSign.text = anchorInfo.profile.sign

        // Tags are added in the order city, age, constellation, gender, and empty or null fields
        // are skipped; for example, an empty age gives [city, constellation, gender].
        val anchorInfoTab = ArrayList<String>()
        if (!TextUtils.isEmpty(anchorInfo.base.city)) {
            anchorInfoTab.add(anchorInfo.base.city)
        }
        if (!TextUtils.isEmpty(anchorInfo.base.age)) {
            anchorInfoTab.add(anchorInfo.base.age.toString().brithdayToAge())
        }
        if (!TextUtils.isEmpty(anchorInfo.base.constellation)) {
            anchorInfoTab.add(anchorInfo.base.constellation)
        }
        if (!TextUtils.isEmpty(anchorInfo.base.gender)) {
            anchorInfoTab.add(anchorInfo.base.gender)
        }

        val shareAnchorInfoTag = findViewById<TagFlowLayout>(R.id.shareAnchorInfoTag)
        shareAnchorInfoTag.adapter = AnchorTagAdapter(anchorInfoTab)

        // If profile or uid is null, the string template prints "ID null".
        findViewById<TextView>(R.id.anchorId).text = "ID ${anchorInfo.profile?.uid?.toString()}"

        // When tags is null, the second row keeps whatever adapter it had before.
        if (anchorInfo.tags != null) {
            val shareAnchorTag = findViewById<TagFlowLayout>(R.id.shareAnchorTag)
            shareAnchorTag.adapter = AnchorTagAdapter(anchorInfo.tags)
        }

    }


    /**
     * Each tag becomes a TextView inflated without attaching it, leaving the flow layout to add
     * it.
     */
    inner class AnchorTagAdapter(tags: List<String>) : TagAdapter<String>(tags) {

        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            val tab = LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_info_tab, parent, false) as TextView
            tab.text = t
            return tab
        }

    }


}
