/*
 * Connects BlackListMgrActivity's recyclerview field to the view with that id, looking it up from
 * the activity's decor view by default. unbind clears the field, and a second unbind throws
 * IllegalStateException.
 */
package com.dramevik.chat.peiliao.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class BlackListMgrActivity_ViewBinding implements Unbinder {
  private BlackListMgrActivity target;

  @UiThread
  public BlackListMgrActivity_ViewBinding(BlackListMgrActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlackListMgrActivity_ViewBinding(BlackListMgrActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or of another type, so the layout must
    // contain an XRecyclerView with this id.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlackListMgrActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
