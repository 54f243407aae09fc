/*
 * A single scroll offset, in pixels along the paging axis, drives everything. onLayoutChildren
 * counts the pages and clamps the offset. fill then places every item whose cell meets the view,
 * at its page position minus the offset, and scrollBy moves the offset within 0..maxOffset and
 * refills. The page index comes from rounding the offset; updatePage reports it after layout and
 * whenever scrolling goes idle. PagerGridSnapHelper reads offset, pageLength and pageItems to
 * settle on page starts.
 */
package com.dramevik.chat.peiliao.order.widget;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a list out as pages of rows x columns cells, one page filling the RecyclerView, with the
 * pages side by side (HORIZONTAL) or stacked (VERTICAL). It reports the number of pages and the
 * page that settles on screen.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int columns;
    private final int orientation;
    private final Rect insets = new Rect();
    private PageListener pageListener;
    private int offset;
    /**
     * The value -1 until the first layout. A listener set earlier gets no immediate callback, and
     * the first layout always reports, even 0 pages.
     */
    private int pageCount = -1;
    private int currentPage = -1;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // Clamped to at least 1, so pageItems and the cell divisions never divide by zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.orientation = orientation;
    }

    /**
     * A listener set after layout is told the current page count and page at once, rather than
     * waiting for the next change.
     */
    public void setPageListener(PageListener listener) {
        pageListener = listener;
        if (listener != null && pageCount >= 0) {
            listener.onPageSizeChanged(pageCount);
            if (currentPage >= 0) {
                listener.onPageSelect(currentPage);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Page size along the paging axis: inner width when horizontal, inner height when vertical.
     * One page of scroll is this many pixels.
     */
    int pageLength() {
        return orientation == HORIZONTAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    int offset() {
        return offset;
    }

    int pageItems() {
        return rows * columns;
    }

    boolean isHorizontal() {
        return orientation == HORIZONTAL;
    }

    /**
     * Offset at which the last page is aligned. It is 0 for zero or one page, and before the first
     * layout, where pageCount -1 gives a negative product.
     */
    private int maxOffset() {
        return Math.max(0, (pageCount - 1) * pageLength());
    }

    /**
     * Without an exact height, each page is as tall as rows of the first item.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        // Only item 0 is measured, at the cell width with unlimited height. With width 1080, no
        // padding and 4 columns, cells are 270px; a 200px item with 2 rows gives height 400.
        View first = recycler.getViewForPosition(0);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
        calculateItemDecorationsForChild(first, insets);
        first.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int cellHeight = first.getMeasuredHeight() + insets.top + insets.bottom;
        // Hands the view back so layout can reuse it.
        recycler.recycleView(first);
        int height = cellHeight * rows + getPaddingTop() + getPaddingBottom();
        // Under AT_MOST the grid is cut to the allowed height; under UNSPECIFIED the full height
        // of the rows is kept.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        // Ceiling division: 9 items at 2x4 (8 per page) gives 2 pages.
        int pages = count == 0 ? 0 : (count + pageItems() - 1) / pageItems();
        if (pages != pageCount) {
            pageCount = pages;
            if (pageListener != null) {
                pageListener.onPageSizeChanged(pageCount);
            }
        }
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Pulls the offset back into range when the item count has shrunk.
        offset = Math.min(offset, maxOffset());
        fill(recycler, state);
        updatePage();
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped and then re-added, so each call rebuilds the visible set. Scraps
        // that are not reused are recycled at the end.
        detachAndScrapAttachedViews(recycler);
        int pageW = getWidth() - getPaddingLeft() - getPaddingRight();
        int pageH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Integer division, so up to columns-1 (or rows-1) pixels stay empty at the right or
        // bottom of each page.
        int cellW = pageW / columns;
        int cellH = pageH / rows;
        int page = pageLength();
        for (int i = 0; i < state.getItemCount(); i++) {
            // Slots run across the columns, then down the rows. For 2x4, item 10 is on page 1,
            // slot 2, column 2, row 0.
            int p = i / pageItems();
            int inPage = i % pageItems();
            int left = getPaddingLeft() + inPage % columns * cellW;
            int top = getPaddingTop() + inPage / columns * cellH;
            if (isHorizontal()) {
                left += p * page - offset;
            } else {
                top += p * page - offset;
            }
            // Only cells overlapping the view are bound, but every index is still visited.
            boolean visible = isHorizontal()
                    ? left + cellW > 0 && left < getWidth()
                    : top + cellH > 0 && top < getHeight();
            if (!visible) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            calculateItemDecorationsForChild(child, insets);
            // Decoration insets come out of the cell, so item plus decoration exactly fills the
            // rectangle given to layoutDecorated.
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, cellW - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, cellH - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + cellW, top + cellH);
        }
        // Copied because removeAndRecycleView changes the scrap list during iteration.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    private void updatePage() {
        // Rounds to the nearest page, so a page is selected once more than half of it shows. With
        // pageLength 1000 and offset 1600, the page is 2.
        int page = pageLength() <= 0 ? 0 : Math.round(offset / (float) pageLength());
        if (page != currentPage) {
            currentPage = page;
            if (pageListener != null) {
                pageListener.onPageSelect(page);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return isHorizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !isHorizontal();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int d, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns only the distance actually moved, so RecyclerView sees when an edge is reached.
        // At offset 900 with max 1000, d 300 consumes 100.
        int target = Math.max(0, Math.min(offset + d, maxOffset()));
        int consumed = target - offset;
        offset = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // The page is reported only when scrolling stops, not during a drag or fling.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            updatePage();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the item's page, not to the item itself. The layout that follows
        // then clamps the offset and fills.
        offset = position / pageItems() * pageLength();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int target = targetPosition / pageItems() * pageLength();
        // Only the sign matters: -1, 0 or 1 toward the start of the target's page.
        float dir = Math.signum(target - offset);
        return isHorizontal() ? new PointF(dir, 0) : new PointF(0, dir);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offset;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageLength();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // The range is all pages and the extent is one page, so the scrollbar thumb is one page of
        // pageCount; -1 before layout counts as 0.
        return Math.max(0, pageCount) * pageLength();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return offset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return pageLength();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.max(0, pageCount) * pageLength();
    }
}
