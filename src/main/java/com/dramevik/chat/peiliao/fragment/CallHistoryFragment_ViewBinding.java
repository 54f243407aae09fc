/*
 * Binds the fragment's list and placeholder image views from the inflated layout when constructed,
 * and unbind sets them back to null. A second call to unbind throws IllegalStateException, because
 * target is cleared on the first call.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class CallHistoryFragment_ViewBinding implements Unbinder {
    private CallHistoryFragment target;

    @UiThread
    public CallHistoryFragment_ViewBinding(CallHistoryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field name if the id is missing or refers
        // to a view of another type.
        target.xrList = Utils.findRequiredViewAsType(source, R.id.xr_list, "field 'xrList'", XRecyclerView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, com.sobot.chat.R.id.iv_back, "field 'iv_back'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CallHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.xrList = null;
        target.iv_back = null;
    }
}
