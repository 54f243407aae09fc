/*
 * Builds one tab view per adapter page inside an inner strip and follows the ViewPager's
 * callbacks. Scroll callbacks pass the page and fraction to the strip, which redraws its bar
 * between the current and next tab, and scroll the row so the current tab sits at the left edge.
 * Set the tab layout and even distribution before setViewPager, since only populateTabs reads
 * them.
 */
package com.dramevik.chat.utils.SlidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles for a ViewPager, with a bar under the selected one that follows the pager's
 * scrolling. Tapping a title shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only direct child, as HorizontalScrollView allows just one; every tab lives inside it.
     */
    private final TabStrip strip;
    private int tabLayoutId;
    private int tabTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport makes the strip at least as wide as this view, so evenly distributed tabs
        // spread over the full width.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each tab is inflated from layoutResId and its title goes into textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabLayoutId = layoutResId;
        tabTextViewId = textViewId;
    }

    /**
     * Indicator colours, used in turn by tab position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        strip.colors = colors;
        strip.invalidate();
    }

    /**
     * When true every tab gets the same share of the width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are cleared first, so calling again rebuilds the row from scratch; a null pager
        // leaves it empty.
        strip.removeAllViews();
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new PageListener());
            populateTabs();
        }
    }

    private void populateTabs() {
        // No adapter means no tabs, so the pager needs its adapter before setViewPager is called.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title = null;
            if (tabLayoutId != 0) {
                // Inflated with the strip as parent only to get its layout params; addView below
                // attaches it.
                tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, strip, false);
                View t = tab.findViewById(tabTextViewId);
                if (t instanceof TextView) {
                    title = (TextView) t;
                }
            } else {
                tab = null;
            }
            if (title == null) {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // 16 dp sides and 8 dp top and bottom: at density 3 that is 48 px and 24 px.
                int pad = (int) (16 * getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad / 2, pad, pad / 2);
                if (tab == null) {
                    tab = tv;
                }
                title = tv;
            }
            if (distributeEvenly) {
                // Width 0 with weight 1 gives each tab an equal share of the strip's width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                tab.setLayoutParams(lp);
            }
            title.setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tab.setSelected(i == viewPager.getCurrentItem());
            strip.addView(tab);
        }
        // Places the bar fully under the current tab, since no scroll callback has fired yet.
        strip.onPageScrolled(viewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int position, int offset) {
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // Puts the tab's left edge plus the offset at the row's left; HorizontalScrollView
            // clamps this to its scroll range.
            scrollTo(tab.getLeft() + offset, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions with no tab are ignored, e.g. when the tabs were built from fewer pages
            // than the pager now reports.
            if (position >= strip.getChildCount()) {
                return;
            }
            strip.onPageScrolled(position, positionOffset);
            View tab = strip.getChildAt(position);
            // Scrolls by the same fraction of the current tab's width: halfway to the next page
            // with a 200 px tab scrolls 100 px past its left edge.
            scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).setSelected(i == position);
            }
            // Resets the offset so the bar rests fully under the selected tab.
            strip.onPageScrolled(position, 0);
            scrollToTab(position, 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The tabs' row; draws the bar under the selected tab, sliding toward the next one.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int barHeight;
        int[] colors = {0xFF33B5E5};
        private int selected;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns drawing on so the bar is painted.
            setWillNotDraw(false);
            barHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float positionOffset) {
            selected = position;
            offset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selected);
            if (tab == null || colors == null || colors.length == 0) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(selected + 1);
            if (offset > 0f && next != null) {
                // Each edge moves linearly toward the next tab's edge: at offset 0.25, a left of 0
                // and a next left of 120 give a left of 30.
                left = left + offset * (next.getLeft() - left);
                right = right + offset * (next.getRight() - right);
            }
            paint.setColor(colors[selected % colors.length]);
            canvas.drawRect(left, getHeight() - barHeight, right, getHeight(), paint);
        }
    }
}
