/*
 * Binds three views of the order message screen to fields of LiverOrderMsgActivity and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view. Each
 * unbind must follow exactly one bind, because a second call finds the target already null and
 * throws.
 */
package com.dramevik.chat.peiliao.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class LiverOrderMsgActivity_ViewBinding implements Unbinder {
  private LiverOrderMsgActivity target;

  @UiThread
  public LiverOrderMsgActivity_ViewBinding(LiverOrderMsgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiverOrderMsgActivity_ViewBinding(LiverOrderMsgActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the source tree, and its message
    // includes the quoted field name.
    target.xrvMsg = Utils.findRequiredViewAsType(source, R.id.xrv_order_msg, "field 'xrvMsg'", XRecyclerView.class);
    target.vFree = Utils.findRequiredView(source, R.id.v_order_msg_empty, "field 'vFree'");
    target.llCurrOrder = Utils.findRequiredViewAsType(source, R.id.ll_order_msg_grab, "field 'llCurrOrder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiverOrderMsgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xrvMsg = null;
    target.vFree = null;
    target.llCurrOrder = null;
  }
}
