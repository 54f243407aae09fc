/*
 * Binds LiverInfoFragmengDailog's seven view fields to views in an inflated layout for
 * ButterKnife. The constructor looks up each id in the source view and assigns it to the matching
 * field, failing at once if one is missing or of the wrong type. unbind() nulls those fields and
 * may run only once per binding object.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class LiverInfoFragmengDailog_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind; null marks the binding as cleared.
	 */
	private LiverInfoFragmengDailog target;

	@UiThread
	public LiverInfoFragmengDailog_ViewBinding(LiverInfoFragmengDailog target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is absent or the view is not the given class,
		// and the quoted field name goes into that error message.
		target.tv_report = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tv_report'", TextView.class);
		target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
		target.tv_concern = Utils.findRequiredViewAsType(source, R.id.tv_concern, "field 'tv_concern'", TextView.class);
		target.tv_fans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tv_fans'", TextView.class);
		target.btn_concern = Utils.findRequiredViewAsType(source, R.id.btn_concern, "field 'btn_concern'", Button.class);
		target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", ImageView.class);
		target.rl_back_root = Utils.findRequiredViewAsType(source, R.id.rl_back_root, "field 'rl_back_root'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		LiverInfoFragmengDailog target = this.target;
		// A second unbind fails here instead of silently clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is dropped before the fields are nulled, so the binding no longer holds
		// the dialog.
		this.target = null;

		target.tv_report = null;
		target.tv_name = null;
		target.tv_concern = null;
		target.tv_fans = null;
		target.btn_concern = null;
		target.iv_avatar = null;
		target.rl_back_root = null;
	}
}
