/*
 * A LinearLayoutManager whose only change is that onLayoutChildren catches and logs
 * IndexOutOfBoundsException.
 */
package com.dramevik.chat.peiliao.circle

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

/**
 * Vertical list manager for the circle feed. The feed is changed in place (paging, follow and
 * liao updates), so a layout pass that runs against stale positions is dropped instead of
 * crashing with "Inconsistency detected".
 */
class CircleLayoutManagerWrap(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("CircleLayoutManagerWrap", "layout skipped", e)
        }
    }
}
