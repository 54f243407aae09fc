/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, with optional titles
 * taken from the same position; because every page reports POSITION_NONE, notifyDataSetChanged
 * rebuilds all pages.
 */
package com.dramevik.chat.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class CommonPagerAdapter(
    private val fragmentsList: List<Fragment>,
    mFm: FragmentManager,
    var titles: List<String>? = null
) : FragmentStatePagerAdapter(mFm) {

    override fun getCount(): Int {
        return fragmentsList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentsList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // With titles null the superclass title is used, otherwise the entry at this page's
        // position.
        return titles?.let {
            it[position]
        } ?: super.getPageTitle(position)
    }

    // Forces pages to be recreated whenever the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
