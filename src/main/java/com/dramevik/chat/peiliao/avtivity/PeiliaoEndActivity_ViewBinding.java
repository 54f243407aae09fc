/*
 * Finds PeiliaoEndActivity's five views by id in the given view tree, or in the window's decor
 * view when none is given, and assigns them to its bound fields. unbind nulls the same fields and
 * drops the activity reference.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class PeiliaoEndActivity_ViewBinding implements Unbinder {
  private PeiliaoEndActivity target;

  @UiThread
  public PeiliaoEndActivity_ViewBinding(PeiliaoEndActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PeiliaoEndActivity_ViewBinding(PeiliaoEndActivity target, View source) {
    this.target = target;

    target.mTvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTvTotalTime'", TextView.class);
    target.mTvTotalCoin = Utils.findRequiredViewAsType(source, R.id.tv_total_coin, "field 'mTvTotalCoin'", TextView.class);
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mHeadImg'", ImageView.class);
    target.ivbackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'ivbackground'", ImageView.class);
    // btnConfirm is bound here together with the other views, so onCreate can set its click
    // listener right after ButterKnife.bind.
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'mBtnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeiliaoEndActivity target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTotalTime = null;
    target.mTvTotalCoin = null;
    target.mHeadImg = null;
    target.ivbackground = null;
    target.mBtnConfirm = null;
  }
}
