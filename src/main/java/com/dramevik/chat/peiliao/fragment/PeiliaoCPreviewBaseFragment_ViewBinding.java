/*
 * Binds two fields of PeiliaoCPreviewBaseFragment from an inflated view: the view pager and the
 * close button, each looked up by id and checked against its expected type. unbind nulls both
 * fields and drops the fragment reference, so the binding can be used only once.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;
import com.dramevik.chat.view.EventInterceptionViewPage;

public class PeiliaoCPreviewBaseFragment_ViewBinding implements Unbinder {
  private PeiliaoCPreviewBaseFragment target;

  @UiThread
  public PeiliaoCPreviewBaseFragment_ViewBinding(PeiliaoCPreviewBaseFragment target,
      View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, and the field name appears in the
    // error message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", EventInterceptionViewPage.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_Close, "field 'btnClose'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeiliaoCPreviewBaseFragment target = this.target;
    // A second unbind throws because the reference was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.btnClose = null;
  }
}
