/*
 * Connects BaseInfoActivity's annotated view fields to the views in its layout and clears them
 * again. The one-argument constructor searches the activity's decor view, and the two-argument one
 * looks up each id with the matching view type. unbind works once: it drops the target reference
 * before clearing the fields, so a second call throws IllegalStateException.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class BaseInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private BaseInfoActivity target;

  @UiThread
  public BaseInfoActivity_ViewBinding(BaseInfoActivity target) {
    // The decor view is the window's root, so every id in the content layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseInfoActivity_ViewBinding(BaseInfoActivity target, View source) {
    this.target = target;

    // Each quoted string names the field, so a lookup error points to the field it was meant for.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
    target.ivBaseHead = Utils.findRequiredViewAsType(source, R.id.iv_base_head, "field 'ivBaseHead'", ImageView.class);
    target.tvSetHead = Utils.findRequiredViewAsType(source, R.id.tv_set_head, "field 'tvSetHead'", TextView.class);
    target.etBaseName = Utils.findRequiredViewAsType(source, R.id.et_base_name, "field 'etBaseName'", EditText.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.etBaseGender = Utils.findRequiredViewAsType(source, R.id.et_base_gender, "field 'etBaseGender'", TextView.class);
    target.llGender = Utils.findRequiredViewAsType(source, R.id.ll_gender, "field 'llGender'", LinearLayout.class);
    target.etBaseArea = Utils.findRequiredViewAsType(source, R.id.et_base_area, "field 'etBaseArea'", TextView.class);
    target.llArea = Utils.findRequiredViewAsType(source, R.id.ll_area, "field 'llArea'", LinearLayout.class);
    target.etBaseBirthday = Utils.findRequiredViewAsType(source, R.id.et_base_birthday, "field 'etBaseBirthday'", TextView.class);
    target.llBirthday = Utils.findRequiredViewAsType(source, R.id.ll_birthday, "field 'llBirthday'", LinearLayout.class);
    target.btnSaveBaseInfo = Utils.findRequiredViewAsType(source, R.id.btn_save_base_info, "field 'btnSaveBaseInfo'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseInfoActivity target = this.target;
    // Guards against a second unbind, because the first one nulls this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding its views after onDestroy.
    target.btnBack = null;
    target.title = null;
    target.layoutBar = null;
    target.ivBaseHead = null;
    target.tvSetHead = null;
    target.etBaseName = null;
    target.llName = null;
    target.etBaseGender = null;
    target.llGender = null;
    target.etBaseArea = null;
    target.llArea = null;
    target.etBaseBirthday = null;
    target.llBirthday = null;
    target.btnSaveBaseInfo = null;
  }
}
