/*
 * The layout keeps its own ordered set of selected positions. setAdapter and every adapter change
 * rebuild all children in onChanged: each adapter view is wrapped in a TagView, the adapter's
 * selection replaces the layout's, and refreshChecks pushes the set to the wrappers. A tap goes
 * through toggle, which applies the limit, refreshes the checks and gives the listener a copy.
 * Child index equals item position, and refreshChecks relies on that.
 */
package com.dramevik.chat.peiliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter that the user can select by tapping. Selected tags are
 * checked (and selected), so their drawables can follow state_checked or state_selected.
 * setMaxSelectCount limits the selection: with 1 a tap moves it, with more further taps are
 * ignored once it is full; by default there is no limit.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    /**
     * -1 means no limit, 0 blocks all taps, 1 makes a tap replace the selection.
     */
    private int maxSelect = -1;
    /**
     * Keeps insertion order, but the listener receives a HashSet copy.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setMaxSelectCount(int count) {
        // A selection over the new limit is cleared entirely, not trimmed: three selected with a
        // limit of 2 leaves none. The listener is not told.
        if (count >= 0 && selected.size() > count) {
            selected.clear();
            refreshChecks();
        }
        maxSelect = count;
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        // Drops the previous adapter's selection; onChanged then loads the new adapter's.
        selected.clear();
        onChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        selected.clear();
        for (Object p : adapter.getSelected()) {
            selected.add((Integer) p);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            TagView tag = new TagView(getContext());
            // The inner view takes its drawable state from the TagView, so it follows the
            // wrapper's checked and selected state.
            view.setDuplicateParentStateEnabled(true);
            // The wrapper takes the adapter view's own params, converted to margin params. Without
            // them it gets wrap_content and 5dp margins.
            if (view.getLayoutParams() != null) {
                tag.setLayoutParams(generateLayoutParams(view.getLayoutParams()));
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int m = (int) (5 * getResources().getDisplayMetrics().density);
                lp.setMargins(m, m, m, m);
                tag.setLayoutParams(lp);
            }
            // The inner view then fills its wrapper.
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tag.addView(view);
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            addView(tag);
        }
        refreshChecks();
    }

    private void toggle(int position) {
        // With a limit of 0, nothing changes and the listener is not called.
        if (maxSelect == 0) {
            return;
        }
        // Tapping a selected tag always deselects it, whatever the limit.
        if (selected.contains(position)) {
            selected.remove(position);
        } else if (maxSelect == 1 && selected.size() == 1) {
            selected.clear();
            selected.add(position);
        } else if (maxSelect > 0 && selected.size() >= maxSelect) {
            return;
        } else {
            selected.add(position);
        }
        refreshChecks();
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    private void refreshChecks() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                ((TagView) child).setChecked(selected.contains(i));
            }
        }
    }

    /**
     * Holds one tag view and passes its checked state down to it.
     */
    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
            // Called every time, even when checked is unchanged, so state_selected always matches.
            setSelected(checked);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Reserves one extra slot so mergeDrawableStates can add state_checked.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED);
            }
            return state;
        }
    }
}
