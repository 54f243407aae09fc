/*
 * Wires ViewerChatCPrewActivity's flLiveChat field to the fl_live_chat FrameLayout after layout
 * inflation, and clears it again on unbind.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class ViewerChatCPrewActivity_ViewBinding implements Unbinder {
  private ViewerChatCPrewActivity target;

  @UiThread
  public ViewerChatCPrewActivity_ViewBinding(ViewerChatCPrewActivity target) {
    // Without an explicit root, the window's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewerChatCPrewActivity_ViewBinding(ViewerChatCPrewActivity target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or is not a FrameLayout.
    target.flLiveChat = Utils.findRequiredViewAsType(source, R.id.fl_live_chat, "field 'flLiveChat'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewerChatCPrewActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flLiveChat = null;
  }
}
