/*
 * Binds the fragment's five view fields from a source view and clears them again, on top of the
 * base fragment's binding, which both the constructor and unbind call.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.faceunity.view.AgoraBeautyLayout;
import com.dramevik.chat.R;

import io.agora.rtc.mediaio.AgoraTextureView;

public class ViewerChatFragment_ViewBinding extends PeiliaoCPreviewBaseFragment_ViewBinding {
  private ViewerChatFragment target;

  @UiThread
  public ViewerChatFragment_ViewBinding(ViewerChatFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is for a required view, so a layout that lacks one of these ids, or holds the
    // wrong type, throws an exception here.
    target.rl_remote_view = Utils.findRequiredViewAsType(source, R.id.rl_remote_view, "field 'rl_remote_view'", FrameLayout.class);
    target.rl_local_view = Utils.findRequiredViewAsType(source, R.id.rl_local_view, "field 'rl_local_view'", AgoraTextureView.class);
    target.viewHideBeauty = Utils.findRequiredView(source, R.id.view_hide_beauty, "field 'viewHideBeauty'");
    target.agora_beauty_layout = Utils.findRequiredViewAsType(source, R.id.agora_beauty_layout, "field 'agora_beauty_layout'", AgoraBeautyLayout.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
  }

  @Override
  public void unbind() {
    ViewerChatFragment target = this.target;
    // A second unbind throws because target is cleared on the first. These fields are nulled
    // before the base class unbinds its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_remote_view = null;
    target.rl_local_view = null;
    target.viewHideBeauty = null;
    target.agora_beauty_layout = null;
    target.ivCover = null;

    super.unbind();
  }
}
