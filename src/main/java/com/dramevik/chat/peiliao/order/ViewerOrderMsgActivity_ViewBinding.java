/*
 * Connects ViewerOrderMsgActivity's five view fields to views found by id under a root view, and
 * nulls them again on unbind. Every lookup is required: a missing id or a view of another type
 * stops construction with an exception. unbind releases the activity and may run only once.
 */
package com.dramevik.chat.peiliao.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class ViewerOrderMsgActivity_ViewBinding implements Unbinder {
    private ViewerOrderMsgActivity target;

    @UiThread
    public ViewerOrderMsgActivity_ViewBinding(ViewerOrderMsgActivity target) {
        // Searches the window decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ViewerOrderMsgActivity_ViewBinding(ViewerOrderMsgActivity target, View source) {
        this.target = target;

        target.xrvMsg = Utils.findRequiredViewAsType(source, R.id.xrv_order_msg, "field 'xrvMsg'", XRecyclerView.class);
        // vFree is kept as a plain View, so only its presence is checked, not its type.
        target.vFree = Utils.findRequiredView(source, R.id.v_order_msg_empty, "field 'vFree'");
        target.llCurrOrder = Utils.findRequiredViewAsType(source, R.id.ll_order_msg_grab, "field 'llCurrOrder'", LinearLayout.class);
        target.tvGrabCount = Utils.findRequiredViewAsType(source, R.id.tv_order_msg_grab_count, "field 'tvGrabCount'", TextView.class);
        target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_order_msg_create_time, "field 'tvCreateTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewerOrderMsgActivity target = this.target;
        // target is nulled just below, so a repeated unbind ends up here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xrvMsg = null;
        target.vFree = null;
        target.llCurrOrder = null;
        target.tvGrabCount = null;
        target.tvCreateTime = null;
    }
}
