/*
 * Finds ViewerEndActivity's six bound views under the given root and writes them into its fields,
 * then clears every field again when unbind runs.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sobot.chat.R;

public class ViewerEndActivity_ViewBinding implements Unbinder {
  private ViewerEndActivity target;

  @UiThread
  public ViewerEndActivity_ViewBinding(ViewerEndActivity target) {
    // Uses the window's decor view as the search root, so it works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewerEndActivity_ViewBinding(ViewerEndActivity target, View source) {
    this.target = target;

    // R here is the imported com.sobot.chat.R, matching the annotation on iv_back. The other
    // fields name com.dramevik.chat.R explicitly.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // Each lookup throws when the id is absent or the view has another type, so the layout must
    // hold all six ids.
    target.iv_avatar = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
    target.tvExperience = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.tv_duration, "field 'tvExperience'", TextView.class);
    target.ll_discontent = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.ll_discontent, "field 'll_discontent'", LinearLayout.class);
    target.ll_satisfaction = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.ll_satisfaction, "field 'll_satisfaction'", LinearLayout.class);
    target.tvDurationGold = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.tv_duration_gold, "field 'tvDurationGold'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewerEndActivity target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_avatar = null;
    target.tvExperience = null;
    target.ll_discontent = null;
    target.ll_satisfaction = null;
    target.tvDurationGold = null;
  }
}
