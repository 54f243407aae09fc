/*
 * Serves a caller-provided list of fragments to a ViewPager and keeps them alive by showing and
 * hiding them instead of detaching them. The list reference is stored as given, so the caller's
 * later changes show up in getCount and getItem.
 */
package com.dramevik.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    
    private ArrayList<Fragment> fragmentsList;
    private FragmentManager mFm;
    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
        if (fragmentsList.size() > position) {
            fragment = fragmentsList.get(position);
            if (fragment != null) {
                return fragment;
            }
        }
        // For a position past the end, the list is padded with nulls until it covers that index
        // and null is returned; e.g. size 2 and position 3 add two nulls.
        while (position >= fragmentsList.size()) {
                fragmentsList.add(null);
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
     * super.destroyItem is not called, so the fragment stays in the FragmentManager and is found
     * again by the next instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only hide the fragment instead of letting the parent remove it
        if (position < fragmentsList.size())
        {
            Fragment fragment = fragmentsList.get(position);
            mFm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, which re-shows the
        // fragments after the list changes.
        return POSITION_NONE;
    }
}
