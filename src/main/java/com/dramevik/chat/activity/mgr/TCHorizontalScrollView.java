/*
 * Lays out Adapter-built views in a horizontally scrolling row: the view's single child ViewGroup
 * is filled with one view per adapter item, and a DataSetObserver refills it when the data changes
 * or empties it when the data is invalidated. Item views are always built fresh, because no
 * recycled view is passed to getView.
 */
package com.dramevik.chat.activity.mgr;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * 子视图由Adapter生成的HorizontalScrollView
 */
public class TCHorizontalScrollView extends HorizontalScrollView {

	private Adapter adapter; //适配器
	private DataSetObserver observer; //数据观察者

	public TCHorizontalScrollView(Context context) {
		super(context);
		initialize();
	}


	public TCHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}


	public TCHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Detaches the shared observer from the previous adapter before attaching it to the new one,
	 * so only the current adapter can trigger refills; the new adapter must not be null.
	 */
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		updateAdapter();
	}

	/**
	 * Clears and rebuilds every item view, so each data change costs one getView call per item.
	 */
	private void updateAdapter() {
		ViewGroup ll = (ViewGroup) getChildAt(0);
		ll.removeAllViews();

		int count = adapter.getCount();
		for (int i = 0;i < count;i++) {
			ll.addView(adapter.getView(i,null,ll));
		}
	}

	void initialize() {
		observer = new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				updateAdapter();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				ViewGroup ll = (ViewGroup) getChildAt(0);
				ll.removeAllViews();
			}


		};
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		// Padding of 30 pixels on both ends is reapplied on every measure pass; on API 17 and
		// later, relative padding swaps the start and end sides for right-to-left layouts.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			getChildAt(0).setPaddingRelative(30,0,30,0);
		}else{
			getChildAt(0).setPadding(30,0,30,0);
		}
	}

	public void setClicked(int position) {
		ViewGroup vgContent = (ViewGroup) getChildAt(0);
		View view = vgContent.getChildAt(position);
		view.performClick();
	}
}
