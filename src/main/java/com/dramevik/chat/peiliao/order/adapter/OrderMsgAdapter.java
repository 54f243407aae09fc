/*
 * Shows order message rows: avatar, formatted name, a recharge amount when one is present, send
 * time and, for anchors only, a status label. The isAnchor flag, fixed at construction, decides
 * whether the status column is shown at all.
 */
package com.dramevik.chat.peiliao.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.model.OrderMsgModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class OrderMsgAdapter extends CommonAdapter<OrderMsgModel.ListBean> {

    /**
     * Set once in the constructor; the viewer screen passes false.
     */
    private boolean isAnchor;

    public OrderMsgAdapter(Context context, List<OrderMsgModel.ListBean> mDatas, boolean isAnchor) {
        super(context, R.layout.listitem_order_msg_viewer, mDatas);
        this.isAnchor = isAnchor;
    }

    @Override
    public int getItemCount() {
        // Null data gives zero rows instead of an exception.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    protected void convert(ViewHolder holder, OrderMsgModel.ListBean bean, int position) {
        ImageView ivHead = holder.getView(R.id.iv_order_anchor_head);
        TextView tvName = holder.getView(R.id.tv_order_name);
        TextView tvStream = holder.getView(R.id.tv_order_stream);
        TextView tvTime = holder.getView(R.id.tv_order_time);
        TextView tvStatus = holder.getView(R.id.tv_order_status);

        GlideHelper.loadCircle(ivHead, bean.getAvatar());
        tvName.setText(String.format(mContext.getString(R.string.order_msg_name), bean.getNickname()));
        // An empty or null gain clears the text, so a reused row doesn't keep another row's
        // amount.
        if (!TextUtils.isEmpty(bean.getChatting_gain())) {
            tvStream.setText(mContext.getString(R.string.real_recharge) + bean.getChatting_gain());
        } else {
            tvStream.setText("");
        }
        // The publish time is formatted by Utility.getSendTime before display.
        tvTime.setText(Utility.getSendTime(bean.getPub_time()));

        if (isAnchor) {
            // An empty status gives blank text, "4" gives the completed label, and any other value
            // gives the grabbed label.
            if(TextUtils.isEmpty(bean.getStatus()) || "4".equals(bean.getStatus())){
                if (TextUtils.isEmpty(bean.getStatus())) {
                    tvStatus.setText("");
                } else {
                    tvStatus.setText(R.string.have_complete);
                }
            }else {
                tvStatus.setText(R.string.have_grab);
            }
            tvStatus.setVisibility(View.VISIBLE);
        }else {
            // Viewers never see a status.
            tvStatus.setVisibility(View.GONE);
        }

    }
}
