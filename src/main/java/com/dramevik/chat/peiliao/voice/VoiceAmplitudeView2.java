/*
 * Draws one vertical grey bar whose height pulses in a looping animation, serving as a single
 * column of a voice level indicator. onSizeChanged fixes the bar's horizontal span to a strip
 * amplitudeWidth wide in the middle of the view. start() then drives a ValueAnimator whose value
 * becomes the bar's height, and each frame recomputes top and bottom around the vertical centre
 * before requesting a redraw. pause, resume and stop act on the most recently created animator,
 * and detaching the view from its window stops it.
 */
package com.dramevik.chat.peiliao.voice;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

public class VoiceAmplitudeView2 extends View {

    /**
     * Peak bar height in pixels; only the (Context, int) constructor sets it, so views inflated
     * from XML keep 0 and animate a zero-height bar.
     */
    float maxHeight = 0;
    Paint paint = null;
    float amplitudeWidth = 5;

    RectF rectF = new RectF();

    ValueAnimator animator = null;

    public VoiceAmplitudeView2(Context context, int max) {
        super(context);
        init(context);
        maxHeight = max;
    }


    public VoiceAmplitudeView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public VoiceAmplitudeView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    /**
     * 初始化均衡器
     *
     * @param context
     */
    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#a5a5a5"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the strip horizontally: a 20 px wide view gives left 7.5 and right 12.5.
        float left = (w - amplitudeWidth) / 2;
        rectF.left = left;
        rectF.right = left + amplitudeWidth;
    }


    /*
     * 开始动画
     *Aniamtor 是时间动画
     * */
    public void start(long delayTime) {
        animator = ValueAnimator.ofFloat(0, maxHeight, 0);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(1800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Keeps the bar centred vertically: with a height of 18 and a value of 10, top is
                // 4 and bottom is 14.
                rectF.top = (getHeight() - value) / 2;
                rectF.bottom = getHeight() / 2f + value / 2;
                postInvalidate();
            }
        });
        animator.setStartDelay(delayTime);
        animator.start();
    }

    @TargetApi(19)
    public void resume() {
        if (animator != null) {
            animator.resume();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void pause() {
        if (animator != null) {
            animator.pause();
        }
    }

    /*
     * 停止动画
     * */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until the view has been laid out with a height.
        if (getHeight() > 0) {
            canvas.drawRect(rectF, paint);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
