/*
 * Puts a caller-built View inside a no-title DialogFragment whose window is transparent and placed
 * at a chosen gravity. Builder fixes gravity and outside-touch cancelling, showView stores the
 * view and shows the fragment, onCreateView returns the stored view, onStart applies the window
 * settings, and onDismiss runs the optional listener. The view is held only in a field, so it
 * exists only on the instance that showView was called on.
 */
package com.quararen.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that shows a View given by the caller.
 */
public class CommonDialogFragment extends DialogFragment {
    /**
     * Copied in by Builder.build(); the defaults match the Builder's, so a fragment created with
     * new behaves the same.
     */
    private int gravity = Gravity.CENTER;
    private boolean cancelOnTouchOutside = true;
    private View contentView;
    private Runnable dismissListener;

    /**
     * Collects settings and copies them into a new fragment on each build(), so one builder can
     * make several fragments.
     */
    public static class Builder {
        private int gravity = Gravity.CENTER;
        private boolean cancelOnTouchOutside = true;

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCancelOnTouchOutside(boolean cancel) {
            this.cancelOnTouchOutside = cancel;
            return this;
        }

        public CommonDialogFragment build() {
            CommonDialogFragment fragment = new CommonDialogFragment();
            fragment.gravity = gravity;
            fragment.cancelOnTouchOutside = cancelOnTouchOutside;
            return fragment;
        }
    }

    /**
     * Shows the view as the dialog's content. The view is taken from any earlier parent.
     */
    public void showView(FragmentManager manager, View view) {
        contentView = view;
        // Uses the class name as the tag, so every instance shares one tag.
        show(manager, getClass().getName());
    }

    public void setDismissListener(Runnable listener) {
        dismissListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 leaves the theme to DialogFragment's default; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent. Detaching it first lets the same view be shown again
        // after an earlier dialog; otherwise adding it would throw IllegalStateException.
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // Null when showView was never called, which leaves the dialog without content.
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // No dialog exists to style, for example when the fragment is shown embedded, so the
        // window settings are skipped.
        if (dialog == null) return;
        // Cancelable off also blocks outside touches.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside && isCancelable());
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background lets the content view's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including cancelling by back or by an outside touch, because
        // cancelling goes through dismiss.
        if (dismissListener != null) dismissListener.run();
    }
}
