/*
 * Binds ExchangeDiamondActivity's five view fields from its layout and clears them on unbind. Each
 * lookup goes through Utils.findRequiredViewAsType, which is given the field name for its error
 * message if the id or the view type does not match.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class ExchangeDiamondActivity_ViewBinding implements Unbinder {
  private ExchangeDiamondActivity target;

  @UiThread
  public ExchangeDiamondActivity_ViewBinding(ExchangeDiamondActivity target) {
    // Searching from the decor view works once setContentView has run, since it covers the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeDiamondActivity_ViewBinding(ExchangeDiamondActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_exchange_back, "field 'ivBack'", ImageView.class);
    target.tvGoldCount = Utils.findRequiredViewAsType(source, R.id.tv_exchange_gold_count, "field 'tvGoldCount'", TextView.class);
    target.tvExchangeCoin = Utils.findRequiredViewAsType(source, R.id.tv_exchange_coin, "field 'tvExchangeCoin'", TextView.class);
    target.etDiamond = Utils.findRequiredViewAsType(source, R.id.et_exchange_diamond, "field 'etDiamond'", EditText.class);
    target.btnEnsure = Utils.findRequiredViewAsType(source, R.id.btn_exchange_ensure, "field 'btnEnsure'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeDiamondActivity target = this.target;
    // Guards against a repeated unbind; target is nulled right after, so a second call always
    // lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvGoldCount = null;
    target.tvExchangeCoin = null;
    target.etDiamond = null;
    target.btnEnsure = null;
  }
}
