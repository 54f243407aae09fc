/*
 * Binds the four views LiverChatActivity declares with @BindView, on top of the base activity's
 * bindings done by the superclass constructor. The one-argument constructor searches the window's
 * decor view, and every lookup is required, so a missing or wrongly typed view fails at bind time.
 * unbind clears the fields before calling super, and a second unbind throws IllegalStateException.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.faceunity.view.AgoraBeautyLayout;
import com.dramevik.chat.R;

import io.agora.rtc.mediaio.AgoraTextureView;

public class LiverChatActivity_ViewBinding extends PeiLiaoBaseActivity_ViewBinding {
  private LiverChatActivity target;

  @UiThread
  public LiverChatActivity_ViewBinding(LiverChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiverChatActivity_ViewBinding(LiverChatActivity target, View source) {
    // Runs first so that the inherited fields are bound before this class's own.
    super(target, source);

    this.target = target;

    target.rl_local_root = Utils.findRequiredViewAsType(source, R.id.rl_local_root, "field 'rl_local_root'", FrameLayout.class);
    target.rl_remote_view = Utils.findRequiredViewAsType(source, R.id.rl_remote_view, "field 'rl_remote_view'", AgoraTextureView.class);
    target.viewHideBeauty = Utils.findRequiredView(source, R.id.view_hide_beauty, "field 'viewHideBeauty'");
    target.agora_beauty_layout = Utils.findRequiredViewAsType(source, R.id.agora_beauty_layout, "field 'agora_beauty_layout'", AgoraBeautyLayout.class);
  }

  @Override
  public void unbind() {
    LiverChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_local_root = null;
    target.rl_remote_view = null;
    target.viewHideBeauty = null;
    target.agora_beauty_layout = null;

    super.unbind();
  }
}
