/*
 * Binds call-history rows: a circular avatar, the nickname, the start time and a call-state line
 * whose text and colour are chosen from the row's status string.
 */
package com.dramevik.chat.peiliao.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.model.ChatHistoryModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChatHistoryAdapter extends CommonAdapter<ChatHistoryModel.DataBean> {

    public ChatHistoryAdapter(Context context, int layoutId, List<ChatHistoryModel.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ChatHistoryModel.DataBean dataBean, int position) {
        GlideHelper.loadCircle((ImageView) holder.getView(R.id.iv_cover), dataBean.getAvatar());
        holder.setText(R.id.tv_name, dataBean.getNickname());
        holder.setText(R.id.tv_time, dataBean.getInit_time());

        // Status must be non-null. "0" and "1" show two different messages in red, and "2" shows a
        // message in grey. Any other value leaves the state text and colour untouched, so a
        // recycled row keeps whatever the previous item set.
        if (dataBean.getStatus().equals("0")) {
            holder.setTextColor(R.id.tv_call_state, mContext.getResources().getColor(R.color.color_D92B2B));
            holder.setText(R.id.tv_call_state, mContext.getString(R.string.tip_bobody_in_home));
        } else if (dataBean.getStatus().equals("1")) {
            holder.setTextColor(R.id.tv_call_state, mContext.getResources().getColor(R.color.color_D92B2B));
            holder.setText(R.id.tv_call_state, mContext.getString(R.string.tip_nobody_when_call));
        } else if (dataBean.getStatus().equals("2")) {
            holder.setTextColor(R.id.tv_call_state, mContext.getResources().getColor(R.color.color_9B9B9B));
            holder.setText(R.id.tv_call_state, mContext.getString(R.string.tip_called_get));
        }
    }
}
