/*
 * Compares each touch-down's raw screen point with the registered view's on-screen bounds and
 * refuses hits, so neither the pager nor its pages see that gesture.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager laid over the call video that leaves alone every touch starting on the event view
 * (the small draggable video window), so that view below gets it instead.
 */
public class EventInterceptionViewPage extends ViewPager {

    private View eventView;
    /**
     * A reused buffer for getLocationOnScreen, so no array is allocated per touch.
     */
    private final int[] location = new int[2];

    public EventInterceptionViewPage(Context context) {
        super(context);
    }

    public EventInterceptionViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventView(View view) {
        eventView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnEventView(ev)) {
            // Returning false on DOWN tells the parent this view did not take the gesture, so the
            // parent offers it to the next view below and the rest of it goes there.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnEventView(MotionEvent ev) {
        if (eventView == null || eventView.getVisibility() != VISIBLE || !eventView.isAttachedToWindow()) {
            return false;
        }
        eventView.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + eventView.getWidth()
                && y >= location[1] && y < location[1] + eventView.getHeight();
    }
}
