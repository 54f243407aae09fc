/*
 * Shows one admin's guardian ranking as three swipeable pages (week, month and total), each a
 * GuardianRankingFragment built with the uid that start puts in the intent. onCreate reads the uid
 * before initView fills the pager. Only after that is the tab bar built and bound to the pager, so
 * swipes and tab taps stay in step. Position i in the fragment list, the title array and the icon
 * array all name the same period, so their orders must stay matched.
 */
package com.dramevik.chat.peiliao.avtivity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseActivity
import com.dramevik.chat.adapter.MyFragmentPagerAdapter
import com.dramevik.chat.peiliao.fragment.GuardianRankingFragment

import kotlinx.android.synthetic.main.activity_guardian_ranking_control.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class GuardianRankingControlActivity : BaseActivity() {
    private lateinit var myPagerAdapter : MyFragmentPagerAdapter
    /**
     * Built lazily, so getString first runs when the tab bar asks for titles after onCreate; its
     * order must match the fragments added in initView.
     */
    private val tittles : Array<String> by lazy {
        arrayOf(
            getString(R.string.top_week),
            getString(R.string.top_month),
            getString(R.string.top_all)
        )
    }

    private val tittleIcons : Array<Int> by lazy {
        arrayOf(
            R.drawable.ranking_img_week,
            R.drawable.ranking_img_month,
            R.drawable.ranking_img_all
        )
    }
    private val fragmentList: ArrayList<Fragment> = ArrayList()
    private var adminUid = ""
    companion object {
        const val ADMIN_UID = "adminUid"

        /**
         * Callers open the screen through this, which stores the uid under ADMIN_UID for onCreate
         * to read before any fragment is created.
         */
        fun start(context: Context,adminUid:String){
            val starter = Intent(context, GuardianRankingControlActivity::class.java)
                .putExtra(ADMIN_UID,adminUid)
            context.startActivity(starter)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guardian_ranking_control)

        adminUid = intent.getStringExtra(ADMIN_UID)

        initView()
    }

    fun initView(){

        setNoStatusBarBlack()
        icBack.setOnClickListener{ finish() }

        val fragment1 = GuardianRankingFragment.newInstance(adminUid,"week")
        val fragment2 = GuardianRankingFragment.newInstance(adminUid,"month")
        val fragment3 = GuardianRankingFragment.newInstance(adminUid,"total")

        fragmentList.add(fragment1)
        fragmentList.add(fragment2)
        fragmentList.add(fragment3)

        myPagerAdapter = MyFragmentPagerAdapter(supportFragmentManager,fragmentList)
        vpRankPager.adapter=myPagerAdapter

        initMagicIndicator()
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this@GuardianRankingControlActivity)
        // Adjust mode spreads the three titles across the full bar width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tittles.size
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                // Each tab inflates its own icon-and-text layout, so the listener below captures
                // only this tab's views.
                val view = LayoutInflater.from(context).inflate(R.layout.item_rank_tab,null)
                val ivRankType = view.findViewById<View>(R.id.ivRankType) as ImageView
                val tvTittle = view.findViewById<View>(com.dounai.video.R.id.tvTittle) as TextView
                ivRankType.setImageResource(tittleIcons[index])
                tvTittle.text = tittles[index]

                commonPagerTitleView.contentView = view
                // The library calls these as the pager scrolls; selection shows only through text
                // color, text scale and icon fade, because no indicator is drawn.
                commonPagerTitleView.onPagerTitleChangeListener =
                    object : CommonPagerTitleView.OnPagerTitleChangeListener{
                        override fun onSelected(index: Int, totalCount: Int) {
                            tvTittle.setTextColor(Color.parseColor("#FF000000"))
                        }

                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean
                        ) {
                            // Shrinks the title from 1.0 toward 0.8 as its page leaves: at
                            // leavePercent 0.5 the scale is 1 - 0.2*0.5 = 0.9, and the icon alpha
                            // falls to 0.5.
                            val scaleX = 1f + -(1f - 0.8f) * leavePercent
                            val scaleY = 1f + -(1f - 0.8f) * leavePercent
                            tvTittle.scaleX = scaleX
                            tvTittle.scaleY = scaleY
                            ivRankType.alpha = 1-leavePercent
                        }

                        override fun onDeselected(index: Int, totalCount: Int) {
                            tvTittle.setTextColor(Color.parseColor("#FFB7B4B8"))
                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            enterPercent: Float,
                            leftToRight: Boolean
                        ) {
                            // Mirror of onLeave, growing from 0.8 to 1.0: at enterPercent 0.25 the
                            // scale is 0.8 + 0.2*0.25 = 0.85 and the icon alpha is 0.25.
                            val scaleX = 0.8f + (1f - 0.8f) * enterPercent
                            val scaleY = 0.8f + (1f - 0.8f) * enterPercent
                            tvTittle.scaleX = scaleX
                            tvTittle.scaleY = scaleY
                            ivRankType.alpha = enterPercent
                        }

                    }

                // Tab index equals pager page index, so tapping a tab jumps straight to its
                // fragment.
                commonPagerTitleView.setOnClickListener { vpRankPager.currentItem = index }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // No indicator view is supplied, so nothing is drawn under the selected title.
                return null
            }
        }
        tabRank.navigator = commonNavigator
        // Forwards pager scroll and selection events to the tab bar, which drives the onEnter,
        // onLeave, onSelected and onDeselected calls above.
        ViewPagerHelper.bind(tabRank, vpRankPager)
    }


}
