/*
 * Adds to the lazy fragment base a root view inflated from the layout id each subclass supplies,
 * kept in mRootView.
 */
package com.dramevik.chat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述: fragment基类
 */
public abstract class BaseLazyFragment2 extends BaseLazyFragment {


    /**
     * 根view
     */
    protected View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent and does not attach; the returned view is attached by the
        // fragment machinery.
        mRootView = inflater.inflate(requestLayoutId(), null);
        return mRootView;
    }

    /**
     * 布局id
     */
    protected abstract int requestLayoutId();
}
