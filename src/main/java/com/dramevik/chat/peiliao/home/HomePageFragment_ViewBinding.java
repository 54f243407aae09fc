/*
 * Looks up the list and the refresh layout by id in the inflated view and assigns them into the
 * fragment's fields, failing if either is missing or of the wrong type. unbind sets both fields to
 * null and drops this binding's reference to the fragment.
 */
package com.dramevik.chat.peiliao.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  @UiThread
  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    target.xrPeiliaoList = Utils.findRequiredViewAsType(source, R.id.xr_peiliao_list, "field 'xrPeiliaoList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xrPeiliaoList = null;
    target.refreshLayout = null;
  }
}
