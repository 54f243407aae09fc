/*
 * Shows a non-cancelable, centered dialog from the dialog_commnd layout. Its title, message,
 * button texts, confirm color and cancel visibility are fixed when it is built. The void
 * CommDialog methods build it only on the first call for an instance; later calls change nothing.
 * showDialog() shows the same window again after it has been dismissed. Either button reports to
 * the callback captured at build time and then dismisses.
 */
package com.dramevik.chat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dramevik.chat.R;

public class CommDialog {
    private AlertDialog dialog = null;

    /**
     * Passes null for the title and both button texts, so the layout's own texts stay, and keeps
     * the cancel button visible.
     */
    public void CommDialog(Activity context, String msg, int color, Callback callback) {
        CommDialog(context, null, msg, false, color, null, null, callback);
    }


    /**
     * Set only when the dialog is first built, so a callback passed on a later call is ignored.
     */
    private Callback mcallback;

    public void CommDialog(Activity context, String title, String msg, boolean hideCancel, int color, String sureText, String cancelText, Callback callback) {
        if (this.dialog == null) {
            this.dialog = new AlertDialog.Builder(context).create();
            mcallback = callback;
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setCancelable(false);
            // Showing is skipped while the activity is finishing, but the window content below is
            // still set up.
            if (!context.isFinishing()) {
                this.dialog.show();
            }
            Window window = this.dialog.getWindow();
            WindowManager.LayoutParams mWlp = window.getAttributes();
            window.setAttributes(mWlp);
            window.setGravity(Gravity.CENTER);
            window.setContentView(R.layout.dialog_commnd);
            TextView content = (TextView) window.findViewById(R.id.content);
            TextView vtitle = (TextView) window.findViewById(R.id.title);
            TextView btnCancel = (TextView) window.findViewById(R.id.btnCancel);
            TextView btnConfirm = (TextView) window.findViewById(R.id.btnConfirm);
            // A null argument keeps the layout's text, while an empty string replaces it with
            // blank text.
            if (sureText != null) {
                btnConfirm.setText(sureText);
            }


            // The color argument is a resource id, resolved here.
            btnConfirm.setTextColor(context.getResources().getColor(color));
            if (title != null) {
                vtitle.setText(title);
            }
            if (msg != null) {
                content.setText(msg);
            }
            if (hideCancel) {
                btnCancel.setVisibility(View.GONE);
            }
            if (cancelText != null) {
                btnCancel.setText(cancelText);
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mcallback != null) {
                        mcallback.onCancel();
                    }
                    dialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mcallback != null) {
                        mcallback.onOK();
                    }
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * An exception thrown by dismiss() is printed here rather than passed to the caller.
     */
    public void cancelDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the dialog is built or while it is already showing.
     */
    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface Callback {
        void onCancel();

        void onOK();
    }
}
