/*
 * getItemOffsets gives every item the same inset on all four sides, and the layout manager adds it
 * around each child.
 */
package com.dramevik.chat.peiliao.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between grid cells: half the space on every side of each item, so neighbours are
 * the whole space apart.
 */
public class CustGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public CustGridItemDecoration(int spacePx) {
        // Halving drops an odd pixel: 9px gives 4 per side, so neighbours end up 8px apart.
        this.half = spacePx / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
