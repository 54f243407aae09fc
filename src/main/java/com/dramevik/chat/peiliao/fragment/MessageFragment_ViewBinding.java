/*
 * Binds MessageFragment's ViewPager and MagicIndicator fields to views in the fragment's layout
 * for ButterKnife. The constructor assigns each field from the source view by id, throwing if a
 * view is missing or of the wrong type. unbind() nulls both fields and may run only once per
 * binding object.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MessageFragment_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and nulled by unbind; null marks the binding as already cleared.
	 */
	private MessageFragment target;

	@UiThread
	public MessageFragment_ViewBinding(MessageFragment target, View source) {
		this.target = target;

		target.vp_message = Utils.findRequiredViewAsType(source, R.id.vp_message, "field 'vp_message'", ViewPager.class);
		target.magic_indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magic_indicator'", MagicIndicator.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MessageFragment target = this.target;
		// A second unbind throws IllegalStateException instead of clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vp_message = null;
		target.magic_indicator = null;
	}
}
