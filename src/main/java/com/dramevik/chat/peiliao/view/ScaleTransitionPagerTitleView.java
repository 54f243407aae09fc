/*
 * A pager title that keeps its parent's colour transition and also scales between mMinScale and
 * full size as its page is entered or left.
 */
package com.dramevik.chat.peiliao.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * Smallest scale, used for a title whose page is fully left.
     */
    private float mMinScale = 0.75f;


    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {   // 进入
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear growth, for example enterPercent 0 gives 0.75, 0.5 gives 0.875 and 1 gives 1.0 at
        // the default minimum.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {       // 离开
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: leavePercent 0 keeps 1.0 and 1 shrinks to 0.75 at the default
        // minimum.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return mMinScale;
    }

    /**
     * Only the next onEnter or onLeave uses the new value; the current scale is left unchanged.
     */
    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
