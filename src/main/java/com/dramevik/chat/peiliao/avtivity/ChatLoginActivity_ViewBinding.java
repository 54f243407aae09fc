/*
 * Binds the ten views that ChatLoginActivity uses, looked up in the given root or in the window's
 * decor view, into that activity's fields by id, and clears them again on unbind. Each lookup goes
 * through findRequiredViewAsType, so a missing view or one of the wrong type makes binding fail
 * instead of leaving a null field. The binding keeps its own reference to the target, and unbind
 * clears that reference before nulling the fields. A second unbind therefore throws
 * IllegalStateException.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class ChatLoginActivity_ViewBinding implements Unbinder {
  private ChatLoginActivity target;

  @UiThread
  public ChatLoginActivity_ViewBinding(ChatLoginActivity target) {
    // The one-argument form uses the window's decor view as the search root, so the layout must
    // already be set with setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatLoginActivity_ViewBinding(ChatLoginActivity target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", TextView.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.userId, "field 'userId'", EditText.class);
    target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.btnForgetPwd = Utils.findRequiredViewAsType(source, R.id.btn_forgetPwd, "field 'btnForgetPwd'", TextView.class);
    target.btnLoginWeixin = Utils.findRequiredViewAsType(source, R.id.btn_login_weixin, "field 'btnLoginWeixin'", ImageView.class);
    target.btnLoginQQ = Utils.findRequiredViewAsType(source, R.id.btn_login_qq, "field 'btnLoginQQ'", ImageView.class);
    target.btnLoginTwitter = Utils.findRequiredViewAsType(source, R.id.btn_login_twitter, "field 'btnLoginTwitter'", ImageView.class);
    target.btnLoginFaceBook = Utils.findRequiredViewAsType(source, R.id.btn_login_facebook, "field 'btnLoginFaceBook'", ImageView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatLoginActivity target = this.target;
    // A null target means unbind has already run; the check makes double unbinding an error
    // instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.userId = null;
    target.passWord = null;
    target.btnLogin = null;
    target.btnForgetPwd = null;
    target.btnLoginWeixin = null;
    target.btnLoginQQ = null;
    target.btnLoginTwitter = null;
    target.btnLoginFaceBook = null;
    target.rlContainer = null;
  }
}
