// Stand-in for SVGAPlayer (com.opensource.svgaplayer): an ImageView that "plays" its SVGADrawable as timed frames and reports them to its callback (nothing is drawn).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private boolean animating;
    private int frame;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            frame++;
            if (callback != null) {
                callback.onStep(frame, frame / (double) SVGAVideoEntity.FRAMES);
            }
            if (frame >= SVGAVideoEntity.FRAMES) {
                finish();
            } else {
                handler.postDelayed(this, 1000 / SVGAVideoEntity.FPS);
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Plays the current SVGADrawable once; does nothing without one. */
    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        handler.removeCallbacks(step);
        animating = true;
        frame = 0;
        // Plays a fixed 20 frames at 20 fps once, whatever the file holds, unlike SVGAPlayer,
        // which takes frames and fps from the parsed animation and repeats by its loop count.
        handler.postDelayed(step, 1000 / SVGAVideoEntity.FPS);
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** Stops playing and reports onFinished; clear also removes the drawable. */
    public void stopAnimation(boolean clear) {
        if (clear) {
            setImageDrawable(null);
        }
        if (animating) {
            finish();
        }
    }

    private void finish() {
        animating = false;
        handler.removeCallbacks(step);
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        animating = false;
        super.onDetachedFromWindow();
    }
}
