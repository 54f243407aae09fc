/*
 * A screen with a back button and two VIP tiers shown as swipeable pages under a text-only tab
 * bar. initView puts two VipFragment pages into vpVip and gives tabVip a CommonNavigator whose
 * adapter builds one colored title per entry in titles. ViewPagerHelper.bind then keeps the tabs
 * following the pager while it scrolls, and tapping a title sets the pager's current item. The
 * number of titles and the number of fragments have to stay equal.
 */
package com.dramevik.chat.peiliao.vip

import android.content.Context
import android.graphics.Color
import android.os.Bundle

import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseActivity
import com.dramevik.chat.base.CommonPagerAdapter

import kotlinx.android.synthetic.main.activity_vip.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class VipActivity:BaseActivity() {
    /**
     * The tab labels, in page order; getCount reads their size, so index 0 labels the first
     * fragment in initView.
     */
    private val titles = listOf("黄金会员","铂金会员")

    /**
     * Only delegates to BaseActivity.
     */
    override fun onReceiveOrderMsg() {
        super.onReceiveOrderMsg()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)
        initView()
    }

    private fun initView() {
        ivBack.setOnClickListener{
            onBackPressed()
        }
        // Both pages are separate, argument-less instances of the same fragment, so they are built
        // identically here.
        val fragmentList = listOf(VipFragment(),VipFragment())
        val adapter = CommonPagerAdapter(fragmentList,supportFragmentManager)
        vpVip.adapter = adapter
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the bar's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = MyCommonNavigatorAdapter()
        tabVip.navigator = commonNavigator
        // Binding comes after the navigator is set, so pager scrolls drive the titles' color
        // transitions.
        ViewPagerHelper.bind(tabVip,vpVip)
    }


    inner class MyCommonNavigatorAdapter : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ColorTransitionPagerTitleView(context)
            simplePagerTitleView.text = titles[index]
            simplePagerTitleView.textSize = 15f
            // Titles fade between normal white and this gold selected color as the pager moves.
            simplePagerTitleView.selectedColor = Color.parseColor("#D4AD71")
            simplePagerTitleView.setOnClickListener {
                // Only the pager is set here; the binding passes the change back to the tab bar.
                vpVip.currentItem = index
            }
            simplePagerTitleView.normalColor = Color.parseColor("#FFFFFF")
            return simplePagerTitleView
        }
        override fun getIndicator(context: Context): IPagerIndicator? {
           // No indicator line is drawn under the titles.
           return null
        }
    }

}
