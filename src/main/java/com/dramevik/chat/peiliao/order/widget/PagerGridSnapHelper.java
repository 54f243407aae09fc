/*
 * SnapHelper calls findTargetSnapPosition on a fling, and findSnapView with
 * calculateDistanceToFinalSnap to settle after scrolling. All three turn positions into page
 * starts using the manager's offset, pageLength and pageItems. For any other layout manager they
 * return nothing.
 */
package com.dramevik.chat.peiliao.order.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Makes a PagerGridLayoutManager stop on whole pages: a fling moves one page in its direction, a
 * slow drag settles on the nearest page.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return out;
        }
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        int page = lm.getPosition(targetView) / lm.pageItems();
        // Distance from the current offset to the start of the target's page; a negative value
        // moves back. With pageLength 1000, offset 1300 and page 1, it is -300.
        int distance = page * lm.pageLength() - lm.offset();
        if (lm.isHorizontal()) {
            out[0] = distance;
        } else {
            out[1] = distance;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        if (lm.pageLength() <= 0 || lm.getItemCount() == 0) {
            return null;
        }
        int page = Math.round(lm.offset() / (float) lm.pageLength());
        // The first item of the nearest page is the snap view, and min keeps it inside the list.
        // findViewByPosition returns null if that item is not laid out.
        return lm.findViewByPosition(Math.min(page * lm.pageItems(), lm.getItemCount() - 1));
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager lm = (PagerGridLayoutManager) layoutManager;
        if (lm.pageLength() <= 0 || lm.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int velocity = lm.isHorizontal() ? velocityX : velocityY;
        // Integer division picks the page starting at or before the offset. A positive velocity
        // adds one; otherwise the page stays. At offset 1300 with pageLength 1000, a forward fling
        // goes to page 2 and a backward one to page 1.
        int page = lm.offset() / lm.pageLength();
        if (velocity > 0) {
            page++;
        }
        // Clamped to the last page that holds an item.
        int lastPage = (lm.getItemCount() - 1) / lm.pageItems();
        page = Math.max(0, Math.min(page, lastPage));
        return page * lm.pageItems();
    }
}
