/*
 * Binds NewChatPrivateFragment's recyclerView from its layout and clears it again on unbind.
 */
package com.dramevik.chat.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

/**
 * Binds the conversation list; the id is required, so a layout without it throws at bind time.
 */
public class NewChatPrivateFragment_ViewBinding implements Unbinder {
  private NewChatPrivateFragment target;

  @UiThread
  public NewChatPrivateFragment_ViewBinding(NewChatPrivateFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewChatPrivateFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the null check above catches any later unbind.
    this.target = null;

    target.recyclerView = null;
  }
}
