/*
 * Binds private-chat conversation summaries to RecyclerView rows, showing avatar, name, last
 * message, send time and an unread count badge.
 */
package com.dramevik.chat.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 私聊列表
 */

public class PrivateChatListAdapter extends CommonAdapter<PrivateChatListModel> {

    public PrivateChatListAdapter(Context context, int layoutId, List<PrivateChatListModel> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, PrivateChatListModel model, int position) {

        GlideHelper.loadCircle((ImageView) holder.getView(R.id.fr_private_chat_head), model.faceUrl);
        holder.setText(R.id.tv_private_chat_name, model.userName);
        holder.setText(R.id.tv_private_chat_msg, model.message);
        long timT = model.getTime();
        // A zero timestamp shows no time; any other value is formatted by Utility.getSendTime.
        if (timT == 0) {
            holder.setText(R.id.tv_private_chat_time, "");
        } else {
            holder.setText(R.id.tv_private_chat_time, Utility.getSendTime(timT));
        }

        // Counts of 100 or more show as "99+": for example 99 shows "99", and 100 or 150 show
        // "99+".
        if (model.unreadMessageNum >= 100) {
            holder.setText(R.id.tv_private_chat_msg_count, "99+");
        } else {
            holder.setText(R.id.tv_private_chat_msg_count, String.valueOf(model.unreadMessageNum));
        }

        // The badge shows only when the count is positive and the conversation is not marked read,
        // so a read conversation hides any leftover count.
        if (model.unreadMessageNum > 0 && !model.isRead()) {
            holder.setVisible(R.id.tv_private_chat_msg_count, true);
        } else {
            holder.setVisible(R.id.tv_private_chat_msg_count, false);
        }


    }
}
