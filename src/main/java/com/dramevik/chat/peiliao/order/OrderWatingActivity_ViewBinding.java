/*
 * Binds the waiting screen's frame layout to OrderWatingActivity.flWaitting and clears it on
 * unbind. The one-argument constructor searches the activity window's decor view. A missing id
 * fails at once through findRequiredViewAsType, and a second unbind throws because the target is
 * already null.
 */
package com.dramevik.chat.peiliao.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class OrderWatingActivity_ViewBinding implements Unbinder {
  private OrderWatingActivity target;

  @UiThread
  public OrderWatingActivity_ViewBinding(OrderWatingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderWatingActivity_ViewBinding(OrderWatingActivity target, View source) {
    this.target = target;

    target.flWaitting = Utils.findRequiredViewAsType(source, R.id.fl_order_waiting, "field 'flWaitting'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderWatingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the field makes any later unbind hit the check above.
    this.target = null;

    target.flWaitting = null;
  }
}
