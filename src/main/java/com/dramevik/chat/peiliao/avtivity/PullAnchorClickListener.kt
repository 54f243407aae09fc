/*
 * Handles a tap that pulls an anchor. When anchor info is loaded and not yet pulled, it plays
 * liao.svga in liaoSvgView and sends pullAnchor for anchorUid. On success it marks the anchor as
 * pulled and updates tvLiao.
 */
package com.dramevik.chat.peiliao.avtivity

import android.view.View
import android.widget.TextView

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.dramevik.chat.R
import com.dramevik.chat.funaction.HttpAction
import com.telmevik.web.handle.HttpBusinessCallback

/**
 * 拉主播 聊点什么
 */
internal class PullAnchorClickListener(private val activity: AnchorInfoActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Once isIs_pull is true, further taps do nothing, so the request is sent at most once per
        // pulled state.
        if (activity.anchorInfo != null && activity.anchorInfo!!.isIs_pull) return
        if (activity.anchorInfo != null) {
            activity.parser.parse("liao.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val drawable = SVGADrawable(videoItem)
                    activity.findViewById<SVGAImageView>(R.id.liaoSvgView).setImageDrawable(drawable)
                    activity.findViewById<SVGAImageView>(R.id.liaoSvgView).startAnimation()
                }

                override fun onError() {

                }
            })
            // The animation and the request run independently, so the animation plays whether or
            // not the request succeeds.
            HttpAction.getInstance().pullAnchor(activity.anchorUid, object : HttpBusinessCallback() {
                override fun onSuccess(response: String?) {
                    super.onSuccess(response)
                    activity.anchorInfo?.isIs_pull = true
                    // isIs_pull was just set to true, so this picks liaoed. The !! assumes
                    // anchorInfo is still non-null when the response arrives.
                    activity.findViewById<TextView>(R.id.tvLiao).text = activity.getString(if (activity.anchorInfo!!.isIs_pull) R.string.liaoed else R.string.liao_)
                }
            })
        }
    }
}
