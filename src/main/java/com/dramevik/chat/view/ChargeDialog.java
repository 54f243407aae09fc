/*
 * Builds a non-cancelable, centered alert from the dialog_charge layout. Its confirm button opens
 * WebActivity at AppConfig.payPal, with the recharge title and the auid given at construction.
 * Setters keep the title, message, cancel text, confirm color and cancel visibility in fields, and
 * also push them into the views once those exist, so they work both before and after the first
 * show(). The window is built on the first show() and reused after that. Either button calls the
 * optional listener before the dialog dismisses itself.
 */
package com.dramevik.chat.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.activity.WebActivity;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.model.WebTransportModel;

public class ChargeDialog {

    /**
     * Null until the first show(); init() uses it as the guard that builds the window only once.
     */
    private AlertDialog dialog = null;
    TextView tvContent;
    TextView tvTitle;
    TextView tvCancel;
    TextView tvSure;
    String title = "";
    String msg = "";
    String cancelTxt = "";
    /**
     * A color resource id, not a color value; it is resolved through getResources().getColor each
     * time it is applied.
     */
    int color = R.color.color_ff9600;
    Context context;
    boolean showCancelButton = true;

    String auid;

    public ChargeDialog(Context context, String auid) {
        this.context = context;
        this.auid = auid;
    }

    /**
     * Shows the dialog before replacing its window content, so the dialog_charge layout set below
     * is what stays on screen. The early return stops later calls from rebuilding the views or
     * adding listeners again.
     */
    private void init() {
        if (this.dialog != null) {
            return;
        }
        this.dialog = new AlertDialog.Builder(this.context).create();
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.show();
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams mWlp = window.getAttributes();
        window.setAttributes(mWlp);
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_charge);
        tvContent = (TextView) window.findViewById(com.dounai.video.R.id.tvMsg);

        tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        tvCancel = (TextView) window.findViewById(R.id.tvCancel);
        tvSure = (TextView) window.findViewById(R.id.tvSure);

        // Values stored before the first show() are applied here; empty texts keep the layout's
        // own text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            tvContent.setText(msg);
        }
        if (!TextUtils.isEmpty(cancelTxt)) {
            tvCancel.setText(cancelTxt);
        }
        // The color is applied without a check, unlike the texts, because the field always holds a
        // resource id (color_ff9600 unless setSureColor() changed it).
        int c = context.getResources().getColor(color);
        tvSure.setTextColor(c);
        // The flag may have been changed by hideCancelButton() or showCancelButton() before the
        // views existed.
        if (showCancelButton) {
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so setListener() called after show()
                // still takes effect.
                if (onClickListener != null) {
                    onClickListener.onClickCancel();
                }
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onClickListener != null) {
                    onClickListener.onClickOK();
                }
                dialog.dismiss();
                // The payment page opens after dismissal whether or not a listener is set.
                WebTransportModel transportModel = new WebTransportModel();
                transportModel.url = AppConfig.payPal;
                transportModel.title = context.getString(R.string.title_recharge);
                transportModel.auid = auid;
                WebActivity.startWebActivity(context, transportModel);

            }
        });
    }

    /**
     * Unlike init(), which skips empty text, an empty string here does blank the label once the
     * view exists.
     */
    public void setCancel(String msg) {
        this.cancelTxt = msg;
        if (tvCancel != null) {
            tvCancel.setText(this.cancelTxt);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
        if (tvContent != null) {
            tvContent.setText(this.msg);
        }
    }

    public void setSureColor(int color) {
        this.color = color;
        if (tvSure != null) {
            int c = context.getResources().getColor(color);
            tvSure.setTextColor(c);

        }
    }

    private ChargeDialog.OnClickListener onClickListener;

    public interface OnClickListener {

        void onClickCancel();

        void onClickOK();
    }

    public void setListener(OnClickListener dialogInterface) {
        this.onClickListener = dialogInterface;
    }

    /**
     * On the first call, init() builds and shows the dialog, and the dismiss/show pair then
     * presents it again. Later calls run only that pair on the same views.
     */
    public void show() {
        init();
        dialog.dismiss();
        dialog.show();
    }

    public void hideCancelButton() {
        showCancelButton = false;
        if (tvCancel != null) {
            tvCancel.setVisibility(View.GONE);
        }
    }

    public void showCancelButton() {
        showCancelButton = true;
        if (tvCancel != null) {
            tvCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing if show() has never been called.
     */
    public void dimiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false before the first show(), since no dialog exists yet.
     */
    public boolean isShow() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

}
