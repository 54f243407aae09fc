/*
 * Binds LiverGrabOrderActivity's order list and empty-state image by id into its fields, using the
 * window's decor view as the root when no source view is given. Each lookup is required, so a
 * missing or wrongly typed view fails at bind time with a message naming the field.
 */
package com.dramevik.chat.peiliao.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class LiverGrabOrderActivity_ViewBinding implements Unbinder {
  private LiverGrabOrderActivity target;

  @UiThread
  public LiverGrabOrderActivity_ViewBinding(LiverGrabOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiverGrabOrderActivity_ViewBinding(LiverGrabOrderActivity target, View source) {
    this.target = target;

    target.xrvOrder = Utils.findRequiredViewAsType(source, R.id.rv_grab_order, "field 'xrvOrder'", XRecyclerView.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_grab_order_emtpy, "field 'ivEmpty'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiverGrabOrderActivity target = this.target;
    // target is cleared before the two fields are nulled, so a second unbind finds null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xrvOrder = null;
    target.ivEmpty = null;
  }
}
