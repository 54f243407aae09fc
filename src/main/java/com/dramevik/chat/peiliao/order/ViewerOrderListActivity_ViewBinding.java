/*
 * Binds ViewerOrderListActivity's recycler view and waiting-time text view to views looked up by
 * id under a root view, and clears both fields again on unbind. Each lookup is required, so a
 * missing id or a view of the wrong type stops construction with an exception.
 */
package com.dramevik.chat.peiliao.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class ViewerOrderListActivity_ViewBinding implements Unbinder {
  private ViewerOrderListActivity target;

  @UiThread
  public ViewerOrderListActivity_ViewBinding(ViewerOrderListActivity target) {
    // With no root given, the activity window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewerOrderListActivity_ViewBinding(ViewerOrderListActivity target, View source) {
    this.target = target;

    target.xrvViewer = Utils.findRequiredViewAsType(source, R.id.rv_viewer_list, "field 'xrvViewer'", XRecyclerView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_viewer_waiting_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewerOrderListActivity target = this.target;
    // The first unbind nulls target, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xrvViewer = null;
    target.tvTime = null;
  }
}
