/*
 * Lists past search strings, and a tap on a row hands that string to searchListener so the search
 * can run again.
 */
package com.dramevik.chat.peiliao.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dramevik.chat.R

class HistorySearchAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.search_history_item, mutableListOf()) {

    var searchListener: ((String) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<TextView>(R.id.tv_search_histroy).text = item
        // The click is bound to the whole row, and while searchListener is null a tap does
        // nothing.
        helper.itemView.setOnClickListener {
            searchListener?.invoke(item)
        }
    }
}
