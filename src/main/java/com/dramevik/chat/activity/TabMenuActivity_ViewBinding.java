/*
 * ButterKnife binding for TabMenuActivity. The constructor finds each tab view by id in the given
 * root and writes it into the activity's fields, and unbind clears them all again.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, naming the field in
 * its message. unbind may run once; a second call throws IllegalStateException.
 */
package com.dramevik.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dramevik.chat.R;

public class TabMenuActivity_ViewBinding implements Unbinder {
    private TabMenuActivity target;

    @UiThread
    public TabMenuActivity_ViewBinding(TabMenuActivity target) {
        // Uses the window's decor view as the root, so lookups cover the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TabMenuActivity_ViewBinding(TabMenuActivity target, View source) {
        this.target = target;

        // Each description string names the target field and is used only in the error message if
        // the lookup fails.
        target.ivTabHome = Utils.findRequiredViewAsType(source, R.id.iv_tab_home, "field 'ivTabHome'", ImageView.class);
        target.llHome = Utils.findRequiredViewAsType(source, R.id.ll_home, "field 'llHome'", LinearLayout.class);
        target.ivTabMessage = Utils.findRequiredViewAsType(source, R.id.iv_tab_message, "field 'ivTabMessage'", ImageView.class);
        target.tv_message_pot = Utils.findRequiredViewAsType(source, R.id.tv_message_pot, "field 'tv_message_pot'", TextView.class);
        target.llMessage = Utils.findRequiredViewAsType(source, R.id.ll_message, "field 'llMessage'", RelativeLayout.class);
        target.ivTabMe = Utils.findRequiredViewAsType(source, R.id.iv_tab_me, "field 'ivTabMe'", ImageView.class);
        target.rlMe = Utils.findRequiredViewAsType(source, R.id.rl_me, "field 'rlMe'", RelativeLayout.class);
        target.llCommunity = Utils.findRequiredViewAsType(source, R.id.ll_community, "field 'llCommunity'", LinearLayout.class);
        target.ivTabCommunity = Utils.findRequiredViewAsType(source, R.id.iv_tab_community, "field 'ivTabCommunity'", ImageView.class);
        target.llCircle = Utils.findRequiredViewAsType(source, R.id.ll_tab_circle, "field 'llCircle'", LinearLayout.class);
        target.ivTabCircle = Utils.findRequiredViewAsType(source, R.id.iv_tab_circle, "field 'ivTabCircle'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabMenuActivity target = this.target;
        // target is null only after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field drops the activity's references to the bound views.
        target.ivTabHome = null;
        target.llHome = null;
        target.ivTabMessage = null;
        target.tv_message_pot = null;
        target.llMessage = null;
        target.ivTabMe = null;
        target.rlMe = null;
        target.llCommunity = null;
        target.ivTabCommunity = null;
        target.llCircle = null;
        target.ivTabCircle = null;
    }
}
