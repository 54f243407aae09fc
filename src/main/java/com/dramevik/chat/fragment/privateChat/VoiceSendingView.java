/*
 * A rounded translucent card with a 64dp icon over a tip line. Its only state is the pulse
 * animation: showRecording starts it once and later calls leave it running. showCancel and release
 * stop it, so going back from cancel to recording starts a fresh pulse.
 */
package com.dramevik.chat.fragment.privateChat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overlay shown while a voice message is being recorded: a pulsing microphone with "slide up
 * to cancel", or a cancel sign with "release to cancel" while the finger is above the button.
 */
public class VoiceSendingView extends LinearLayout {

    private final ImageView icon;
    private final TextView tip;
    private Animation pulse;

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16dp of padding; dp rounds to the nearest pixel, e.g. 16 at density 1.5 gives 24.
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#99000000"));
        bg.setCornerRadius(dp(8));
        setBackground(bg);

        icon = new ImageView(context);
        addView(icon, new LayoutParams(dp(64), dp(64)));
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(dp(6), dp(8), dp(6), dp(2));
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showRecording() {
        icon.setImageResource(android.R.drawable.ic_btn_speak_now);
        tip.setText("Slide up to cancel");
        tip.setBackgroundColor(Color.TRANSPARENT);
        // The pulse starts only when none is running, so repeated showRecording calls do not
        // restart it.
        if (pulse == null) {
            // Alpha goes from 1 to 0.3 over 600 ms and back again, without end: a 1.2 s cycle
            // until it is stopped.
            pulse = new AlphaAnimation(1f, 0.3f);
            pulse.setDuration(600);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            icon.startAnimation(pulse);
        }
    }

    public void showCancel() {
        // The pulse stops first, so the cancel icon is drawn fully opaque.
        stopPulse();
        icon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        tip.setText("Release to cancel");
        // Only the cancel state gives the tip a solid background; showRecording sets it back to
        // transparent.
        tip.setBackgroundColor(Color.parseColor("#C0392B"));
    }

    /**
     * Stops the animation when recording ends.
     */
    public void release() {
        stopPulse();
    }

    private void stopPulse() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        // clearAnimation runs even when there is no pulse, so the icon is always left without
        // animation.
        icon.clearAnimation();
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
