/*
 * Dialog that shows one anchor from the viewer's order list: avatar, nickname, up to three tags
 * and a per-minute price. The owner sets a listener and calls setOrderModel before show, so the
 * views hold the chosen entry. Tapping the start-chat button hands that same entry back to the
 * listener and dismisses the dialog. Back or a touch outside cancels it.
 */
package com.dramevik.chat.peiliao.order;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.peiliao.model.ViewerOrderModel;
import com.dramevik.chat.peiliao.view.GradientRoundButton;
import com.dramevik.chat.utils.Gilde.GlideHelper;

public class SelectAnchorDialog extends Dialog {
    private Context context;
    private ImageView ivHead;
    private TextView tvNick, tvPrice;
    private GradientRoundButton grbTag1, grbTag2, grbTag3, grbStartChat;
    /**
     * Entry last passed to setOrderModel; null until then. It is returned unchanged to the
     * listener.
     */
    private ViewerOrderModel.ListBean orderModel;

    public interface onChatListener {
        void clickStartChat(ViewerOrderModel.ListBean model);
    }

    private onChatListener listener;

    public void setListener(onChatListener listener) {
        this.listener = listener;
    }

    public SelectAnchorDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.fragment_order_anchor_info);
        ivHead = findViewById(R.id.iv_anchor_head);
        tvNick = findViewById(R.id.tv_anchor_name);
        tvPrice = findViewById(R.id.tv_anchor_price);
        grbTag1 = findViewById(R.id.grb_anchor_tag1);
        grbTag2 = findViewById(R.id.grb_anchor_tag2);
        grbTag3 = findViewById(R.id.grb_anchor_tag3);
        grbStartChat = findViewById(R.id.grb_anchor_start_chat);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Bottom gravity with full width and wrapped height anchors the dialog to the bottom edge
        // of the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        grbStartChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.clickStartChat(orderModel);
                    dismiss();
                }
            }
        });
    }


    public void setOrderModel(ViewerOrderModel.ListBean orderModel) {
        this.orderModel = orderModel;
        GlideHelper.loadCircle(ivHead, orderModel.getAvatar());
        tvNick.setText(orderModel.getNickname());
        // All tags are hidden first, so a reused dialog shows none of the previous anchor's tags.
        grbTag1.setVisibility(View.GONE);
        grbTag2.setVisibility(View.GONE);
        grbTag3.setVisibility(View.GONE);
        // Only tab lists of one to three entries are shown. An empty list or one with more than
        // three entries leaves every tag hidden. getTab() must not be null here.
        int size = orderModel.getTab().size();
        if (size == 1) {
            setTag(grbTag1, orderModel.getTab().get(0));
        } else if (size == 2) {
            setTag(grbTag1, orderModel.getTab().get(0));
            setTag(grbTag2, orderModel.getTab().get(1));
        } else if (size == 3) {
            setTag(grbTag1, orderModel.getTab().get(0));
            setTag(grbTag2, orderModel.getTab().get(1));
            setTag(grbTag3, orderModel.getTab().get(2));
        }
        // The price resource serves as a format string whose placeholder is filled with
        // getHow_pay.
        tvPrice.setText(String.format(context.getString(R.string.anchor_price_minute), orderModel.getHow_pay()));
    }

    private void setTag(GradientRoundButton button, String tag) {
        button.setText(tag);
        button.setVisibility(View.VISIBLE);
    }
}
