/*
 * Holds the item list and a set of selected indices. TagFlowLayout registers as the single
 * OnDataChangedListener; onChanged makes it rebuild its tag views and copy the selected indices.
 */
package com.dramevik.chat.peiliao.view;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags a TagFlowLayout shows: one view per item from getView, and which items start out
 * selected.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> datas;
    private final Set<Integer> selected = new HashSet<>();
    private OnDataChangedListener listener;

    public TagAdapter(List<T> datas) {
        // A null list becomes an empty one, so getCount returns 0.
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * Selects the items equal to those given (and only them) and redraws the layout.
     */
    public void setSelectedItemList(List<T> items) {
        selected.clear();
        if (items != null) {
            for (int i = 0; i < datas.size(); i++) {
                // Matching uses contains, so equals decides. Equal duplicates in the list are all
                // selected, and given items missing from the list are ignored.
                if (items.contains(datas.get(i))) {
                    selected.add(i);
                }
            }
        }
        if (listener != null) {
            listener.onChanged();
        }
    }

    int getCount() {
        return datas.size();
    }

    /**
     * The live set, not a copy; TagFlowLayout only reads it.
     */
    Set<Integer> getSelected() {
        return selected;
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}
