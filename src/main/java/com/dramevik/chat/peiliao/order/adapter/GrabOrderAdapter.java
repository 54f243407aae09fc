/*
 * Lists viewer orders that an anchor can grab. convert shows the avatar, name, publish time, a
 * member badge, up to three wish tags and a grab icon whose image follows the bean's status. Chat
 * and grab taps go to the listener. After a grab, the caller marks the row through one of the
 * setGrabSuccess overloads, which set status to true, so the icon shows the grabbed image and
 * further grab taps are ignored.
 */
package com.dramevik.chat.peiliao.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.model.AnchorGrabModel;
import com.dramevik.chat.peiliao.view.GradientRoundButton;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class GrabOrderAdapter extends CommonAdapter<AnchorGrabModel.ListBean> {

    private grabListener listener;

    public GrabOrderAdapter(Context context, List<AnchorGrabModel.ListBean> mDatas) {
        super(context, R.layout.listitem_grab_order, mDatas);
    }

    public void setListener(grabListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    protected void convert(ViewHolder holder, AnchorGrabModel.ListBean bean, int position) {
        ImageView ivHead = holder.getView(R.id.iv_order_viewer_head);
        TextView tvName = holder.getView(R.id.tv_grab_name);
        ImageView ivMember = holder.getView(R.id.iv_grab_member);
        TextView tvTime = holder.getView(R.id.tv_grab_order_time);
        GradientRoundButton grbOne = holder.getView(R.id.grb_hope_tag1);
        GradientRoundButton grbTwo = holder.getView(R.id.grb_hope_tag2);
        GradientRoundButton grbThree = holder.getView(R.id.grb_hope_tag3);
        ImageView ivChat = holder.getView(R.id.iv_grab_chat);
        ImageView ivGrab = holder.getView(R.id.iv_grab_status);

        GlideHelper.loadCircle(ivHead, bean.getAvatar());
        tvName.setText(bean.getNickname());
        tvTime.setText(bean.getPub_time());
        // Level "0" hides the badge, "1" shows gold and "2" shows diamond; the values are compared
        // as strings, so a null level matches none of them.
        if ("0".equals(bean.getMember_level())) {
            ivMember.setVisibility(View.GONE);
        } else if ("1".equals(bean.getMember_level())) {
            ivMember.setVisibility(View.VISIBLE);
            ivMember.setImageResource(R.drawable.ic_member_gold);
        } else if ("2".equals(bean.getMember_level())) {
            ivMember.setVisibility(View.VISIBLE);
            ivMember.setImageResource(R.drawable.ic_member_diamond);
        }

        // All three slots are hidden first because views are reused. Counts of one to three then
        // fill the slots in order; any other count leaves all three hidden. getExp_tag() must not
        // be null.
        grbOne.setVisibility(View.GONE);
        grbTwo.setVisibility(View.GONE);
        grbThree.setVisibility(View.GONE);
        int tagSize = bean.getExp_tag().size();
        if (tagSize == 1) {
            setTag(grbOne, bean.getExp_tag().get(0));
        } else if (tagSize == 2) {
            setTag(grbOne, bean.getExp_tag().get(0));
            setTag(grbTwo, bean.getExp_tag().get(1));
        } else if (tagSize == 3) {
            setTag(grbOne, bean.getExp_tag().get(0));
            setTag(grbTwo, bean.getExp_tag().get(1));
            setTag(grbThree, bean.getExp_tag().get(2));
        }

        if (!bean.isStatus()) {// grab
            ivGrab.setImageResource(R.drawable.ic_grab);
        } else {
            ivGrab.setImageResource(R.drawable.ic_grabed);
        }

        ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickMsg(bean.getUid(), bean.getNickname(), bean.getAvatar());

                }
            }
        });

        ivGrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows not yet grabbed start a grab; the position lets the caller mark the
                // right row afterwards.
                if (!bean.isStatus() && listener != null) {
                    listener.grabOrder(holder, bean.getId(), position);
                    // Redraws every row; status is still false at this point until setGrabSuccess
                    // runs.
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void setTag(GradientRoundButton view, String tag) {
        view.setText(tag);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the row as grabbed and redraws just that row; a position past the end is ignored.
     */
    public void setGrabSuccess(int position) {
        if (position < getItemCount()) {
            mDatas.get(position).setStatus(true);
            notifyItemChanged(position);
        }
    }

    /**
     * 抢单成功的购返回
     */
    public void setGrabSuccess(ViewHolder holder, int position) {
        // Sets the icon in the given holder directly without a redraw, then records the status so
        // a later rebind shows the same image.
        ImageView ivGrab = holder.getView(R.id.iv_grab_status);
        ivGrab.setImageResource(R.drawable.ic_grabed);
        if (position < getItemCount()) {
            mDatas.get(position).setStatus(true);
        }
    }

    /**
     * Callbacks for the chat icon and for the grab icon of a row.
     */
    public interface grabListener {
        void clickMsg(String uid, String nickname, String avatarUrl);

        void grabOrder(ViewHolder holder, String orderId, int position);
    }
}
