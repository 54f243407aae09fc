/*
 * Finds each view behind the activity's @BindView fields inside a root view and stores it in that
 * field; unbind later sets the same fields back to null. The one-argument constructor uses the
 * window's decor view as the root, so it can only find the views after setContentView, which the
 * activity calls before ButterKnife.bind. findRequiredViewAsType throws, naming the quoted field,
 * if an id is missing or has another view type.
 */
package com.dramevik.chat.peiliao.avtivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sobot.chat.R;

public class ChatServiceSearchActivity_ViewBinding implements Unbinder {
  private ChatServiceSearchActivity target;

  @UiThread
  public ChatServiceSearchActivity_ViewBinding(ChatServiceSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatServiceSearchActivity_ViewBinding(ChatServiceSearchActivity target, View source) {
    this.target = target;

    // The R import is com.sobot.chat.R, so iv_back resolves to that package's id. Every other id
    // is qualified with com.dramevik.chat.R.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.etChatSearch = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.et_chat_search, "field 'etChatSearch'", EditText.class);
    target.tvChatSearch = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.tv_chat_search, "field 'tvChatSearch'", TextView.class);
    target.ivDeleateHistory = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.iv_deleate_history, "field 'ivDeleateHistory'", ImageView.class);
    target.rvSearchHistory = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.rv_search_history, "field 'rvSearchHistory'", RecyclerView.class);
    target.rvMaybeInterested = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.rv_maybe_interested, "field 'rvMaybeInterested'", RecyclerView.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
    target.llSearchBefore = Utils.findRequiredViewAsType(source, com.dramevik.chat.R.id.ll_search_before, "field 'llSearchBefore'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatServiceSearchActivity target = this.target;
    // target doubles as the bound flag: the first unbind clears it, so a second call throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field in the activity reads null, so any activity code that runs
    // later must not use these views.
    target.ivBack = null;
    target.etChatSearch = null;
    target.tvChatSearch = null;
    target.ivDeleateHistory = null;
    target.rvSearchHistory = null;
    target.rvMaybeInterested = null;
    target.rvSearchResult = null;
    target.llSearchBefore = null;
  }
}
