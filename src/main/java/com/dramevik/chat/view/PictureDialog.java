/*
 * Builds a Dialog the first time show() runs and reuses it on later calls. The content is a
 * FrameLayout holding the picture, with a close cross stacked in its top end corner. The picture's
 * click dismisses the dialog and then calls the listener. The listener is read at click time, so
 * setListener works before or after show().
 */
package com.dramevik.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;

/**
 * A pop-up picture (the "share and earn" invitation). Tapping the picture closes the pop-up and
 * calls the listener; the corner cross only closes it.
 */
public class PictureDialog {

    public interface OnClickDialogListeer {
        void onClickImg();
    }

    private final Context context;
    private OnClickDialogListeer listener;
    private Dialog dialog;

    public PictureDialog(Context context) {
        this.context = context;
    }

    public void setListener(OnClickDialogListeer listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Sizes below are in dp converted with this factor; at density 3 the picture is 840 px
            // wide and the cross is 120 px square.
            float density = context.getResources().getDisplayMetrics().density;
            FrameLayout root = new FrameLayout(context);

            ImageView picture = new ImageView(context);
            // With adjustViewBounds, the height follows the drawable's aspect ratio within the
            // fixed width.
            picture.setAdjustViewBounds(true);
            picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
            picture.setImageResource(R.drawable.default_cover);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClickImg();
                    }
                }
            });
            root.addView(picture, new FrameLayout.LayoutParams((int) (280 * density), FrameLayout.LayoutParams.WRAP_CONTENT));

            TextView close = new TextView(context);
            close.setText("\u00D7");
            close.setTextColor(Color.WHITE);
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            close.setGravity(Gravity.CENTER);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The cross is added after the picture, so the FrameLayout draws it above the picture.
            root.addView(close, new FrameLayout.LayoutParams((int) (40 * density), (int) (40 * density), Gravity.TOP | Gravity.END));

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the picture and the cross visible,
                // with no dialog frame behind them.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        dialog.show();
    }
}
