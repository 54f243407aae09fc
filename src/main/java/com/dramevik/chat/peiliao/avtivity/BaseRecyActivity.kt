/*
 * A base screen that shows a paged list in a RecyclerView through a BaseQuickAdapter and leaves
 * the actual fetching to subclasses. setViewData builds the list and asks for page 0 with
 * startFetcherData. The subclass then reports back through onFetcherData or onFetcherDateError.
 * The flags isRefreshIng and isLoadingMoreIng keep a refresh and a load-more from running at the
 * same time, and page holds the number of the last page appended by load-more.
 */
package com.dramevik.chat.peiliao.avtivity

import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseToolbarActivity

abstract class BaseRecyActivity<T> : BaseToolbarActivity(), RequestLoadMoreListener {
    private var isRefreshIng: Boolean = false
    private var isLoadingMoreIng: Boolean = false
    private var page = 0
    private lateinit var adapter: BaseQuickAdapter<T, *>
    protected lateinit var mRecycler: RecyclerView //可以供其他地方调用
    open var eachPage: Int = 10

    override fun requestLayoutId(): Int {
        return R.layout.activity_base_xrecy
    }


    /**
     * Order matters: initDate runs before the recycler and adapter exist, and adapter is lateinit,
     * so it must be assigned before load-more is set up or before any fetch result arrives.
     */
    override fun setViewData() {
        initDate()
        mRecycler = getRecycler()
        adapter = initAdapter()
        mRecycler.adapter = adapter
        adapter.setEnableLoadMore(loadMoreEnable())
        if (loadMoreEnable()) adapter.setOnLoadMoreListener(this@BaseRecyActivity, mRecycler)
        initRecyclerView()
        // This first fetch runs with neither flag set, so a non-empty result takes the append
        // branch and page stays 0.
        startFetcherData(0)
    }


    open fun getRecycler(): RecyclerView {
        return findViewById<View>(R.id.xRecycler) as RecyclerView
    }


    abstract fun initRecyclerView()

    abstract fun initAdapter(): BaseQuickAdapter<T, *>

    abstract fun startFetcherData(page: Int)

    open fun loadMoreEnable(): Boolean {
        return false
    }

    /**
     * During refresh an empty result keeps the current list; otherwise non-empty results append,
     * and a load-more result advances page.
     */
    fun onFetcherData(date: List<T>) {
        if (isRefreshIng) {
            if (date.isNotEmpty()) {
                adapter.data.clear()
                page = 0
                adapter.data.addAll(date)
                adapter.notifyDataSetChanged()
            }
        } else {
            if (date.isNotEmpty()) {
                if (isLoadingMoreIng) page++
                adapter.loadMoreComplete()
                adapter.data.addAll(date)
                adapter.notifyDataSetChanged()
            }
        }
        // A short page ends load-more. For example, 7 items with eachPage 10 calls loadMoreEnd.
        // This also happens when a refresh returns an empty list.
        if (date.size < eachPage) {
            adapter.loadMoreEnd(true)
        }
        isLoadingMoreIng = false
        isRefreshIng = false
    }

    fun onFetcherDateError() {
        // A failed refresh leaves the load-more footer as it is; only a failed load-more is marked
        // complete.
        if (!isRefreshIng) {
            adapter.loadMoreComplete()
        }
        isLoadingMoreIng = false
        isRefreshIng = false
    }

    fun onRefresh() {
        // Ignored while any fetch is pending, so results can't interleave.
        if (isLoadingMoreIng || isRefreshIng) return
        isRefreshIng = true
        startFetcherData(0)
    }

    override fun onLoadMoreRequested() {
        if (isLoadingMoreIng || isRefreshIng) return
        isLoadingMoreIng = true
        // This asks for the page after the last appended one; page only advances once a non-empty
        // result comes back.
        startFetcherData(page + 1)
    }

    abstract fun initDate()
}
