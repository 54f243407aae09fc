/*
 * The fields hold one gesture at a time, so an instance serves one view. Down records the raw
 * finger and view positions and returns false, so normal press and click handling continues. Moves
 * past the slop switch to dragging, clamp the new position into the parent and apply it through
 * moveTo. Up or cancel ends the gesture and consumes the event only after a real drag, so no click
 * fires then.
 */
package com.dramevik.chat.funaction;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Lets the user drag a small window (the little video view of a call) around inside its parent.
 * A view that fills its parent does not move. A touch that does not move past the touch slop
 * stays a tap, so the view's click listener still runs.
 */
public class DragViewOnTouchListener implements View.OnTouchListener {

    private final int touchSlop;
    private float downX, downY;
    private float startLeft, startTop;
    private boolean dragging;

    public DragViewOnTouchListener(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View parent = (View) v.getParent();
        // Returning false here leaves a full-size view alone for every event, including the down.
        if (parent == null || (v.getWidth() >= parent.getWidth() && v.getHeight() >= parent.getHeight())) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves while dragging,
                // which would shift view-relative ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startLeft = v.getLeft();
                startTop = v.getTop();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // Once a drag starts, the pressed look is cleared and the parent may not
                    // intercept, e.g. a scrolling container taking the gesture.
                    v.setPressed(false);
                    if (v.getParent() != null) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // The position is clamped to 0 through parent size minus view size. Parent
                    // 1080 wide, view 300, start 700 plus dx 500 gives 780.
                    int left = (int) Math.max(0, Math.min(startLeft + dx, parent.getWidth() - v.getWidth()));
                    int top = (int) Math.max(0, Math.min(startTop + dy, parent.getHeight() - v.getHeight()));
                    moveTo(v, parent, left, top);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    v.setPressed(false);
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers, are consumed only during a drag.
                return dragging;
        }
    }

    /**
     * Moves the view by its margins, from the right edge when it is aligned to the parent's right.
     */
    private static void moveTo(View v, View parent, int left, int top) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (!(p instanceof ViewGroup.MarginLayoutParams)) {
            // Views without margin params are moved by translation instead.
            v.setX(left);
            v.setY(top);
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) p;
        boolean fromRight = lp instanceof RelativeLayout.LayoutParams
                && ((RelativeLayout.LayoutParams) lp).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0;
        if (fromRight) {
            // With the earlier numbers, the right margin is 1080 − 780 − 300 = 0, flush with the
            // right edge.
            lp.rightMargin = parent.getWidth() - left - v.getWidth();
        } else {
            lp.leftMargin = left;
        }
        lp.topMargin = top;
        v.setLayoutParams(lp);
    }
}
