// Stand-in for SuperIndicator (com.hejunlin.superindicatorlibray): a ViewPager that, when looping, moves to the next page every few seconds and wraps to the first.
package com.hejunlin.superindicatorlibray;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {
    private static final long INTERVAL_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean looping;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!looping) {
                return;
            }
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts (true) or stops (false) the automatic page turning. */
    public void setLooperPic(boolean loop) {
        handler.removeCallbacks(next);
        looping = loop;
        if (loop) {
            handler.postDelayed(next, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            setLooperPic(true);
        }
    }
}
