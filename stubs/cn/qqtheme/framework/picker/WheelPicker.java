// Stand-in for AndroidPicker (cn.qqtheme.framework): base of the pickers, a dialog with cancel / title / confirm over NumberPicker wheels.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class WheelPicker {
    protected final Activity activity;
    private Dialog dialog;
    private TextView titleView;
    private CharSequence title = "";
    private boolean canceledOnTouchOutside = true;
    private int topPadding;
    private float dividerRatio = -1;
    private int shadowColor;
    protected boolean useWeight = true;
    protected boolean cycleDisable = true;
    protected int textSize = 16;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** The wheels; called each time the dialog is built. */
    protected abstract View makeCenterView();

    /** The confirm button was pressed. */
    protected abstract void onSubmit();

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setTitleText(CharSequence text) {
        title = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** true: the wheels stop at their ends instead of wrapping around. */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** 0 hides the lines around the selected row. */
    public void setDividerRatio(float ratio) {
        dividerRatio = ratio;
    }

    /** Background tint of the wheels (colour with the given alpha, 0-255). */
    public void setShadowColor(int color, int alpha) {
        shadowColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    protected NumberPicker newWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(!cycleDisable);
        if (shadowColor != 0) {
            wheel.setBackgroundColor(shadowColor);
        }
        // In this stub a divider ratio other than 0 has no effect, and a ratio of 0 and the text
        // size only apply on Android 10 and above, where NumberPicker gained
        // setSelectionDividerHeight and setTextSize. AndroidPicker draws its own wheel and applies
        // both on every version.
        if (dividerRatio == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setSelectionDividerHeight(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(textSize * activity.getResources().getDisplayMetrics().scaledDensity);
        }
        return wheel;
    }

    protected LinearLayout.LayoutParams wheelParams() {
        return useWeight ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            dismiss();
            onSubmit();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        root.addView(bar);

        View center = makeCenterView();
        center.setPadding(0, topPadding, 0, 0);
        root.addView(center);

        dialog = new Dialog(activity);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
