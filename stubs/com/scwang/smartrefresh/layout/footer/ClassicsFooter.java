// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): footer with a spinner and a text shown while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    private final ProgressBar progress;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress);
        TextView text = new TextView(context);
        text.setText("正在加载...");
        addView(text);
        setDrawableSize(20);
        // The footer stays hidden and shows only while onLoading(true) is in effect, always with
        // one fixed text. The library's ClassicsFooter instead changes its text and arrow with
        // each pull state.
        setVisibility(GONE);
    }

    /** Size of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        int px = (int) (size * getResources().getDisplayMetrics().density);
        progress.setLayoutParams(new LayoutParams(px, px));
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLoading(boolean loading) {
        setVisibility(loading ? VISIBLE : GONE);
    }
}
