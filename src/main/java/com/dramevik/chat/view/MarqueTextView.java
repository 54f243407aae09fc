/*
 * Forces a single line with a marquee that repeats without limit (-1), and reports itself focused
 * at all times, since TextView only runs a marquee while focused or selected.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls sideways without end when it does not fit, even when
 * the view has no focus.
 */
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        this(context, null);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    @Override
    public boolean isFocused() {
        // Always true, so several of these views can scroll at once on one screen.
        return true;
    }
}
