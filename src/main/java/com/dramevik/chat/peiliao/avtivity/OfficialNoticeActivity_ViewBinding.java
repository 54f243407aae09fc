/*
 * Butter Knife binding for OfficialNoticeActivity. It finds the notice list view under the given
 * root, or the window's decor view by default, and assigns it to rvOfficialNotice. unbind clears
 * that field once.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class OfficialNoticeActivity_ViewBinding implements Unbinder {
  private OfficialNoticeActivity target;

  @UiThread
  public OfficialNoticeActivity_ViewBinding(OfficialNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfficialNoticeActivity_ViewBinding(OfficialNoticeActivity target, View source) {
    this.target = target;

    // Fails when the layout has no view with this id or the view is not an XRecyclerView.
    target.rvOfficialNotice = Utils.findRequiredViewAsType(source, R.id.rv_official_notice, "field 'rvOfficialNotice'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficialNoticeActivity target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOfficialNotice = null;
  }
}
