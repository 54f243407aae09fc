/*
 * Binds the three views that BeautySettingActivity uses, found in the given root or the window's
 * decor view, into its fields, and clears them on unbind. findRequiredViewAsType fails when a view
 * is missing or has the wrong type. unbind works once: it clears the target reference first, so a
 * second call throws.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.faceunity.view.AgoraBeautyLayout;
import com.dramevik.chat.R;

public class BeautySettingActivity_ViewBinding implements Unbinder {
  private BeautySettingActivity target;

  @UiThread
  public BeautySettingActivity_ViewBinding(BeautySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeautySettingActivity_ViewBinding(BeautySettingActivity target, View source) {
    this.target = target;

    target.rl_preview = Utils.findRequiredViewAsType(source, R.id.rl_preview, "field 'rl_preview'", RelativeLayout.class);
    target.agora_beauty_layout = Utils.findRequiredViewAsType(source, R.id.agora_beauty_layout, "field 'agora_beauty_layout'", AgoraBeautyLayout.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BeautySettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_preview = null;
    target.agora_beauty_layout = null;
    target.iv_close = null;
  }
}
