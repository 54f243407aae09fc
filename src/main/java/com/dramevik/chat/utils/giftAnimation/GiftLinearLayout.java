/*
 * Holds one count TextView created on first use. addNumber sets its text and restarts a pop-in
 * scale, reset blanks it, and destroy removes it so the next addNumber builds a fresh one. All
 * calls touch views, so they belong on the UI thread.
 */
package com.dramevik.chat.utils.giftAnimation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The gift combo count beside a gift lane, e.g. "x12". Each new number pops in with a short
 * scale animation.
 */
public class GiftLinearLayout extends LinearLayout {

    private TextView countView;
    private Animation pop;

    public GiftLinearLayout(Context context) {
        this(context, null);
    }

    public GiftLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void addNumber(int number) {
        // Built on the first number rather than in the constructor, and built again after destroy
        // has set it to null.
        if (countView == null) {
            countView = new TextView(getContext());
            countView.setTextColor(Color.parseColor("#FFD800"));
            countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            countView.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            countView.setShadowLayer(3, 1, 1, Color.parseColor("#80000000"));
            addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        countView.setText("x" + number);
        // Clearing any running pop first lets a quick new count restart the animation from full
        // size.
        countView.clearAnimation();
        // Scales from 1.8 times down to normal around the view's centre; the overshoot
        // interpolator passes the end value and settles back, giving the bounce.
        pop = new ScaleAnimation(1.8f, 1f, 1.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(300);
        pop.setInterpolator(new OvershootInterpolator());
        countView.startAnimation(pop);
    }

    /**
     * Clears the count when the lane empties.
     */
    public void reset() {
        if (countView != null) {
            countView.clearAnimation();
            countView.setText("");
        }
    }

    /**
     * Stops any animation and drops the count view when the screen closes.
     */
    public void destroy() {
        if (pop != null) {
            pop.cancel();
            pop = null;
        }
        if (countView != null) {
            countView.clearAnimation();
        }
        removeAllViews();
        countView = null;
    }
}
