/*
 * Template base for screens with a shared toolbar. onCreate inflates a common layout, makes its
 * toolbar the action bar with a back icon that calls onBackPressed, and then inflates the subclass
 * layout from requestLayoutId into a ViewStub. Content is placed below the toolbar unless
 * requestToolbarMode returns Parallel. Finally initView and setViewData run, so both hooks see
 * inflated views. Titles go to a custom TextView because the action bar title is hidden.
 */
package com.dramevik.chat.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseToolbarActivity extends BaseActivity {

    protected Toolbar mToolbar;
    protected TextView titleTv;
    protected View rootView;

    protected View contentView;

    @IntDef({ToolbarMode.Layer, ToolbarMode.Parallel})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ToolbarMode {
        int Layer = 1; //contentView位于toolbar下方
        int Parallel = 0;  //contentView不做相对toolbar的布局
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated without a parent and set as content, so the findViewById calls
        // below search this layout.
        rootView = getLayoutInflater().inflate(R.layout.base_activity_with_toolbar, null);
        setContentView(rootView);

        mToolbar = (Toolbar) findViewById(R.id.commonToolbar);
        titleTv = (TextView) findViewById(R.id.commonTitleTv);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeAsUpIndicator(requestBackIcon());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The built-in title is hidden; setTitle writes into titleTv instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable background = requestToolBarBackground();
        // Returning null from requestToolBarBackground keeps the background defined in the layout.
        if (background != null) {
            mToolbar.setBackground(background);
        }

        mToolbar.setNavigationOnClickListener((view) -> onBackPressed());
        mToolbar.setFitsSystemWindows(true);

        ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
        // The stub is swapped for the subclass layout; inflate() returns that layout's root, kept
        // as contentView.
        viewStub.setLayoutResource(requestLayoutId());
        contentView = viewStub.inflate();

        int mode = requestToolbarMode();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // The cast assumes the stub sits inside a RelativeLayout. BELOW is added only in Layer
        // mode and only when params exist; in Parallel mode content may lie under the toolbar.
        if (mode == ToolbarMode.Layer) {
            if (params != null) {
                params.addRule(RelativeLayout.BELOW, R.id.commonToolbar);
                contentView.setLayoutParams(params);
            }
        }

        // Both hooks run after contentView exists, with initView first.
        initView();
        setViewData();
    }

    protected int requestBackIcon() {
        return R.drawable.back_icon;
    }

    protected Drawable requestToolBarBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @ToolbarMode
    protected int requestToolbarMode() {
        return ToolbarMode.Layer;
    }

    protected abstract int requestLayoutId();

    public void setTitleTextColor(@ColorInt int color) {
        if (titleTv != null) {
            titleTv.setTextColor(color);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The null check covers calls made before onCreate has found titleTv.
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    protected void initView() {
    }

    protected abstract void setViewData();
}
