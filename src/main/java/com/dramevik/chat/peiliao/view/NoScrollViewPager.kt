/*
 * Both touch entry points are gated by scrollable. With it off, the pager neither intercepts nor
 * consumes touches, and its children receive them.
 */
package com.dramevik.chat.peiliao.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A ViewPager whose swiping can be switched off: with [scrollable] false it ignores touch
 * swipes, while pages can still be changed from code.
 */
class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewPager(context, attrs) {

    var scrollable: Boolean = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Short-circuit: when scrollable is false, ViewPager's own touch handling is never called.
        return scrollable && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollable && super.onTouchEvent(ev)
    }
}
