/*
 * Binds a list of BeautyBean items to RecyclerView rows that show a name and a round preview
 * image, marking selected items with a visible mask and red text. Selection is held in each bean's
 * selected flag, and the adapter reflects it only when a row is bound. Row clicks are reported as
 * positions to an optional OnItemClickListener.
 */
package com.faceunity.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faceunity.bean.BeautyBean;
import com.faceunity.faceunitylibrary.R;

import java.util.List;

public class BeautyItemAdapter extends RecyclerView.Adapter<BeautyItemAdapter.VH> {

    /**
     * Held by reference to the caller's list, so later changes to it show once the adapter is
     * notified and rows are rebound.
     */
    private List<BeautyBean> mDatas;
    private Context mContext;
    OnItemClickListener onItemClickListener;

    public BeautyItemAdapter(Context context, List<BeautyBean> list) {
        this.mDatas = list;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        BeautyBean item = mDatas.get(position);
        holder.tvName.setText(item.getName());
        holder.ivFunction.setImageResource(item.getPreviewImg());
        // Both branches set the mask and text colour, because a recycled holder may still show the
        // state of the item it displayed before.
        if (item.isSelected()) {
            holder.ivMask.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            // INVISIBLE rather than GONE keeps the mask's space in the row layout.
            holder.ivMask.setVisibility(View.INVISIBLE);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.white));

        }
        // A new listener is set on every bind and captures that bind's position, so a reused row
        // reports the item it now shows.
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Package-private; while no listener is set, row clicks do nothing.
     */
    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beauty_list, parent, false);
        VH vh = new VH(v);
        return vh;
    }

    public static class VH extends RecyclerView.ViewHolder {
        TextView tvName;
        CircleImageView ivFunction;
        CircleImageView ivMask;
        LinearLayout ll_root;

        public VH(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivFunction = (CircleImageView) itemView.findViewById(R.id.iv_function);
            ivMask = (CircleImageView) itemView.findViewById(R.id.iv_mask);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }
}
