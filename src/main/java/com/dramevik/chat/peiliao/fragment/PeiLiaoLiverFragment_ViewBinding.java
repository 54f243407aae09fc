/*
 * Wires the views of PeiLiaoLiverFragment after the base binding has run. It looks up seven
 * required views and stores the two image views in the fragment's fields. Each of the seven gets a
 * debouncing click listener that forwards to onClickEvent, and each view is kept in its own field
 * so unbind can detach that listener. unbind clears the fragment's fields and the listeners, then
 * calls the base unbind; a second call throws because target is already null.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class PeiLiaoLiverFragment_ViewBinding extends PeiLiaoBaseFragment_ViewBinding{
    /**
     * Non-null from construction until unbind, which relies on null to detect a repeated call.
     */
    private PeiLiaoLiverFragment target;

    private View view2131296707;
    private View view2131296761;
    private View view2131297046;
    private View view2131296413;
    private View view2131296714;
    private View view2131296717;
    private View view2131296836;

    @UiThread
    public PeiLiaoLiverFragment_ViewBinding(final PeiLiaoLiverFragment target, View source) {
        // The base binding runs first, so the shared base-fragment fields are set before this
        // class binds its own.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks the view, and this description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.ivBeautyClick, "field 'ivBeautyClick' and method 'onClickEvent'");
        target.ivBeautyClick = Utils.castView(view, R.id.ivBeautyClick, "field 'ivBeautyClick'", ImageView.class);
        view2131296707 = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // re-enabled, so a quick double tap reaches onClickEvent once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivZoomClick, "field 'ivZoomClick' and method 'onClickEvent'");
        target.ivZoomClick = Utils.castView(view, R.id.ivZoomClick, "field 'ivZoomClick'", ImageView.class);
        view2131296761 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });

        // The remaining five views have no field in the fragment; only their click handler is
        // bound, and the view is kept here for unbind.
        view = Utils.findRequiredView(source, R.id.onClickOut, "method 'onClickEvent'");
        view2131297046 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnSendMsg, "method 'onClickEvent'");
        view2131296413 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivFace, "method 'onClickEvent'");
        view2131296714 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ivGift, "method 'onClickEvent'");
        view2131296717 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.layoutTimeCount, "method 'onClickEvent'");
        view2131296836 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PeiLiaoLiverFragment target = this.target;
        // A repeated unbind fails here instead of dereferencing the already cleared fields below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivBeautyClick = null;
        target.ivZoomClick = null;

        // Each listener is removed before its reference is dropped, so views that outlive the
        // binding no longer call into the fragment.
        view2131296707.setOnClickListener(null);
        view2131296707 = null;
        view2131296761.setOnClickListener(null);
        view2131296761 = null;

        view2131297046.setOnClickListener(null);
        view2131297046 = null;
        view2131296413.setOnClickListener(null);
        view2131296413 = null;

        view2131296714.setOnClickListener(null);
        view2131296714 = null;
        view2131296717.setOnClickListener(null);
        view2131296717 = null;

        view2131296836.setOnClickListener(null);
        view2131296836 = null;
        // The base unbind runs last, after this class's own fields and listeners are cleared.
        super.unbind();
    }
}
