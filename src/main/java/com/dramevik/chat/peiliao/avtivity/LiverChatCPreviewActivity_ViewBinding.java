/*
 * Binds fl_live_chat to LiverChatCPreviewActivity's flLiveChat field; the one-argument constructor
 * searches the window's decor view, and a missing view or one that is not a FrameLayout fails at
 * bind time. unbind clears the field, and calling it twice throws IllegalStateException.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class LiverChatCPreviewActivity_ViewBinding implements Unbinder {
  private LiverChatCPreviewActivity target;

  @UiThread
  public LiverChatCPreviewActivity_ViewBinding(LiverChatCPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiverChatCPreviewActivity_ViewBinding(LiverChatCPreviewActivity target, View source) {
    this.target = target;

    target.flLiveChat = Utils.findRequiredViewAsType(source, R.id.fl_live_chat, "field 'flLiveChat'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiverChatCPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flLiveChat = null;
  }
}
