/*
 * Shows tag chips that the user can select up to a limit, keeping the selected ids in the order
 * they were picked. A chip click calls setIsSelected, which updates both the bean's selected flag
 * and selectedIds, redraws all rows and then tells the listener whether the selection is now
 * empty. getSelectedIds joins the ids in selection order with commas.
 */
package com.dramevik.chat.peiliao.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.model.TagItemBean;
import com.dramevik.chat.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AnchorTagAdapter extends CommonAdapter<TagItemBean> {

    /**
     * Ids stored as strings in selection order, kept in step with each bean's selected flag.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * The default cap is three; setMaxSecSize only affects later selections, not chips already
     * selected.
     */
    private int maxSecSize = 3;
    private onSelectedListener listener;

    public AnchorTagAdapter(Context context, int layoutId, List<TagItemBean> datas) {
        super(context, layoutId, datas);
    }

    public void setMaxSecSize(int maxSec) {
        this.maxSecSize = maxSec;
    }

    public void setListener(onSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, TagItemBean model, int position) {
        TextView textView = holder.getView(R.id.tv_tag);
        textView.setText(model.getName());
        if (model.isSelected()) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            textView.setBackgroundResource(R.drawable.rect_rounded_arc_9c32ff);
        } else {
            textView.setBackgroundResource(R.drawable.rect_rounded_arc_f0f0f0);
            textView.setTextColor(ContextCompat.getColor(mContext,R.color.color_9B9B9B));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is passed so the toggle knows whether to remove or add.
                setIsSelected(position, model.isSelected());
            }
        });
    }

    /**
     * For example, ids 4, 9 and 12 picked in that order give "4,9,12"; with nothing selected the
     * loop doesn't run.
     */
    public String getSelectedIds() {
        int size = selectedIds.size();
        String tags = "";
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                tags = tags + selectedIds.get(i);
            } else {
                tags = tags + selectedIds.get(i) + ",";
            }
        }

        return tags;
    }

    private void setIsSelected(int position, boolean isSelected) {
        // Ignores a position beyond the current data size.
        if (position >= mDatas.size()) {
            return;
        }
        if (isSelected) {
            // Removes by string value, in the same form used when the id was added.
            selectedIds.remove("" + mDatas.get(position).getId());
            mDatas.get(position).setSelected(false);
            notifyDataSetChanged();
        } else {
            // At the cap the chip stays unselected and a toast is shown instead.
            if (selectedIds.size() < maxSecSize) {
                selectedIds.add("" + mDatas.get(position).getId());
                mDatas.get(position).setSelected(true);
                notifyDataSetChanged();
            } else {
                ToastUtils.showToast(mContext, mContext.getString(R.string.select_count_tips));
            }
        }

        // The listener is called after every click, including a refused one.
        if (listener != null) {
            listener.onSelectIsEmpty(selectedIds.size() == 0 ? true : false);
        }
    }

    public interface onSelectedListener {
        void onSelectIsEmpty(boolean isEmpty);
    }
}
