/*
 * Connects an inflated HomePeiliaoFragment layout to the fragment by looking up each required view
 * by id, casting it to its field type and assigning it. Three clickable views get debounced
 * listeners that call the fragment's onSearch or onClickOpenPLStatic. Those views are also kept in
 * this binding's own fields, so unbind can remove their listeners after setting every fragment
 * field to null. unbind works once; a repeated call throws.
 */
package com.dramevik.chat.peiliao.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.dramevik.chat.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomePeiliaoFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on the first unbind, and the null check there uses it to detect a repeated call.
     */
    private HomePeiliaoFragment target;

    /**
     * Views that received listeners are kept here because unbind detaches those listeners after
     * the fragment's fields have already been set to null.
     */
    private View viewRlSearch;
    private View viewIvHomeSearch;
    private View viewStartPL;
    /**
     * target is final because the anonymous listeners below capture it.
     */
    @UiThread
    public HomePeiliaoFragment_ViewBinding(final HomePeiliaoFragment target, View source) {
        this.target = target;

        target.mLooperViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mLooperViewPager'", LoopViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        target.tabPages = Utils.findRequiredViewAsType(source, R.id.tab_pages, "field 'tabPages'", MagicIndicator.class);
        // Bound as a plain View with no cast, since only findRequiredView is used for it.
        target.bgToolbarClose = Utils.findRequiredView(source, R.id.bg_toolbar_close, "field 'bgToolbarClose'");
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
        target.bgContent = Utils.findRequiredView(source, R.id.bg_content, "field 'bgContent'");
        target.mAbSlidingTabView = Utils.findRequiredViewAsType(source, R.id.mAbSlidingTabView, "field 'mAbSlidingTabView'", ViewPager.class);
        target.tabPages2 = Utils.findRequiredViewAsType(source, R.id.tab_pages2, "field 'tabPages2'", MagicIndicator.class);
        View view;
        // The view is looked up first with a message naming both the field and the method, then
        // cast, so a missing view or a wrong type reports the binding that needed it.
        view = Utils.findRequiredView(source, R.id.rl_search, "field 'rlSearch' and method 'onSearch'");
        target.rlSearch = Utils.castView(view, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
        viewRlSearch = view;
        // DebouncingOnClickListener ignores repeated taps in quick succession, so a fast double
        // tap calls onSearch only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        target.rlBannerLayout = Utils.findRequiredViewAsType(source, R.id.rl_banner_layout, "field 'rlBannerLayout'", RelativeLayout.class);
        // The search icon calls the same onSearch as the search row.
        view = Utils.findRequiredView(source, R.id.iv_home_search, "field 'ivHomeSearch' and method 'onSearch'");
        target.ivHomeSearch = Utils.castView(view, R.id.iv_home_search, "field 'ivHomeSearch'", ImageView.class);
        viewIvHomeSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        // The start button is the only view here that calls onClickOpenPLStatic.
        view = Utils.findRequiredView(source, R.id.startPL, "field 'startPL' and method 'onClickOpenPLStatic'");
        target.startPL = Utils.castView(view, R.id.startPL, "field 'startPL'", Button.class);
        viewStartPL = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOpenPLStatic();
            }
        });
        // Both order entry views are bound as plain Views with no cast and get no listener.
        target.vOrderLiver = Utils.findRequiredView(source, R.id.v_order_entry_liver, "field 'vOrderLiver'");
        target.vOrderViewer = Utils.findRequiredView(source, R.id.v_order_entry_viewer, "field 'vOrderViewer'");
        target.tvGrabCount = Utils.findRequiredViewAsType(source, R.id.tv_can_grab_count, "field 'tvGrabCount'", TextView.class);
        target.tvFreeAnchorCount = Utils.findRequiredViewAsType(source, R.id.tv_can_date_count, "field 'tvFreeAnchorCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomePeiliaoFragment target = this.target;
        // Repeat calls throw instead of clearing the fields a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLooperViewPager = null;
        target.indicator = null;
        target.frameLayout = null;
        target.tabPages = null;
        target.bgToolbarClose = null;
        target.toolbarLayout = null;
        target.appBar = null;
        target.bgContent = null;
        target.mAbSlidingTabView = null;
        target.tabPages2 = null;
        target.rlSearch = null;
        target.rlBannerLayout = null;
        target.ivHomeSearch = null;
        target.startPL = null;
        target.vOrderLiver = null;
        target.vOrderViewer = null;
        target.tvGrabCount = null;
        target.tvFreeAnchorCount = null;

        // Listeners are removed from the saved views so that they stop calling into the fragment
        // after unbind.
        viewRlSearch.setOnClickListener(null);
        viewRlSearch = null;
        viewIvHomeSearch.setOnClickListener(null);
        viewIvHomeSearch = null;
        viewStartPL.setOnClickListener(null);
        viewStartPL = null;
    }
}
