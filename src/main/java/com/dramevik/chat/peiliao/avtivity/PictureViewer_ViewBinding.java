/*
 * Binds PictureViewer's picture view and upload button from the given view tree, or from the
 * window's decor view, and nulls both fields again on unbind.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dounai.video.R;
import com.dramevik.chat.view.PicView;

/**
 * The ids come from two R classes: picture_view from com.dounai.video.R and btn_upData from
 * com.dramevik.chat.R. Both must match the layout.
 */
public class PictureViewer_ViewBinding implements Unbinder {
  private PictureViewer target;

  @UiThread
  public PictureViewer_ViewBinding(PictureViewer target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureViewer_ViewBinding(PictureViewer target, View source) {
    this.target = target;

    target.pictureView = Utils.findRequiredViewAsType(source, R.id.picture_view, "field 'pictureView'", PicView.class);
    // In this class the unqualified R resolves to com.dounai.video.R, so btn_upData needs the
    // fully qualified name.
    target.btnUpData = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.btn_upData, "field 'btnUpData'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureViewer target = this.target;
    // Calling unbind a second time throws, as the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictureView = null;
    target.btnUpData = null;
  }
}
