/*
 * Spaces out the items of a grid RecyclerView: each item gets devidePX below it and a horizontal
 * gap set by its column, with 1px at the grid's outer edges.
 */
package com.dramevik.chat.peiliao.mine

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class GridItemDecration(private val devidePX:Int = 0) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        // Other layout managers get only the default offsets from super.
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            // The column comes from the adapter position: spanCount 3 and position 7 give column
            // 1, a middle column. With spanCount 1 every item takes the first branch.
            val column = childAdapterPosition % spanCount
            outRect.bottom = devidePX;
//       第1列：左边1px右边devidePX/2
//       第2列：左边devidePX/2，右边devidePX/2
//       第3列：左边devidePX/2，右边1px
            if (column == 0) {
                outRect.left = 1
                outRect.right = devidePX/2
            } else if(column == (spanCount-1)){
                outRect.left = devidePX/2
                outRect.right = 1
            }else{
                outRect.left = devidePX/2
                outRect.right = devidePX/2
            }
        }
    }
}
