/*
 * Uses the same show/hide scheme as MyFragmentPagerAdapter, but built on
 * FragmentStatePagerAdapter. Pages come from the caller's list, instantiateItem shows them and
 * destroyItem only hides them, so the base class never removes them.
 */
package com.dramevik.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class NewMyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    
    private ArrayList<Fragment> fragmentsList;
    private FragmentManager mFm;
    public NewMyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        fragmentsList = fragments;
        mFm = fm;
    }
    @Override
    public int getCount() {
        return fragmentsList.size();
    }
    
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Unlike MyFragmentPagerAdapter, the list is not padded here; out-of-range positions and
        // null entries both yield null.
        if (fragmentsList.size() > position) {
            fragment = fragmentsList.get(position);
            if (fragment != null) {
                return fragment;
            }
        }

        return fragment;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFm.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Expects position to index fragmentsList. Skipping super keeps the fragment added but hidden,
     * instead of saving its state and removing it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only hide the fragment instead of letting the parent remove it
        Fragment fragment = fragmentsList.get(position);
        mFm.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return super.isViewFromObject(view, o);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
