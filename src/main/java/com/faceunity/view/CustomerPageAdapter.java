/*
 * Serves a fixed list of prebuilt Views as ViewPager pages: instantiating a page adds its view to
 * the container and returns that view as the page key, and destroying it removes the view again.
 */
package com.faceunity.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CustomerPageAdapter extends PagerAdapter {
	private List<View> array;

	/**
	 * The raw list is kept as List<View>, so its elements must be Views.
	 */
	public CustomerPageAdapter(Context context, List array) {
		this.array = array;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public float getPageWidth(int position) {
		return super.getPageWidth(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

	/**
	 * Uses the PagerAdapter default, which reports every page as unchanged, so
	 * notifyDataSetChanged does not rebuild pages already created.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(array.get(position));
		return array.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}
}
