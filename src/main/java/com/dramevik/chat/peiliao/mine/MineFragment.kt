/*
 * Runs the user's own profile screen: a header with avatar, name, ID, follow and fan counts and
 * membership badge above a three-page ViewPager for functions, album and video. Profile data takes
 * this path: getUserInfo requests the user centre over HTTP, stores a successful result in App and
 * posts it to userLiveData, whose observer redraws the header through refreshUserinfo and passes
 * the data to UserInfoMannager. The page tabs and swiping are turned on only when UserInfoMannager
 * reports an anchor. Results from activities started here are passed on to whichever page is
 * current.
 */
package com.dramevik.chat.peiliao.mine

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.reflect.TypeToken
import com.dramevik.chat.R
import com.dramevik.chat.activity.WebActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.fragment.BaseLazyFragment2
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.funaction.HttpFunction
import com.dramevik.chat.model.WebTransportModel
import com.dramevik.chat.model.base.CommonParseModel
import com.dramevik.chat.peiliao.avtivity.FansOrFollowListActivity
import com.dramevik.chat.peiliao.avtivity.PictureViewer
import com.dramevik.chat.peiliao.avtivity.UserVideoPhotoActivity
import com.dramevik.chat.peiliao.mgr.UserInfoMannager
import com.dramevik.chat.peiliao.model.UserInfo
import com.dramevik.chat.peiliao.profile.ProfileEditActivity
import com.dramevik.chat.peiliao.setting.SettingActivity
import com.dramevik.chat.utils.DebugLogs
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.JsonUtil
import com.dramevik.chat.utils.SharedPreferencesTool
import com.dramevik.chat.view.PictureDialog
import com.telmevik.web.handle.HttpBusinessCallback
import kotlinx.android.synthetic.main.mine_fragment.*
import kotlin.math.abs

