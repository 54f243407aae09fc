/*
 * Shows a cancelable dialog that asks whether an upload goes to a free or a paid album, and for a
 * paid one collects a price. isAlbum picks photo or video icons and labels. initView selects the
 * free option and hides the price box. The two option rows then swap the selection and toggle the
 * price box. Confirm checks the price against the range in the static buyres and reports the
 * choice through Callback.onOK; cancel calls onCancel; both then dismiss. buyres is fetched from
 * system config when the dialog is created while nothing is cached, and every instance shares it.
 */
package com.dramevik.chat.peiliao.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.funaction.HttpAction;
import com.dramevik.chat.peiliao.http.HttpMonitor;
import com.dramevik.chat.peiliao.model.Buyres;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.utils.Utility;

public class ChooseAlbumDialog extends Dialog {

    /**
     * May be null; each button handler checks it before calling, so a null callback just closes
     * the dialog.
     */
    private Callback mcallback;

    private LinearLayout payAlbum, normalAlbum;
    private RelativeLayout rlInputMoney;
    private EditText etInputMoney;
    private TextView tvChooseNormal, tvChoosePay;
    private ImageView ivChooseNormal, ivChoosePay;

    /**
     * Read only in onCreate, where true shows photo icons and labels and false shows video ones.
     */
    private boolean mIsAlbum;
    private View mDialogView;
    private TextView btnCancel;
    private Button btnConfirm;

    /**
     * Static, so one fetched range serves every dialog instance. It stays null until the config
     * request succeeds, and while it is null confirm skips the range check.
     */
    public static Buyres buyres;


    public ChooseAlbumDialog(Context context, boolean isAlbum, Callback cb) {
        super(context, R.style.alert_dialog);
        mcallback = cb;
        setCancelable(true);
        mIsAlbum = isAlbum;
    }


    /**
     * Edges count as inside: an x equal to rect.right still returns true. getHitRect gives the
     * view's rectangle in its parent's coordinates, so the event must use that same frame.
     */
    private boolean inRangeOfView2(View view, MotionEvent ev) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        if (ev.getX() < rect.left || ev.getX() > rect.right || ev.getY() < rect.top || ev.getY() > rect.bottom) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_album);
        // Must run after setContentView, or the views initView looks up do not exist yet.
        mDialogView = (getWindow().getDecorView()).findViewById(android.R.id.content);
        // Has to come before the listeners below, which read the fields initView assigns.
        initView(mDialogView);

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mcallback != null) {
                    mcallback.onCancel();
                }
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the paid choice is validated; for the free choice onOK still receives
                // whatever text is in the price box.
                if (payAlbum.isSelected()) {
                    String inputMoney = etInputMoney.getText().toString();
                    if (TextUtils.isEmpty(inputMoney)) {
                        ToastUtils.showToast(getContext(), R.string.tip_input_liaozuan_please);
                        return;
                    } else if (buyres != null && (Integer.parseInt(buyres.getMin()) > Integer.parseInt(inputMoney) || Integer.parseInt(inputMoney) > Integer.parseInt(buyres.getMax()))) {
                        // The string resource is a format that takes the minimum and maximum in
                        // that order.
                        String tip = getContext().getString(R.string.tip_price_range_1000_10000);
                        ToastUtils.showToast(getContext(), String.format(tip, buyres.getMin(), buyres.getMax()));
                        return;
                    }
                }
                if (mcallback != null) {
                    // isPay is read at confirm time, so it reflects the last option row tapped.
                    mcallback.onOK(payAlbum.isSelected(), etInputMoney.getText().toString());
                }
                dismiss();
            }
        });

        normalAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                normalAlbum.setSelected(true);
                payAlbum.setSelected(false);
                rlInputMoney.setVisibility(View.GONE);
                // Closes the keyboard because the price box it could be typing into has just been
                // hidden.
                Utility.closeKeybord(etInputMoney, getContext());
            }
        });

        payAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payAlbum.setSelected(true);
                normalAlbum.setSelected(false);
                // Shows the price box but does not focus it or open the keyboard.
                rlInputMoney.setVisibility(View.VISIBLE);
            }
        });

        if (mIsAlbum) {
            ivChooseNormal.setImageResource(R.drawable.profile_icon_upload_photo_common);
            ivChoosePay.setImageResource(R.drawable.profile_icon_upload_photo_pay);
            tvChooseNormal.setText(getContext().getString(R.string.common_photo));
            tvChoosePay.setText(getContext().getString(R.string.payment_photo));
        } else {
            ivChooseNormal.setImageResource(R.drawable.profile_icon_upload_video_common);
            ivChoosePay.setImageResource(R.drawable.profile_icon_upload_video_pay);
            tvChooseNormal.setText(getContext().getString(R.string.common_video));
            tvChoosePay.setText(getContext().getString(R.string.payment_video));
        }

        // Requests the range only when none is cached. A confirm pressed before the reply arrives
        // is accepted without a range check.
        if (buyres == null) {
            HttpAction.getInstance().getSystemConfig("buyres", new HttpMonitor<Buyres>(null, Buyres.class,
                    buyres -> {
                        ChooseAlbumDialog.buyres = buyres;
                        return null;
                    }, null, null, null));
        }
    }

    void initView(View v) {
        btnCancel = (TextView) v.findViewById(R.id.btnCancel);
        btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        normalAlbum = (LinearLayout) v.findViewById(R.id.linearLayout5);
        payAlbum = (LinearLayout) v.findViewById(R.id.linearLayout4);
        rlInputMoney = (RelativeLayout) v.findViewById(R.id.rl_input_money);
        etInputMoney = (EditText) v.findViewById(R.id.etInputMoney);

        ivChooseNormal = (ImageView) v.findViewById(R.id.ivChooseNormal);
        ivChoosePay = (ImageView) v.findViewById(R.id.ivChoosePay);
        tvChooseNormal = (TextView) v.findViewById(R.id.tvChooseNormal);
        tvChoosePay = (TextView) v.findViewById(R.id.tvChoosePay);

        // The default state is free selected and price box hidden; payAlbum keeps its layout
        // default selection.
        normalAlbum.setSelected(true);
        rlInputMoney.setVisibility(View.GONE);
    }

    /**
     * A back press also dismisses the dialog, because it is cancelable, but calls neither method,
     * since no cancel listener is set here.
     */
    public interface Callback {
        void onOK(boolean isPay, String inputMoney);

        void onCancel();
    }
}
