/*
 * Butter Knife view binding for MyWalletActivity. It finds each bound view under the window's
 * decor view and assigns it to the activity's fields. The back and "other" views get debounced
 * click listeners that call clickBack and toOther. unbind clears the fields and detaches those
 * listeners.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
  private MyWalletActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131296830;

  private View view2131297791;

  @UiThread
  public MyWalletActivity_ViewBinding(MyWalletActivity target) {
    // With no source view given, the window's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_wallet_back, "field 'ivBack' and method 'clickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_wallet_back, "field 'ivBack'", ImageView.class);
    view2131296830 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wallet_other, "field 'tvOther' and method 'toOther'");
    target.tvOther = Utils.castView(view, R.id.tv_wallet_other, "field 'tvOther'", TextView.class);
    view2131297791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toOther();
      }
    });
    target.rvChargeList = Utils.findRequiredViewAsType(source, R.id.rv_wallet_recharge, "field 'rvChargeList'", RecyclerView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_wallet_balance, "field 'tvBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWalletActivity target = this.target;
    // A second unbind throws, because the target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvOther = null;
    target.rvChargeList = null;
    target.tvBalance = null;

    view2131296830.setOnClickListener(null);
    view2131296830 = null;
    view2131297791.setOnClickListener(null);
    view2131297791 = null;
  }
}