class MineFragment : BaseLazyFragment2() {
    /**
     * Holds the latest profile pushed by getUserInfo; initPrepare and any caller of obserUserInfo
     * observe it with this fragment as lifecycle owner.
     */
    private val userLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }

    override fun initPrepare() {
        super.initPrepare()
        // initPrepare comes twice (view created, first visible hint): set up once, with a view.
        if (view == null || minePager.adapter != null) return

        val list: MutableList<Fragment> =ArrayList()
        list.add(MineFuncFragment())
        list.add(MineAlbumFragment())
        list.add(MineVideoFragment())
        minePager.adapter = MinePagerAdapter(childFragmentManager, list)
        minePager.currentItem = 0
        minePager.offscreenPageLimit=3
        minePager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(pos: Int) {
                when(pos){
                    1->{
                        managerBtn.text= getString(R.string.manager_photo)
                        showManagerBtn()

                    }
                    2->{
                        managerBtn.text= getString(R.string.manager_video)
                        showManagerBtn()
                    }
                    else->showManagerBtn()

                }

            }
        })
        mineTab.setupWithViewPager(minePager)
        //添加自定义tab icon
        val tabCount = mineTab.tabCount
        for (i in 0..tabCount)
            mineTab.getTabAt(i)?.customView = getTabView(i)


        headIv.setOnClickListener(this)
        editBtn.setOnClickListener(this)
        settingBtn.setOnClickListener(this)
        managerBtn.setOnClickListener(this)
        focusNumTv.setOnClickListener(this)
        focusNumLabel.setOnClickListener(this)
        fansNumTv.setOnClickListener(this)
        fansNumLabel.setOnClickListener(this)
        // Users who are not anchors cannot swipe and see no tabs, so they stay on page 0, the
        // function page.
        if (UserInfoMannager.isAnchor()){
            minePager.scrollable=true
            mineTab.visibility=View.VISIBLE
        }
        else{
            minePager.scrollable=false
            mineTab.visibility=View.GONE
        }

        // Draws the cached profile at once, before the network reply arrives through userLiveData.
        refreshUserinfo(App.newUserInfo)
        // A null value reaches refreshUserinfo, which returns at once, and run skips the manager
        // update, so null never overwrites the stored user.
        userLiveData.observe(this, Observer { userInfo ->

            this.refreshUserinfo(userInfo)
            userInfo?.run {
                UserInfoMannager.updateUserInfo(this)
            }
        }
        )
    }

    /**
     * 是否要设置分享收益邀请弹窗
     */
    private fun setInviteDialog() {
        val loginInfo = App.loginInfo
        // The shown flag is kept under a key built from the uid, so each account sees the dialog
        // once; with no login info the flag reads false and is never written, so the dialog
        // appears on every visible call.
        val isShowed: Boolean = loginInfo != null && SharedPreferencesTool.getBooleanValue(mContext, loginInfo.uid.toString(), "SHARED_SHOWED_INVITE", false)
        if (!isShowed) {
            val dialog = PictureDialog(mContext)
            dialog.setListener(object : PictureDialog.OnClickDialogListeer{
                        override fun onClickImg() {
                            val model = WebTransportModel()
                            model.url = AppConfig.shareIncome
                            WebActivity.startWebActivity(mContext, model)
                        }
                    })
            dialog.show()
            if (loginInfo != null)
                SharedPreferencesTool.putValue(mContext, loginInfo.uid.toString(), "SHARED_SHOWED_INVITE", true)
        }

    }

    private fun refreshUserinfo(userInfo: UserInfo?) {

        // With no profile, every header view keeps what it already shows.
        userInfo ?: return

        GlideHelper.loadHead(headIv, userInfo.avatar)
        mineCenterTitleTv.text = userInfo.nickname
        nameTv.text = userInfo.nickname
        noTv.text = "ID ${userInfo.uid}"
        focusNumTv.text = userInfo.concern.toString()
        fansNumTv.text = userInfo.fans.toString()
        desTv.text = userInfo.sign

        // Level 1 shows the gold badge and level 2 the platinum one; any other level, 0 included,
        // hides the badge.
        if(userInfo.member_level==1){
            ivVip.visibility =View.VISIBLE
            ivVip.setImageResource(R.drawable.me_icon_gold_n)
        }
        else if(userInfo.member_level==2){
            ivVip.visibility =View.VISIBLE
            ivVip.setImageResource(R.drawable.me_icon_platinum_n)
        }
        else  ivVip.visibility =View.GONE

        // This repeats the check from initPrepare, so a role change that arrives with fresh
        // profile data also changes tabs and swiping.
        if (UserInfoMannager.isAnchor()) {
            minePager.scrollable=true
            mineTab.visibility=View.VISIBLE
        }
        else{
            minePager.scrollable=false
            mineTab.visibility=View.GONE
        }
    }


    private fun getTabView(pos: Int): View {
        val view: View = layoutInflater
                .inflate(R.layout.mine_tablayout_item, null)
        val iv = view.findViewById(R.id.ivIcon) as ImageView
        val tvTittle = view.findViewById(com.dounai.video.R.id.tvTittle) as TextView
        // Positions 0 to 2 match the pages added in initPrepare; any other position gives an empty
        // title and an icon id of 0.
        val title = when(pos){
            0->getString(R.string.fuc)
            1->getString(R.string.str_album)
            2->getString(R.string.video)
            else->""
        }
        tvTittle.text = title

        val icon = when(pos){
            0-> R.drawable.mine_selector_tab_func_bg
            1-> R.drawable.mine_selector_tab_album_bg
            2-> R.drawable.mine_selector_tab_video_bg
            else->0
        }
        iv.setImageResource(icon)

        return view
    }

    private fun getUserInfo() {
        // Runs from both onResume and onUserVisible, so one return to the screen can send two
        // requests; each success posts again.
        HttpAction.getInstance().getUserCenter(object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)

                val json= JsonUtil.getInstance()
                // TypeToken keeps the generic UserInfo type for the parser; a null parse or a code
                // that HttpFunction.isSuc rejects drops the response silently.
                val model: CommonParseModel<UserInfo>? = json.fromJson(response, object : TypeToken<CommonParseModel<UserInfo>>() {}.type) as CommonParseModel<UserInfo>?
                if (model!=null && HttpFunction.isSuc(model.code)){
                    App.saveUserCenterInfo(model.data)
                    // postValue may be called off the main thread; the observer gets the value on
                    // the main thread.
                    userLiveData.postValue(model.data)
                }
            }
        })
    }

    /**
     * The observer is removed when this fragment's lifecycle is destroyed, so callers need not
     * unregister it.
     */
    fun obserUserInfo(observer: Observer<UserInfo>) {

        userLiveData.observe(this, observer)

    }


    private var appBarScrollListener: AppBarLayout.OnOffsetChangedListener = object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
            // The ratio is the collapsed part of the app bar. With a totalScrollRange of 300, an
            // offset of -150 gives 0.5 and hides the toolbar, and -300 gives 1.0 and shows it, so
            // the toolbar appears only when the bar is fully collapsed. The 255 scale is only
            // logged.
            val offset  = abs(verticalOffset * 1.0f)
            val alpha  = offset /appBarLayout!!.totalScrollRange
            DebugLogs.i("appBarLayout:${verticalOffset} factor:${alpha}  alpha:${255 *alpha}")
            if (alpha >=1){
                mineToolbar.visibility =View.VISIBLE
            }
            else{
                mineToolbar.visibility =View.GONE
            }

        }

    }
    fun showManagerBtn() {

        val fragme= getCurFragment()
        // The function page never shows the button; the album and video pages decide for
        // themselves, and a page not yet created counts as false.
        val canShowManager = when(fragme) {
            is MineFuncFragment->false
            is MineAlbumFragment->fragme.willShowManagerBtn()
            is MineVideoFragment->fragme.willShowManagerBtn()
            else->false
        }
        managerBtn.visibility = if (canShowManager) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        getUserInfo()
        // Adding the listener here and removing it in onPause keeps one registration per resume.
        mineAppbar?.addOnOffsetChangedListener(appBarScrollListener)
    }

    override fun onPause() {
        super.onPause()
        mineAppbar?.removeOnOffsetChangedListener(appBarScrollListener)

    }
    override fun onUserVisible() {
        super.onUserVisible()
        getUserInfo()
        setInviteDialog()
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        // Each branch compares the clicked view with a header view, and the count and label of a
        // pair open the same list.
        when(v){
            headIv->PictureViewer.start(mContext, App.newUserInfo.avatar,"",true)
            editBtn->{ ProfileEditActivity.open(activity!!) }
            settingBtn->SettingActivity.open(activity)
            managerBtn->{
                // Page 1 opens photo management and page 2 video management, each with its own
                // fragment's request code so that onActivityResult can route the result; page 0
                // does nothing.
                if (minePager.currentItem==1)
                    UserVideoPhotoActivity.start(activity!! as Activity,"photo",MineAlbumFragment.RequestCode_Manager)
                else if(minePager.currentItem==2)
                    UserVideoPhotoActivity.start(activity!! as Activity,"video",MineVideoFragment.getRequestCode_Manager())
            }
            focusNumTv,focusNumLabel->FansOrFollowListActivity.start(activity,"FollowListFragment")
            fansNumTv,fansNumLabel->{ FansOrFollowListActivity.start(activity,"FansListFragment") }
            else->{}
        }

    }


    /**
     * Serves the fixed list built in initPrepare, so the order of that list sets the page
     * positions that onPageSelected, getTabView and onClick rely on.
     */
    inner class MinePagerAdapter(fm: FragmentManager?, list: List<Fragment>): FragmentPagerAdapter(fm) {

        val list: List<Fragment> =list

        override fun getItem(position: Int): Fragment {
            return list.get(position)
        }

        override fun getCount(): Int {
            return list.size
        }

    }
    private fun getCurFragment(): Fragment?{
        val childFragmentManager = this.childFragmentManager
        val viewId: Int = minePager.getId()
        val curPos: Int = minePager.currentItem
        // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager id and the
        // position, so with the pager on position 2 this finds the video page; it gives null if
        // that page has not been added yet.
        val fragment = childFragmentManager.findFragmentByTag("android:switcher:$viewId:$curPos")
        return fragment
    }

    /**
     * The result goes only to the page on screen when it arrives, so a page the user has swiped
     * away from does not receive it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragme= getCurFragment()
        fragme?.onActivityResult(requestCode, resultCode, data)
    }

    override fun requestLayoutId(): Int {
        return R.layout.mine_fragment
    }

}
