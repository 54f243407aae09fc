/*
 * Extends the vertical pager with a switch that freezes paging and a callback for long vertical
 * drags. While scrollable is false, onTouchEvent consumes events without paging and
 * onInterceptTouchEvent stops taking touches from child views. The intercept path records the down
 * position and reports the current scrollable flag to the listener on each move that is both over
 * 500 pixels vertically and mostly vertical. isScrolling() tracks the move and up events that
 * onTouchEvent sees.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class CustomVerticalViewPager extends VerticalViewPager {

    private boolean scrollable = true;
    private boolean isScrolling = false;
    float lastX;
    float lastY;
    OnSlideListener onSlideListener;

    public CustomVerticalViewPager(Context context) {
        super(context);
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {

            if (!scrollable) {
                // Returning true without calling super consumes the event, so the pager stays on
                // its page.
                return true;
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Not updated while paging is frozen, since the early return above comes first.
                isScrolling = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                isScrolling = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = ev.getX();
                lastY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float nowX = ev.getX();
                float nowY = ev.getY();
                float dY = Math.abs(nowY - lastY);
                float dX = Math.abs(nowX - lastX);
                // Example: a move from y=100 to y=650 with 50 px sideways gives dY 550, which is
                // over 500 and over dX, so the listener fires. It fires again on each further move
                // past the threshold, and also when scrollable is false.
                if (dY > 500 && dY > dX) {
                    if (null != onSlideListener) {
                        onSlideListener.onVerticalPagerSlide(scrollable);
                    }
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }

        // Returning false leaves the gesture with the child views.
        return false;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setSlideListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    public interface OnSlideListener {
        void onVerticalPagerSlide(boolean scrollable);
    }
}
