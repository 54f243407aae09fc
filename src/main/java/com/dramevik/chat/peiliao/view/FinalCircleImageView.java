/*
 * Adds no behaviour. Both constructors pass straight through to CircleImageView, so it draws and
 * measures as that class does, and the two-argument form lets XML layouts inflate it.
 */
package com.dramevik.chat.peiliao.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dramevik.chat.fragment.privateChat.CircleImageView;

/**
 * The round avatar of the circle feed, the floating call window and the VIP pop-up; the same
 * round ImageView as the chat's CircleImageView.
 */
public class FinalCircleImageView extends CircleImageView {

    public FinalCircleImageView(Context context) {
        super(context);
    }

    public FinalCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
