/*
 * Links the fragment's two @BindView fields to views found by id in the inflated layout, and sets
 * them to null again on unbind. onCreateView creates it through ButterKnife.bind, and
 * onDestroyView calls unbind.
 */
package com.dramevik.chat.peiliao.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dramevik.chat.R;

public class GuardianRankingFragment_ViewBinding implements Unbinder {
    private GuardianRankingFragment target;

    @UiThread
    public GuardianRankingFragment_ViewBinding(GuardianRankingFragment target, View source) {
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
        target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.viewEmpty, "field 'viewEmpty'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GuardianRankingFragment target = this.target;
        // The first unbind sets target to null, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
        target.viewEmpty = null;
    }
}
