/*
 * Finds LiverChatFragment's four views in the inflated layout after the base binding has bound its
 * own, and sets them back to null on unbind.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.faceunity.view.AgoraBeautyLayout;
import com.dramevik.chat.R;

import io.agora.rtc.mediaio.AgoraTextureView;

public class LiverChatFragment_ViewBinding extends PeiliaoCPreviewBaseFragment_ViewBinding {
  private LiverChatFragment target;

  @UiThread
  public LiverChatFragment_ViewBinding(LiverChatFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each findRequired call throws if the view id is missing or the view has another type, so the
    // layout must contain all four.
    target.rl_local_root = Utils.findRequiredViewAsType(source, R.id.rl_local_root, "field 'rl_local_root'", FrameLayout.class);
    target.rl_remote_view = Utils.findRequiredViewAsType(source, R.id.rl_remote_view, "field 'rl_remote_view'", AgoraTextureView.class);
    target.viewHideBeauty = Utils.findRequiredView(source, R.id.view_hide_beauty, "field 'viewHideBeauty'");
    target.agora_beauty_layout = Utils.findRequiredViewAsType(source, R.id.agora_beauty_layout, "field 'agora_beauty_layout'", AgoraBeautyLayout.class);
  }

  @Override
  public void unbind() {
    LiverChatFragment target = this.target;
    // A second unbind throws, and the base fields are cleared after this class's own fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_local_root = null;
    target.rl_remote_view = null;
    target.viewHideBeauty = null;
    target.agora_beauty_layout = null;

    super.unbind();
  }
}
