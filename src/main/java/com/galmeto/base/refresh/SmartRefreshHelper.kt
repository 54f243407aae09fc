/*
 * Tracks paging with three fields: page is the last page shown, loadingPage is the page being
 * fetched (-1 when idle, 0 for a refresh), and noMore records whether the last page came back
 * short.
 */
package com.galmeto.base.refresh

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Paged loading for a list inside a SmartRefreshLayout. Pages count from 0: refresh asks
 * fetch(0) and replaces the list, load-more asks the next page and appends. The caller answers
 * each fetch with onFetchDataFinish or onFetchDataError. A page with fewer than minPageSize items
 * ends loading more until the next refresh. The empty view shows while the list is empty.
 */
class SmartRefreshHelper<T>(
        private val adapter: BaseQuickAdapter<T, *>,
        private val recyclerView: RecyclerView,
        private val refreshLayout: SmartRefreshLayout,
        private val emptyView: View?,
        private val minPageSize: Int = 1,
        private val loadMoreEnable: Boolean = true,
        private val fetch: (Int) -> Unit
) {
    private var page = 0
    private var loadingPage = -1
    private var noMore = false

    init {
        refreshLayout.setOnRefreshListener { refresh() }
        refreshLayout.setOnLoadMoreListener { loadMore() }
    }

    fun refresh() {
        noMore = false
        loadingPage = 0
        fetch(0)
    }

    private fun loadMore() {
        // A load-more is refused while any fetch is in flight, after a short page, or when
        // load-more is disabled. finishLoadMore still ends the layout's loading indicator.
        if (!loadMoreEnable || noMore || loadingPage >= 0) {
            refreshLayout.finishLoadMore()
            return
        }
        loadingPage = page + 1
        fetch(loadingPage)
    }

    fun onFetchDataFinish(list: List<T>?) {
        val items = list ?: emptyList()
        // A result arriving with no page marked (-1) is handled like a refresh and replaces the
        // list.
        if (loadingPage <= 0) {
            // The list is copied so the adapter holds its own mutable list, which later addAll
            // calls can grow.
            adapter.setNewData(ArrayList(items))
            recyclerView.scrollToPosition(0)
            page = 0
        } else {
            val start = adapter.data.size
            adapter.data.addAll(items)
            adapter.notifyItemRangeInserted(start, items.size)
            page = loadingPage
        }
        // Example: with minPageSize 20, a page of 7 items sets noMore, so load-more gestures
        // return at once until refresh() clears it.
        noMore = items.size < minPageSize
        loadingPage = -1
        finish()
    }

    fun onFetchDataError() {
        // page stays unchanged on error, so the next load-more asks for the same page again.
        loadingPage = -1
        finish()
    }

    private fun finish() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        emptyView?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }
}
