/*
 * Lists report reasons and lets the user pick one. A tap stores the tapped item in
 * currentReportReasonItem and marks that row's check image as selected. lastSelect keeps the
 * previously marked image, so tapping a different row unmarks it and only one stays selected.
 */
package com.dramevik.chat.peiliao.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.model.ReportReasonItem
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ReportReasonAdapter(context: Context, layoutId: Int, data: List<ReportReasonItem>) :
        CommonAdapter<ReportReasonItem>(context, layoutId, data) {

    /**
     * Null until the first tap, and it holds the row's check ImageView, not the row itself.
     */
    var lastSelect: View? = null

    var currentReportReasonItem: ReportReasonItem? = null

    override fun convert(holder: ViewHolder, t: ReportReasonItem, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvReportStr).text = t.name
        holder.itemView.setOnClickListener {
            currentReportReasonItem = t
            val ivReportId = holder.itemView.findViewById<ImageView>(R.id.ivReportId)
            ivReportId.isSelected = true
            // Only clear the previous selection when a different item was tapped
            if (lastSelect !== ivReportId) {
                lastSelect?.isSelected = false
            }
            lastSelect = ivReportId
        }
    }


}
