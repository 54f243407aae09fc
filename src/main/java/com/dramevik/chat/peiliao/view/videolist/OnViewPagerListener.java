/*
 * Callbacks for a paged list: page selected (and whether it is last), page released with its
 * direction, and setup done.
 */
package com.dramevik.chat.peiliao.view.videolist;

public interface OnViewPagerListener {


    /*
     * pageSelectPosition 显示页数
     * isBottom 是否是最后一页
     * */
    void onPageSelected(int pageSelectPosition, boolean isBottom);


    void onPageRelease(boolean isNext, int position);


    void onInitComplete();

}
