/*
 * Connects the views of a GiftFragment's inflated layout to its seven annotated fields by resource
 * id, and unbind sets those fields back to null. Unbinding succeeds only once per binding.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;
import com.dramevik.chat.view.MarqueTextView;

public class GiftFragment_ViewBinding implements Unbinder {
  private GiftFragment target;

  @UiThread
  public GiftFragment_ViewBinding(GiftFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout, and the typed ones also check the
    // view's class, so a layout change fails at bind time rather than later.
    target.onClickOut = Utils.findRequiredView(source, R.id.onClickOut, "field 'onClickOut'");
    target.giftContent = Utils.findRequiredViewAsType(source, R.id.giftContent, "field 'giftContent'", MarqueTextView.class);
    target.strCoins = Utils.findRequiredViewAsType(source, R.id.strCoins, "field 'strCoins'", TextView.class);
    target.btnRecharge = Utils.findRequiredViewAsType(source, R.id.btnRecharge, "field 'btnRecharge'", LinearLayout.class);
    target.btnSendGift = Utils.findRequiredViewAsType(source, R.id.btnSendGift, "field 'btnSendGift'", TextView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
    target.mLlDot = Utils.findRequiredViewAsType(source, R.id.lll_dot, "field 'mLlDot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftFragment target = this.target;
    // A second unbind is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onClickOut = null;
    target.giftContent = null;
    target.strCoins = null;
    target.btnRecharge = null;
    target.btnSendGift = null;
    target.mPager = null;
    target.mLlDot = null;
  }
}
