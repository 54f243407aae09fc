// Stand-in for hongyang's base-rvadapter (com.zhy.adapter): one-layout adapter that binds rows through convert().
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mLayoutId);
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // convert gets the holder's adapter position, as row clicks do: inside a wrapping adapter
        // (XRecyclerView's headers) that is its position there, e.g. 2 for the first row after
        // the refresh header and one header view.
        int shown = holder.getAdapterPosition();
        convert(holder, mDatas.get(position), shown < 0 ? position : shown);
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
