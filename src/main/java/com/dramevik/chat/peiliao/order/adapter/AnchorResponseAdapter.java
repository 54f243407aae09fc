/*
 * Fills grid cells for anchors who answered a viewer's order, and forwards taps to one optional
 * listener. convert writes the avatar, name, age, city, price and voice length into each cell,
 * picks a background by position, and sets three click handlers that pass the row's bean to the
 * listener. The voice handler also passes the holder, so the listener can later rewrite that
 * cell's time text through setAudioTime.
 */
package com.dramevik.chat.peiliao.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.model.ViewerOrderModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class AnchorResponseAdapter extends CommonAdapter<ViewerOrderModel.ListBean> {

    /**
     * Optional; every handler checks for null, so taps do nothing until setListener is called.
     */
    private anchorClickListener listener;

    public void setListener(anchorClickListener listener) {
        this.listener = listener;
    }

    public AnchorResponseAdapter(Context context, List<ViewerOrderModel.ListBean> mDatas) {
        super(context, R.layout.griditem_liveer_responses, mDatas);
    }

    @Override
    public int getItemCount() {
        // Null data gives zero rows instead of an exception.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    protected void convert(ViewHolder holder, ViewerOrderModel.ListBean bean, int position) {
        View vBackground = holder.getView(R.id.rl_order_list_background);
        ImageView ivHead = holder.getView(R.id.iv_anchor_head);
        TextView tvName = holder.getView(R.id.tv_anchor_name);
        TextView tvAge = holder.getView(R.id.tv_anchor_age);
        TextView tvCity = holder.getView(R.id.tv_anchor_city);
        TextView tvVoiceDuration = holder.getView(R.id.tv_anchor_voice_duration);
        TextView tvPrice = holder.getView(R.id.tv_anchor_price);
        LinearLayout llVoice = holder.getView(R.id.ll_anchor_voice);


        GlideHelper.loadCircle(ivHead, bean.getAvatar());
        tvName.setText(bean.getNickname());
        // The age number is followed directly by the age_sui string resource.
        tvAge.setText(bean.getAge() + mContext.getString(R.string.age_sui));
        tvCity.setText(bean.getCity());
        tvPrice.setText(String.format(mContext.getString(R.string.anchor_price), bean.getHow_pay()));
        // A double quote is appended to the audio time, so "15" shows as 15". getAudio() must not
        // be null here.
        tvVoiceDuration.setText(String.format("%s\"", bean.getAudio().getTime()));

        // set background
        setBg(position, vBackground);

        // Handlers are set again on each bind, so they capture the bean and holder of the position
        // being bound.
        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The holder is passed so the listener can update this very cell, for example
                    // through setAudioTime.
                    listener.clickVoice(holder, bean);
                }
            }
        });

        // A tap anywhere else in the cell selects the anchor; the head image has its own handler
        // below.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickAnchor(bean);
                }
            }
        });

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickHead(bean);
                }
            }
        });
    }

    private void setBg(int position, View vBackground) {
        // The background cycles every six positions: position 7 gives 7 % 6 = 1 and gets the same
        // drawable as position 1. Case 0 sets nothing, so the view keeps whatever background it
        // already has.
        switch (position % 6) {
            case 0:
                break;
            case 1:
                vBackground.setBackgroundResource(R.drawable.rect_rounded_arc_aa96f6_556de7);
                break;
            case 2:
                vBackground.setBackgroundResource(R.drawable.rect_rounded_arc_f6cd73_f29d48);
                break;
            case 3:
                vBackground.setBackgroundResource(R.drawable.rect_rounded_arc_f0a0b4_f06eb9);
                break;
            case 4:
                vBackground.setBackgroundResource(R.drawable.rect_rounded_arc_7de2c0_42c6bc);
                break;
            case 5:
                vBackground.setBackgroundResource(R.drawable.rect_rounded_arc_65aff2_4679f5);
                break;
            case 6:
                vBackground.setBackgroundResource(R.drawable.rect_rounded_arc_e2927f_ee625d);
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the three tap targets in a cell: the whole cell, the voice area and the head
     * image.
     */
    public interface anchorClickListener {
        public void clickAnchor(ViewerOrderModel.ListBean bean);

        public void clickVoice(ViewHolder holder, ViewerOrderModel.ListBean bean);

        public void clickHead(ViewerOrderModel.ListBean bean);
    }

    /**
     * Replaces the voice-length text of one cell; the bean is not changed, so a later rebind shows
     * the bean's time again.
     */
    public void setAudioTime(ViewHolder convertView, String time) {
        TextView tvTime = convertView.getView(R.id.tv_anchor_voice_duration);
        tvTime.setText(time);
    }
}
