/*
 * Binds CreateOrderActivity's five views by id into its package-visible fields and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as the root to
 * search. Each lookup is required, so a view that is missing or of the wrong type fails at bind
 * time with a message naming the field. The stored target is what unbind later empties.
 */
package com.dramevik.chat.peiliao.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class CreateOrderActivity_ViewBinding implements Unbinder {
  private CreateOrderActivity target;

  @UiThread
  public CreateOrderActivity_ViewBinding(CreateOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateOrderActivity_ViewBinding(CreateOrderActivity target, View source) {
    this.target = target;

    target.rvTags = Utils.findRequiredViewAsType(source, R.id.rv_create_order_tags, "field 'rvTags'", RecyclerView.class);
    target.btnCreateOrder = Utils.findRequiredViewAsType(source, R.id.btn_create_order, "field 'btnCreateOrder'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_title_back, "field 'ivBack'", ImageView.class);
    target.llPoints = Utils.findRequiredViewAsType(source, R.id.ll_create_order_tags_point, "field 'llPoints'", LinearLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_create_order_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateOrderActivity target = this.target;
    // unbind works once only: target is cleared before the fields are nulled, so a second call
    // finds null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTags = null;
    target.btnCreateOrder = null;
    target.ivBack = null;
    target.llPoints = null;
    target.rlRoot = null;
  }
}
