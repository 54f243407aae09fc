/*
 * Builds a non-cancelable, centered dialog from the dialog_common layout and reuses one
 * AlertDialog across show() calls. Confirm color, centering and cancel visibility are held in
 * fields too, so they can be set before the first show() and applied in init(), or pushed straight
 * into the views afterwards. When the dialog is built, an empty title, message or cancel text
 * falls back to a string resource. Either button calls the optional listener and then dismisses.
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

/**
 * Confirmation dialog that applies title, message and cancel text set before show(); its OK button
 * only notifies the listener.
 */
public class CustomDialog {

    private AlertDialog dialog = null;
    TextView tvContent;
    TextView tvTitle;
    TextView tvCancel;
    TextView tvSure;
    String title = "";
    String msg = "";
    String cancelTxt = "";
    int color = R.color.color_ff9600;
    Context context;
    boolean showCancelButton = true;
    /**
     * The centering flags are only ever set to true, never cleared, so a later setTitle() or
     * setMsg() keeps the centering.
     */
    private boolean isCenterTitle = false;

    private boolean isCenterMsg = false;

    public CustomDialog(Context c) {
        context = c;
    }

    /**
     * Shows the dialog before replacing its window content, so the dialog_common layout stays on
     * screen. The early return stops later calls from rebuilding the views or adding listeners
     * again.
     */
    private void init(Context context) {
        if (this.dialog != null) {
            return;
        }
        this.dialog = new AlertDialog.Builder(context).create();
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        this.dialog.show();
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams mWlp = window.getAttributes();
        window.setAttributes(mWlp);
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_common);
        tvContent = (TextView) window.findViewById(com.dounai.video.R.id.tvMsg);

        tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        tvCancel = (TextView) window.findViewById(R.id.tvCancel);
        tvSure = (TextView) window.findViewById(R.id.tvSure);

        // The fallbacks are written back into the fields. For example, with no setTitle() call the
        // title field becomes the dialog_tip string; the title and message share that same
        // fallback.
        msg = TextUtils.isEmpty(msg) ? context.getString(R.string.dialog_tip) : msg;
        title = TextUtils.isEmpty(title) ? context.getString(R.string.dialog_tip) : title;
        cancelTxt = TextUtils.isEmpty(cancelTxt) ? context.getString(R.string.cancel) : cancelTxt;
        int c = context.getResources().getColor(color);
        tvSure.setTextColor(c);
        tvTitle.setText(title);
        tvContent.setText(msg);
        tvCancel.setText(cancelTxt);
        // Gravity is only ever set, never reset, so the layout's own gravity applies unless a
        // WithCenter setter ran.
        if (isCenterTitle) {
            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        if (isCenterMsg) {
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        }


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
            }
        });
    }

    /**
     * Before the first show(), an empty string here is later replaced by the cancel resource.
     * After it, the label is blanked.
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

    /**
     * The flag is set even before the views exist, so init() applies the centering when it builds
     * them.
     */
    public void setTitleWithCenter(String title) {
        this.title = title;
        this.isCenterTitle = true;
        if (tvTitle != null) {
            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            tvTitle.setText(title);
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
        if (tvContent != null) {
            tvContent.setText(this.msg);
        }
    }

    /**
     * Same as setTitleWithCenter(): the flag is kept for init() if the views are not built yet.
     */
    public void setMsgWithCenter(String msg) {
        this.msg = msg;
        this.isCenterMsg = true;
        if (tvContent != null) {
            tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
            tvContent.setText(this.msg);
        }
    }

    /**
     * The color argument is a resource id; before the first show() it is only stored, and init()
     * resolves it.
     */
    public void setSureColor(int color) {
        this.color = color;
        if (tvSure != null) {
            int c = context.getResources().getColor(color);
            tvSure.setTextColor(c);

        }
    }

    private CustomDialog.OnClickListener onClickListener;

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
        init(context);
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
