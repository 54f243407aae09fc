/*
 * Splits a fragment's lifecycle and visibility-hint callbacks into separate first-visible,
 * first-invisible, visible and invisible hooks that subclasses override, and reports resume and
 * pause to analytics. The isPrepared flag makes onFirstUserVisible wait until both
 * onActivityCreated and the first visible hint have called initPrepare, in either order. The other
 * flags route each first event to its own hook and later events to the regular hooks.
 */
package com.dramevik.chat.fragment;

import android.os.Bundle;
import android.view.View;

import com.quararen.logger.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：Fragment基类（替换普通Fragment，实现了Fragment状态管理）
 */
public abstract class BaseLazyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set by the first initPrepare call; the second call then fires onFirstUserVisible.
     */
    private boolean isPrepared = false;
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    private boolean isFirstResume = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.tag("lazyFragment").d("class:"+getClass().getName()+" onActivityCreated");
        initPrepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.tag("lazyFragment").d("class:"+getClass().getName()+" onResume");
        // The first resume is skipped for analytics and every later one is reported, while onPause
        // reports every time.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        LogUtil.tag("lazyFragment").d("class:"+getClass().getName()+" onPause");
        super.onPause();
        // Only a fragment whose hint says visible gets the invisible hook when it pauses.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
        MobclickAgent.onPause(getActivity());
    }

    /**
     * 通过标志位与Fragmentde 生命周期结合，强行分离出用户可见和不可见操作
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                // Together with the call in onActivityCreated, this is the second of the two
                // initPrepare calls; whichever arrives last fires onFirstUserVisible.
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false;
                // The first hidden hint goes to its own hook instead of onUserInvisible, even if
                // the fragment was never shown.
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    /**
     * synchronized guards the flag check; every call after the first fires onFirstUserVisible
     * again, so it fires once only when initPrepare is reached exactly twice.
     */
    public synchronized void initPrepare() {
        LogUtil.tag("lazyFragment").d("class:"+getClass().getName()+" initPrepare");
        if (isPrepared) {
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }

    }

    /**
     * 第一次用户可见
     * 显示Fragment View之后，才可以加载数据，
     * 需要考虑Fragment与ViewPage缓存时，由于加载慢出现的无法返回数据的问题
     */
    public void onFirstUserVisible() {

        LogUtil.tag("lazyFragment").d("class:"+getClass().getName()+" onFirstUserVisible");
    }

    public void onFirstUserInvisible() {
        LogUtil.tag("lazyFragment").d("class:"+getClass().getName()+" onFirstUserInvisible");
    }

    /**
     * 当前Fragment用户可见
     */
    public void onUserVisible() {
        LogUtil.tag("lazyFragment").d("class:"+getClass().getName()+" onUserVisible");
    }


    /**
     * 当前Fragment用户不可见
     */
    public void onUserInvisible() {
        LogUtil.tag("lazyFragment").d("class:"+getClass().getName()+" onUserInvisible");
    }

    /**
     * Empty default so subclasses can register the fragment as a click listener and override only
     * what they handle.
     */
    @Override
    public void onClick(View v) {

    }
}
