// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a footer view shown while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** Called when loading more starts (true) or ends (false). */
    void onLoading(boolean loading);
}
