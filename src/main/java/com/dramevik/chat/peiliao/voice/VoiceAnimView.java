/*
 * Lays out five VoiceAmplitudeView2 bars side by side in a fixed-size horizontal strip and
 * animates them as a voice activity indicator. init builds the bars with one shared layout and
 * hides the strip. showAndstart makes the strip visible and starts each bar with a staggered
 * delay, while hideAndStop cancels every bar's animation and hides the strip again.
 */
package com.dramevik.chat.peiliao.voice;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quararen.ut.ViewUtil;

public class VoiceAnimView extends LinearLayout {


    /**
     * Fixed strip size converted from dp; the height is also passed to each bar as its peak
     * animation height.
     */
    private int mWidth = ViewUtil.dip2px(30);
    private int mHeight = ViewUtil.dip2px(18);


    VoiceAmplitudeView2[] viewList;

    public VoiceAnimView(Context context) {
        super(context);
        init(context);
    }

    public VoiceAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public VoiceAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Each bar's margins on both sides scale with the view width (a fifteenth each); the
        // width left after all ten margins is split five ways.
        int margin = mWidth / 15;
        // For example, a 90 px width gives a margin of 6 and a bar width of (90 - 60) / 5 = 6.
        int childWidth = (int) ((mWidth - 10 * margin) / 5f);
        // One params object serves all five bars, so they share width, height and margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childWidth, mHeight);
        params.leftMargin = margin;
        params.rightMargin = margin;
        viewList = new VoiceAmplitudeView2[5];
        for (int i = 0; i < viewList.length; i++) {
            viewList[i] = new VoiceAmplitudeView2(context, mHeight);
            addView(viewList[i], i, params);
        }

        // The strip stays hidden until showAndstart is called.
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void showAndstart() {
        setVisibility(View.VISIBLE);

        // Delays of 600, 300, 0, 300 and 600 ms make the middle bar lead and the outer pairs
        // follow symmetrically.
        viewList[0].start(600);
        viewList[1].start(300);
        viewList[2].start(0);
        viewList[3].start(300);
        viewList[4].start(600);
    }

    public void hideAndStop() {
        stop();
        setVisibility(View.INVISIBLE);
    }

    public void stop() {
        for (int i = 0; i < viewList.length; i++) {
            viewList[i].stop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
