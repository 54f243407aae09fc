/*
 * Pages a fixed list of prebuilt RecyclerViews in a ViewPager, adding and removing the same view
 * instances rather than creating new ones.
 */
package com.dramevik.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<RecyclerView> mViewList;

    public ViewPagerAdapter(List<RecyclerView> lists) {
        mViewList = lists;

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored view for this position; the list keeps it, so the same view is added
        // again when the page returns.
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        if (mViewList == null)
            return 0;
        return mViewList.size();
    }


}
