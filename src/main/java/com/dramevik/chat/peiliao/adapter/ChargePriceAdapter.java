/*
 * Lists purchase options from GoogleModel items. Each row shows the coin amount and the USD price
 * followed by localized unit strings, and a tap reports the item's Google id to the listener.
 */
package com.dramevik.chat.peiliao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.GoogleModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChargePriceAdapter extends CommonAdapter<GoogleModel> {

    /**
     * Optional and read only when a row is tapped, so it can be set after binding; a null listener
     * makes taps do nothing.
     */
    private onClick2Charge listener;

    public ChargePriceAdapter(Context context, int layoutId, List<GoogleModel> datas) {
        super(context, layoutId, datas);
    }

    public void setListener(onClick2Charge listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, GoogleModel googleModel, int position) {
        TextView tv_diamond = holder.getView(R.id.tv_wallet_diamond);
        TextView tv_price = holder.getView(R.id.tv_wallet_price);

        // Each value is concatenated before its unit string, so a coin value of 100 gives "100"
        // followed by the diamond unit text.
        tv_diamond.setText(googleModel.getCoin() + mContext.getString(R.string.qiliao_diamond));
        tv_price.setText(googleModel.getUsd() + mContext.getString(R.string.price_unit));

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(googleModel.getGoogle_id());
                }
            }
        });
    }

    public interface onClick2Charge {
        void onClick(String googleId);
    }
}
