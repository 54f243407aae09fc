/*
 * Keeps at most one dialog in a singleton. Every show and dismiss runs on the main thread, inline
 * or posted, so the field is only touched there. A show first dismisses the old dialog, then
 * builds a new one on the given activity unless that activity is finishing or destroyed.
 */
package com.dramevik.chat.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The app's one modal spinner. Showing it again replaces the previous one; it can be closed from
 * any thread.
 */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog(final Activity activity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // Checked after dismiss, so a dead activity still clears the previous spinner
                // while nothing new is shown.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                Dialog d = new Dialog(activity);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(new ProgressBar(activity));
                Window window = d.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Back closes the spinner; a tap outside it does not.
                d.setCancelable(true);
                d.setCanceledOnTouchOutside(false);
                d.show();
                dialog = d;
            }
        });
    }

    public void cancelLoadingDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public void dismissLoadingDialog() {
        cancelLoadingDialog();
    }

    private void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // its window was already gone with its activity
            }
            // Cleared even when dismissing failed, so a later show or dismiss never touches that
            // dialog again.
            dialog = null;
        }
    }

    private void runOnMain(Runnable r) {
        // Runs inline on the main thread, so a show followed by a cancel in the same call keeps
        // its order; posted runnables also run in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }
}
