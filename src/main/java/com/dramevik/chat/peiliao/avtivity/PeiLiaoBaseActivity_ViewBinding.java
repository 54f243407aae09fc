/*
 * Binds PeiLiaoBaseActivity's view pager and close button from a view tree, by default the
 * window's decor view, and clears both fields again on unbind. findRequiredViewAsType fails when
 * an id is missing or the view has the wrong type.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;
import com.dramevik.chat.view.EventInterceptionViewPage;

public class PeiLiaoBaseActivity_ViewBinding implements Unbinder {
  private PeiLiaoBaseActivity target;

  @UiThread
  public PeiLiaoBaseActivity_ViewBinding(PeiLiaoBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PeiLiaoBaseActivity_ViewBinding(PeiLiaoBaseActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", EventInterceptionViewPage.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_Close, "field 'btnClose'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeiLiaoBaseActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.btnClose = null;
  }
}
