/*
 * ButterKnife binding for PeiLiaoViewerFragment: the constructor looks up each annotated view in
 * the inflated layout, assigns the widget fields, and routes every listed click to the fragment's
 * onClickEvent through a debouncing listener. The base class binding runs first and binds the
 * inherited views. unbind reverses this: it clears the fields, removes the listeners and then lets
 * the base class release its bindings, and it may run only once per binding.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class PeiLiaoViewerFragment_ViewBinding extends PeiLiaoBaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is also how a second unbind call is detected.
   */
  private PeiLiaoViewerFragment target;

  /**
   * Kept only so unbind can remove each click listener; five of these views are also assigned to
   * fragment fields.
   */
  private View tbSwitchViewerView;
  private View ivBeautyClickView;
  private View ivGiftView;
  private View ivLiverAvatarView;
  private View tvConcernView;
  private View onClickOutView;
  private View btnSendMsgView;
  private View ivFaceView;
  private View layoutTimeCountView;

  @UiThread
  public PeiLiaoViewerFragment_ViewBinding(final PeiLiaoViewerFragment target, View source) {
    // The base binding runs first, so the inherited views such as etSend or rlBottomBar are bound
    // before any click can reach onClickEvent.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tb_switch_viewer, "field 'tbSwitchCamera' and method 'onClickEvent'");
    target.tbSwitchCamera = Utils.castView(view, R.id.tb_switch_viewer, "field 'tbSwitchCamera'", ToggleButton.class);
    tbSwitchViewerView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a fast double
    // tap reaches onClickEvent only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBeautyClick, "field 'ivBeautyClick' and method 'onClickEvent'");
    target.ivBeautyClick = Utils.castView(view, R.id.ivBeautyClick, "field 'ivBeautyClick'", ImageView.class);
    ivBeautyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivGift, "field 'ivGift' and method 'onClickEvent'");
    target.ivGift = Utils.castView(view, R.id.ivGift, "field 'ivGift'", ImageView.class);
    ivGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLiverAvatar, "field 'ivLiverAvatar' and method 'onClickEvent'");
    target.ivLiverAvatar = Utils.castView(view, R.id.ivLiverAvatar, "field 'ivLiverAvatar'", ImageView.class);
    ivLiverAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_concern, "field 'tv_concern' and method 'onClickEvent'");
    target.tv_concern = Utils.castView(view, R.id.tv_concern, "field 'tv_concern'", TextView.class);
    tvConcernView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    // These four ids get only a click listener and no field assignment from this class.
    view = Utils.findRequiredView(source, R.id.onClickOut, "method 'onClickEvent'");
    onClickOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMsg, "method 'onClickEvent'");
    btnSendMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFace, "method 'onClickEvent'");
    ivFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTimeCount, "method 'onClickEvent'");
    layoutTimeCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEvent(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PeiLiaoViewerFragment target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbSwitchCamera = null;
    target.ivBeautyClick = null;
    target.ivGift = null;
    target.ivLiverAvatar = null;
    target.tv_concern = null;

    // Removing the listeners keeps the views from calling back into a fragment whose bindings have
    // been cleared.
    tbSwitchViewerView.setOnClickListener(null);
    tbSwitchViewerView = null;
    ivBeautyClickView.setOnClickListener(null);
    ivBeautyClickView = null;
    ivGiftView.setOnClickListener(null);
    ivGiftView = null;
    ivLiverAvatarView.setOnClickListener(null);
    ivLiverAvatarView = null;
    tvConcernView.setOnClickListener(null);
    tvConcernView = null;
    onClickOutView.setOnClickListener(null);
    onClickOutView = null;
    btnSendMsgView.setOnClickListener(null);
    btnSendMsgView = null;
    ivFaceView.setOnClickListener(null);
    ivFaceView = null;
    layoutTimeCountView.setOnClickListener(null);
    layoutTimeCountView = null;

    // The base class bindings are released last, after this class has cleared its own.
    super.unbind();
  }
}
