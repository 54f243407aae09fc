/*
 * Shows one person's profile page, chosen by the uid passed in the launching Intent, and starts
 * chats, gifts, follows, reports and video calls from it. onCreate reads the extras, wires
 * adapters and listeners in initView, then loads the share QR code. onResume refetches the profile
 * each time, and updateView fills either the anchor layout or the plain-user layout. Most click
 * handlers read the cached anchorInfo field and do nothing until a fetch has succeeded. Video
 * calls run checkGoToVideoChat, then either a preview activity or a recharge page, each started
 * for a result that onActivityResult handles before passing every result on to UMShareAPI.
 */
package com.dramevik.chat.peiliao.avtivity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.PopupWindowCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.opensource.svgaplayer.SVGAParser
import com.quararen.ut.SpUtil
import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseActivity
import com.dramevik.chat.activity.PrivateChatActivity
import com.dramevik.chat.activity.WebActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.model.PrivateChatListModel
import com.dramevik.chat.model.WebTransportModel
import com.dramevik.chat.peiliao.MediaRecorderUtil
import com.dramevik.chat.peiliao.adapter.AnchorInfoCircleAdapter
import com.dramevik.chat.peiliao.adapter.AnchorPhotoAdapter
import com.dramevik.chat.peiliao.adapter.AnchorVideoAdapter
import com.dramevik.chat.peiliao.circle.CircleActivity
import com.dramevik.chat.peiliao.dialog.RecommendDialog
import com.dramevik.chat.peiliao.ext.brithdayToAge
import com.dramevik.chat.peiliao.http.HTTP_CODE_INSUFFICIENT
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.http.toas
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.peiliao.model.RqCode
import com.dramevik.chat.peiliao.model.VideoListItem
import com.dramevik.chat.peiliao.view.FlowLayout
import com.dramevik.chat.peiliao.view.TagAdapter
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.SharedPreferencesTool
import com.dramevik.chat.utils.TCUtils
import com.dramevik.chat.view.CommDialog
import com.dramevik.chat.view.LoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.UMShareAPI
import com.telmevik.web.handle.HttpBusinessCallback
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import kotlinx.android.synthetic.main.activity_anchor_info.*

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class AnchorInfoActivity : BaseActivity() {

    /**
     * Built lazily from the base class's mContext, so no parser exists until the first access.
     */
    internal val parser: SVGAParser by lazy {
        SVGAParser(mContext)
    }

    /**
     * Holds the Intent extra keys read in onCreate and the request codes that onActivityResult
     * switches on.
     */
    companion object {
        const val KEY_ANCHOR_UID:String = "anchorUid"
        const val KEY_PUB_ID:String = "key_pub_id"
        const val KEY_IS_NEW:String = "is_new"
        const val FIRST_CHARGE_CODE = 789
        /**
         * Request code for the recharge web page; any result with this code triggers a balance
         * request through getUserMoney.
         */
        const val RECHARGE_CODE = 123
        /**
         * Request code given to both chat preview activities; only a RESULT_OK coming back under
         * it opens the RecommendDialog.
         */
        const val REFULSE_CODE = 456
        const val MIN_MIN_TO_CHAT = 1
        /**
         * Passes only the uid, so pubId stays "0" and isNewVersionAnchor falls back to true in
         * onCreate.
         */
        fun start(context: Context,anchorUid: String){
            val intent = Intent(context,AnchorInfoActivity::class.java)
            intent.putExtra(KEY_ANCHOR_UID,anchorUid)
            context.startActivity(intent)
        }

        /**
         * pubId ends up in ViewerChatCPrewActivity.start when a video call goes ahead.
         */
        fun start(context: Context,anchorUid: String,pubId:String){
            val intent = Intent(context,AnchorInfoActivity::class.java)
            intent.putExtra(KEY_ANCHOR_UID,anchorUid)
            intent.putExtra(KEY_PUB_ID,pubId)
            context.startActivity(intent)
        }

        /**
         * The flag is read back into isNewVersionAnchor and passed to getProfileHomePage on every
         * fetch.
         */
        fun start(context: Context,anchorUid: String,is_new:Boolean){
            val intent = Intent(context,AnchorInfoActivity::class.java)
            intent.putExtra(KEY_ANCHOR_UID,anchorUid)
            intent.putExtra(KEY_IS_NEW,is_new)
            context.startActivity(intent)
        }

        /**
         * The result under request code 200 goes to the calling Activity. On API 21 and above,
         * cover becomes a shared element matched by the transition name "image".
         */
        fun start(context: Activity,anchorUid: String,cover: ImageView?){

            val intent = Intent(context,AnchorInfoActivity::class.java)
            intent.putExtra(KEY_ANCHOR_UID,anchorUid)
            if (Build.VERSION.SDK_INT >= 21) {
                val options = ActivityOptions.makeSceneTransitionAnimation(context, cover, "image")
                context.startActivityForResult(intent, 200, options.toBundle())
            }else{
                context.startActivityForResult(intent, 200)
            }
        }
    }

    /**
     * Last successfully fetched profile. It is null until the first fetch succeeds, and every
     * click handler that needs profile data checks it or relies on it.
     */
    internal var anchorInfo : AnchorInfo? = null
    private lateinit var photoAdapter:AnchorPhotoAdapter
    private lateinit var videoAdapter:AnchorVideoAdapter
    private lateinit var circleAdapter:AnchorInfoCircleAdapter
    /**
     * The same list instance backs photoAdapter. updateView clears it, refills it in place and
     * then notifies the adapter, so it must never be replaced by a new list.
     */
    private val anchorPhotos = arrayListOf<AnchorInfo.PhotosBean>()
    /**
     * Backs videoAdapter the same way anchorPhotos backs photoAdapter. The video click handler
     * also rebuilds its playlist from this list.
     */
    private val anchorVideos = arrayListOf<AnchorInfo.VideosBean>()
    internal val rxPermissions by lazy {
        RxPermissions(this)
    }
    /**
     * Set while a voice clip is playing and reset to null by the player's finish callback, so
     * onDestroy only releases a player that is still active.
     */
    internal var mediaRecorderUtil: MediaRecorderUtil? = null
    /**
     * Compared with the logged-in uid to hide self-directed controls such as the bottom bar and
     * the pull button.
     */
    internal var anchorUid:String = ""
    /**
     * QR code URL shown in shareView. It starts from the value cached in preferences and is
     * replaced when the server answers.
     */
    private var rqCode = ""
    /**
     * Stays "0" unless the launching Intent carried KEY_PUB_ID.
     */
    private var pubId = "0"
    private var isNewVersionAnchor = true

    /**
     * setContentView must run before initView, because the synthetic view properties it uses
     * resolve against the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNoStatusBarBlack()
        setContentView(R.layout.activity_anchor_info)
        // Every start overload in the companion puts this extra.
        anchorUid = intent.getStringExtra(KEY_ANCHOR_UID)
        if (intent.hasExtra(KEY_PUB_ID)){
            pubId =  intent.getStringExtra(KEY_PUB_ID)
        }
        // Defaults to true when the launcher did not send KEY_IS_NEW.
        isNewVersionAnchor = intent.getBooleanExtra(KEY_IS_NEW,true)
        initView()
        fetcherRqCode()
    }

    /**
     * The profile is refetched on every resume, so follow state, fans and media refresh after
     * returning from chat, report or list screens.
     */
    override fun onResume() {
        super.onResume()
        fetcherData()
    }

    /**
     * Shows the cached code from the "Config" preferences at once. A successful request then
     * overwrites both the cache and the view, so the next launch starts from the newer value.
     */
    private fun fetcherRqCode() {
        rqCode = SharedPreferencesTool.getStringValue(this,"Config","rqcode")
        shareView.setRqCode(rqCode)
        HttpAction.getInstance().getShareQrcode(HttpMonitor<RqCode>(this,RqCode::class.java,{
            rqCode = it.url
            SharedPreferencesTool.putValue(this,"Config","rqcode",rqCode)
            shareView.setRqCode(rqCode)
        }))
    }

    /**
     * Success hands the parsed profile to updateView. Failure shows a toast only when HttpMonitor
     * yields a non-empty message; otherwise it stays silent.
     */
    private fun fetcherData() {
        HttpAction.getInstance().getProfileHomePage(anchorUid,isNewVersionAnchor
                ,HttpMonitor<AnchorInfo>(this, AnchorInfo::class.java, {
            updateView(it)
        },{
            HttpMonitor.getErrorMsg(it).takeIf { !it.isNullOrEmpty() }?.apply {
                Toast.makeText(this@AnchorInfoActivity,this,Toast.LENGTH_SHORT).show()
            }
        }))
    }



    private fun initView() {
        photoAdapter = AnchorPhotoAdapter(this,anchorPhotos)
        videoAdapter = AnchorVideoAdapter(this,anchorVideos)
        circleAdapter = AnchorInfoCircleAdapter()
        // Builds a fresh playlist from all of anchorVideos, which holds at most four items,
        // converting ids and flags to strings. Adapter positions and playlist indexes match
        // because both come from the same list.
        videoAdapter.onItemClickListener = object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val videoList = arrayListOf<VideoListItem>().apply {
                    this@AnchorInfoActivity.anchorVideos.forEach{
                        val bean = VideoListItem()
                        bean.cover = it.cover_path
                        bean.url = it.path
                        bean.id = it.id.toString()
                        bean.is_buy =  "${it.is_buy}"
                        bean.is_pay =  "${it.is_pay}"
                        bean.pay_amount =  it.pay_amount
                        bean.anchorId =  "${this@AnchorInfoActivity.anchorUid}"
                        add(bean)
                    }
                }
                VideoListActivity.start(this@AnchorInfoActivity,videoList,position)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {

                return false
            }
        }

        // map is used only for its side effect. It stamps anchorUid onto each PhotosBean shared
        // with the adapter, then copies them into the list handed to the viewer.
        photoAdapter.onItemClickListener = object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                PhotoListActivity.start(this@AnchorInfoActivity,
                        arrayListOf<AnchorInfo.PhotosBean>().apply {
                            anchorPhotos.map {
                                it.anchorId = this@AnchorInfoActivity.anchorUid
                                add(it)
                            }
                        },position)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {

                return  false
            }
        }

        // A "photo" type opens a one-item photo list; every other type is treated as a video. Lock
        // and buy flags become the pay and buy fields, as 1/0 ints for photos and "1"/"0" strings
        // for videos.
        circleAdapter.setOnItemClickListener{ adapter, view, i ->
            val item = circleAdapter.data[i]
            if (item.type == "photo") {
                PhotoListActivity
                        .start(mContext, arrayListOf<AnchorInfo.PhotosBean>().apply {
                            add(AnchorInfo.PhotosBean().apply {
                                id = item.res_id
                                is_pay = if (item.isIs_lock) 1 else 0
                                is_buy = if (item.isIs_buy) 1 else 0
                                path = item.path
                                pay_amount = ""
                                anchorId = this@AnchorInfoActivity.anchorUid
                            })
                        },0)
            }else{
                VideoListActivity.start(this, arrayListOf<VideoListItem>().apply {
                    add(VideoListItem().apply {
                        cover = item.path
                        // The single path value serves as both the cover image and the playback
                        // URL.
                        url = item.path
                        id = item.res_id
                        is_buy = if (item.isIs_buy) "1" else "0"
                        is_pay = if (item.isIs_lock) "1" else "0"
                        pay_amount = "1"
                        anchorId = this@AnchorInfoActivity.anchorUid
                    })
                },0)
            }
        }

        recyCircle.adapter = circleAdapter
        recyAnchorPhoto.adapter = photoAdapter
        recyAnchorVideo.adapter = videoAdapter

        // With nested scrolling off, the grids do not scroll on their own and move with
        // scrollAnchorInfo instead.
        recyAnchorPhoto.isNestedScrollingEnabled = false
        recyAnchorVideo.isNestedScrollingEnabled = false
        recyCircle.isNestedScrollingEnabled = false

        // Four columns per grid, which matches the at-most-four items updateView keeps for photos
        // and videos.
        recyAnchorPhoto.layoutManager = GridLayoutManager(this,4)
        recyAnchorVideo.layoutManager = GridLayoutManager(this,4)
        recyCircle.layoutManager = GridLayoutManager(this,4)

        recyAnchorPhoto.addItemDecoration(GridItemDecoration())
        recyAnchorVideo.addItemDecoration(GridItemDecoration())
        recyCircle.addItemDecoration(GridItemDecoration())


        // Each click builds a new player for the profile's audio path, which is null when the
        // profile has none or no profile is loaded yet.
        rlAnchorVoice.setOnClickListener {
            val url = anchorInfo?.profile?.audio?.path
            mediaRecorderUtil = MediaRecorderUtil(this)
                    .setFinishListener(object : MediaRecorderUtil.Callback{
                        override fun onStop(path: String?) {
                            mediaRecorderUtil = null
                        }


                    }).also {
                        it.startPlay(url) {
                        }
                    }

        }
        ivBack.setOnClickListener { onBackPressed() }
        ivFunMenu.setOnClickListener { showFuncPopuwindow() }
        ivShare.setOnClickListener {
            anchorInfo?.apply {
                ShareClickListener(this@AnchorInfoActivity).onClick(it)
            }

        }

        // Chatting with yourself is refused by comparing the profile uid with the string form of
        // App.newUserInfo?.uid. tvSendGift below opens the same chat and differs only in passing
        // true as the last flag.
        tvPrivateChat.setOnClickListener {
            anchorInfo?.also {
               if (it.profile?.uid == "${App.newUserInfo?.uid}"){
                   Toast.makeText(this, getString(R.string.tip_can_not_call_self), Toast.LENGTH_SHORT).show()
                   return@also
               }
                PrivateChatActivity.startTo(this, PrivateChatListModel().apply {
                    peer = it.profile.uid
                    userName = it.profile.nickname
                    faceUrl = it.profile.cover
                }, 0, false)
            }

        }

        tvSendGift.setOnClickListener {
            anchorInfo?.also {
                if (it.profile?.uid == "${App.newUserInfo?.uid}"){
                    Toast.makeText(this, getString(R.string.tip_can_not_call_self), Toast.LENGTH_SHORT).show()
                    return@also
                }
                PrivateChatActivity.startTo(this, PrivateChatListModel().apply {
                    peer = it.profile.uid
                    userName = it.profile.nickname
                    faceUrl = it.profile.cover
                }, 0, true)
            }
        }

        flStartVideoChat.setOnClickListener {
            checkGoToVideoChat()
        }

        tvMorePhoto.setOnClickListener { UserVideoPhotoActivity.start(this,"photo",anchorUid) }
        tvMoreVideo.setOnClickListener { UserVideoPhotoActivity.start(this,"video",anchorUid) }

        // The label text set in updateView acts as the state: once it equals R.string.liaoed the
        // click sends nothing. A successful pull swaps tvLiao for tvLiaoed.
        liaoYiLiao.setOnClickListener {
            if (!tvLiao.text.equals(getString(R.string.liaoed))) {
                anchorInfo?.also {
                    HttpAction.getInstance()
                            .pullAnchor(it.profile.uid,
                                    HttpMonitor<Any>(this, Any::class.java, {
                                        tvLiao.visibility = View.GONE
                                        tvLiaoed.visibility = View.VISIBLE
                                    },{
                                        it?.let { map -> map.toas(this@AnchorInfoActivity) }
                                    }))
                }
            }
        }


        ivHeader.setOnClickListener {
            anchorInfo?.also {
                // Only one's own avatar may be replaced from the viewer.
                PictureViewer.start(this,it.profile.avatar,"",anchorUid == "${App.getUid()}")
            }
        }

        ivUserAvatar.setOnClickListener {
            anchorInfo?.also {
                // Only one's own avatar may be replaced from the viewer.
                PictureViewer.start(this,it.profile.avatar,"",anchorUid == "${App.getUid()}")
            }
        }

        // tvFollowed is visible while following, so clicking it unfollows (false), and clFollow
        // follows (true).
        tvFollowed.setOnClickListener {
            onFollowClick(false)
        }

        clFollow.setOnClickListener {
            onFollowClick(true)
        }

        tvCircle.setOnClickListener {
            CircleActivity.start(this,anchorUid)
        }


        tvFollowAndFans.setOnClickListener {
            FansOrFollowListActivity.start(anchorUid,this,"FansListFragment")
        }

        // The call and chat bar is hidden when the page shows the logged-in user's own profile.
        if (anchorUid == "${App.getUid()}"){
            llBottomBar.visibility = View.GONE
        }else{
            llBottomBar.visibility = View.VISIBLE
        }

        // alpha is scrollY divided by 80% of the header height. For a 500 px header, scrollY 200
        // gives 0.5 and 360 gives exactly 0.9, which is kept. 361 gives 0.9025, which snaps to
        // 1.0. Only at 1.0 do the title appear and the icons switch to their "1" variants; below
        // that the title is forced back to 0.
        scrollAnchorInfo.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            var alpha = scrollY / (clHeadCollap.height * 0.8) * 1.0
            if (alpha > 0.9) alpha = 1.0
            barBg.alpha  = alpha.toFloat()
            tvTittle.alpha  = alpha.toFloat()
            if (alpha == 1.0){
                tvTittle.alpha = alpha.toFloat()
                ivBack.setImageResource(R.drawable.nav_btn_back1_n)
                ivFunMenu.setImageResource(R.drawable.nav_btn_more1_n)
                ivShare.setImageResource(R.drawable.nav_btn_share1_n)
            }else{
                tvTittle.alpha = 0f
                ivBack.setImageResource(R.drawable.nav_btn_back_n)
                ivFunMenu.setImageResource(R.drawable.nav_btn_more_n)
                ivShare.setImageResource(R.drawable.nav_btn_share_n)
            }
        }
    }

    /**
     * isFollow true asks the server to follow. On success the two follow controls swap visibility
     * locally, without waiting for the next fetch; on failure the error map is passed to toas.
     */
    private fun onFollowClick(isFollow : Boolean) {
        HttpAction.getInstance().followUser(App.loginInfo.uid,anchorUid,isFollow,HttpMonitor<Any>(this,Any::class.java,{
            if (isFollow){
                tvFollowed.visibility = View.VISIBLE
                clFollow.visibility = View.GONE
            }else{
                clFollow.visibility = View.VISIBLE
                tvFollowed.visibility = View.GONE
            }
        },{
            it?.let { it.toas(this) }
        }))
    }

    /**
     * Stores the profile before anything else, so the click handlers that read anchorInfo work as
     * soon as the page has data. shareView gets the same data for the share image.
     */
    @SuppressLint("SetTextI18n")
    private fun updateView(anchorInfo: AnchorInfo) {
        this.anchorInfo = anchorInfo
        shareView.setDate(anchorInfo)
        //体验视频相关
        if (anchorInfo.isIs_buy_experience  && !anchorInfo.isIs_used_experience){
            llStartVideoChatExp.visibility = View.VISIBLE
            llStartVideoChat.visibility = View.GONE
        }else{
            llStartVideoChatExp.visibility = View.GONE
            llStartVideoChat.visibility = View.VISIBLE
        }


        // Anchors use rootAnchor with media grids, tags and circle; other users get the smaller
        // rootUser layout.
        if (anchorInfo.profile.isIs_anchor) {
            rootUser.visibility = View.GONE
            rootAnchor.visibility = View.VISIBLE
            tvTittle.text = anchorInfo.profile.nickname
            if (!TextUtils.isEmpty("${anchorInfo.profile?.audio?.time}") && !TextUtils.isEmpty(anchorInfo.profile?.audio?.path)) {
                rlAnchorVoice.visibility = View.VISIBLE
                tvAnchorVoice.text = anchorInfo.profile.audio.time.toString()
                // The second assignment wins and appends a double quote after the duration, so a
                // time of 15 shows as 15".
                tvAnchorVoice.text = anchorInfo.profile.audio.time.toString()+"\""
            } else {
                rlAnchorVoice.visibility = View.GONE
            }
            tvName.text = anchorInfo.profile.nickname
            if (!TextUtils.isEmpty(anchorInfo.profile.sign)) {
                tvSign.visibility = View.VISIBLE
                tvSign.text = "“" + anchorInfo.profile.sign + "”"
            } else {
                tvSign.visibility = View.GONE
            }
            // "1" shows online, "2" shows busy, and "0" or any other value shows offline with the
            // grey badge.
            when (anchorInfo.profile.line_status) {
                "1" -> {
                    clOnlineStatus.background = resources.getDrawable(R.drawable.shape_15b14c_9radius)
                    tvOnlineStatus.text = getString(R.string.online)
                }
                "2" -> {
                    clOnlineStatus.background = resources.getDrawable(R.drawable.shape_fe4c43_9radius)
                    tvOnlineStatus.text = getString(R.string.busy)
                }
                "0" -> {
                    clOnlineStatus.background = resources.getDrawable(R.drawable.shape_d0d0d0_9radius)
                    tvOnlineStatus.text = getString(R.string.offline)
                }
                else ->{
                    clOnlineStatus.background = resources.getDrawable(R.drawable.shape_d0d0d0_9radius)
                    tvOnlineStatus.text = getString(R.string.offline)
                }
            }


            // vip_level 1 shows the gold icon, any higher level shows platinum, and 0 or below
            // hides the icon.
            if (anchorInfo.base.vip_level > 0){
                ivVipLevel.visibility = View.VISIBLE
                if (anchorInfo.base.vip_level  == 1){
                    ivVipLevel.setImageResource(R.drawable.avatar_icon_gold_n)
                }else{
                    ivVipLevel.setImageResource(R.drawable.avatar_icon_platinum_n)
                }
            }else{
                ivVipLevel.visibility = View.GONE
            }
            if (anchorInfo.isIs_follow){
                tvFollowed.visibility = View.VISIBLE
                clFollow.visibility = View.GONE
            }else{
                clFollow.visibility = View.VISIBLE
                tvFollowed.visibility = View.GONE

            }

            tvFollowAndFans.text = "${anchorInfo.profile.fans}"
            tvAnchorPrice.text = "${anchorInfo.profile.price}"

            GlideHelper.loadDefultImage(ivHeader, anchorInfo.profile.avatar, R.drawable.default_circle_head)
            GlideHelper.loadBlurDefault(ivCover, anchorInfo.profile.cover, 5)
            // The pull button is hidden on one's own profile. Otherwise its label follows is_pull,
            // and the click handler reads that label.
            if (anchorUid ==App.loginInfo.uid){
                liaoYiLiao.visibility = View.INVISIBLE
                tvLiao.visibility = View.INVISIBLE
            }else{
                liaoYiLiao.visibility = View.VISIBLE
                tvLiao.text = getString(if (anchorInfo.isIs_pull) R.string.liaoed else R.string.liao_)
                tvLiao.visibility = View.VISIBLE
            }

            // Only indexes 0 to 3 are copied, so at most four photos show; a list of six keeps the
            // first four. A null list leaves anchorPhotos empty, and the placeholder shows
            // instead.
            anchorPhotos.clear()
            anchorInfo.photos?.apply {
                indices.forEach {
                    if (it<=3){
                        anchorPhotos.add(get(it))
                    }
                }
            }
            if (anchorPhotos.isEmpty()){
                llAnchorPhoto.visibility = View.GONE
                ivNoPhoto.visibility = View.VISIBLE
            }else{
                llAnchorPhoto.visibility = View.VISIBLE
                ivNoPhoto.visibility = View.GONE
            }
            anchorVideos.clear()
            anchorInfo.videos?.apply {
                indices.forEach {
                    if (it<=3){
                        anchorVideos.add(get(it))
                    }
                }
            }
            // The "more" links follow the server flags, not the number of items received.
            tvMoreVideo.visibility = if (anchorInfo.isVideo_is_more) View.VISIBLE else View.INVISIBLE
            tvMorePhoto.visibility = if (anchorInfo.isPhoto_is_more) View.VISIBLE else View.INVISIBLE
            if (anchorVideos.isEmpty()){
                ivNoVideo.visibility = View.VISIBLE
                llVideoContent.visibility = View.GONE
            }else{
                ivNoVideo.visibility = View.GONE
                llVideoContent.visibility = View.VISIBLE
            }

            photoAdapter.notifyDataSetChanged()
            videoAdapter.notifyDataSetChanged()


            // Each flow layout allows at most one selected tag.
            flowShareAnchorInfo.setMaxSelectCount(1)
            flowShareAnchorTag.setMaxSelectCount(1)

           // Tags are added in a fixed order (ID, city, age, constellation, gender), and any empty
           // field is skipped. Age is passed through brithdayToAge before display.
           val tagList =  arrayListOf<String>().apply {
                if (!TextUtils.isEmpty(anchorInfo.profile.uid)) {
                    add("ID："+anchorInfo.profile.uid)
                }
                if (!TextUtils.isEmpty(anchorInfo.base.city)) {
                    add(anchorInfo.base.city)
                }
                if (!TextUtils.isEmpty(anchorInfo.base.age)) {
                    add(anchorInfo.base.age.toString().brithdayToAge())
                }
                if (!TextUtils.isEmpty(anchorInfo.base.constellation)) {
                    add(anchorInfo.base.constellation)
                }
                if (!TextUtils.isEmpty(anchorInfo.base.gender)) {
                    add(anchorInfo.base.gender)
                }
            }

            // The circle list is cleared before a non-empty friend list replaces it, so a refresh
            // with no friends leaves the grid empty behind its placeholder.
            circleAdapter.data.clear()
            if(anchorInfo.friend != null && !anchorInfo.friend.isNullOrEmpty()){
                llAnchorCirCle.visibility = View.VISIBLE
                ivNoCircle.visibility = View.GONE
                circleAdapter.setNewData(anchorInfo.friend)
            }else{
                ivNoCircle.visibility = View.VISIBLE
                llAnchorCirCle.visibility = View.GONE
            }
            circleAdapter.notifyDataSetChanged()

            flowShareAnchorInfo.adapter = AnchorTagAdapter(tagList)
            // When tags is null, the tag flow layout keeps whatever adapter an earlier refresh
            // set.
            if (anchorInfo.tags != null){
                flowShareAnchorTag.adapter = AnchorInfoAdapter(anchorInfo.tags)
            }

            // The new-fans badge appears only on one's own profile. The current fans count is
            // saved before comparing, so each refresh compares against the previous one; for
            // example, stored 120 and now 125 shows "+5". A stored value of 0 counts as no earlier
            // record, and the return ends updateView, which has no later steps anyway.
            tvNewFans.visibility = View.GONE
            if (anchorUid == App.getUid().toString()){
              val lastFans =  SpUtil.get("new_user_info").readInt("${App.getUid()}lastFans",0)
              SpUtil.get("new_user_info").saveData("${App.getUid()}lastFans",anchorInfo.profile.fans)
                if (lastFans==0) return
                val incr = anchorInfo.profile.fans - lastFans
                if (incr > 0 || tvNewFans.visibility == View.VISIBLE){
                    tvNewFans.visibility = View.VISIBLE
                    tvNewFans.text = "+$incr"
                }
            }
        }else{
            // The plain-user layout also hides the anchor header block and shows the uid from the
            // launching Intent, not the one in the profile.
            rootUser.visibility = View.VISIBLE
            rootAnchor.visibility = View.GONE
            clAnchorTopView.visibility = View.GONE
            GlideHelper.loadDefultImage(ivUserAvatar, anchorInfo.profile.avatar, R.drawable.default_circle_head)
            tvUserName.text = anchorInfo.profile.nickname
            tvUserId.text = "ID:$anchorUid"
            if (anchorInfo.base.vip_level > 0){
                ivVipLevel.visibility = View.VISIBLE
                if (anchorInfo.base.vip_level  == 1){
                    ivUserLevel.setImageResource(R.drawable.avatar_icon_gold_n)
                }else{
                    ivUserLevel.setImageResource(R.drawable.avatar_icon_platinum_n)
                }
            }else{
                ivUserLevel.visibility = View.GONE
            }
            // With an empty sign the text is not touched and keeps whatever it held before.
            if (!TextUtils.isEmpty(anchorInfo.profile.sign)){
                tvUserSign.text = getString(R.string.ta_say)+" : \"" + anchorInfo.profile.sign+"\""
            }
            when (anchorInfo.profile.line_status) {
                "1" -> {
                    clUserOnlineStatus.background = resources.getDrawable(R.drawable.shape_15b14c_9radius)
                    tvUserOnlineStatus.text = getString(R.string.online)
                }
                "2" -> {
                    clUserOnlineStatus.background = resources.getDrawable(R.drawable.shape_fe4c43_9radius)
                    tvUserOnlineStatus.text = getString(R.string.busy)
                }
                "0" -> {
                    clUserOnlineStatus.background = resources.getDrawable(R.drawable.shape_d0d0d0_9radius)
                    tvUserOnlineStatus.text = getString(R.string.offline)
                }
                else ->{
                    clUserOnlineStatus.background = resources.getDrawable(R.drawable.shape_d0d0d0_9radius)
                    tvUserOnlineStatus.text = getString(R.string.offline)
                }
            }

        }
    }


    /**
     * The item layout's root must be a TextView, because the inflated view is cast to one before
     * the tag text is set.
     */
    inner class AnchorTagAdapter(tags: List<String>): TagAdapter<String>(tags) {
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
           return LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_info_tab,parent,false).apply {
                this as TextView
                text = t
           }
        }
    }


    /**
     * Renders the server-provided tags from anchorInfo.tags with the base-tag layout, under the
     * same TextView root requirement.
     */
    inner class AnchorInfoAdapter(tags: List<String>): TagAdapter<String>(tags) {
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_base_tab,parent,false).apply {
                this as TextView
                text = t

            }
        }
    }

    /**
     * Does nothing until a profile is loaded. The popup is 200 by 96 dp and focusable, and the
     * transparent background drawable lets outside touches dismiss it.
     */
    private fun showFuncPopuwindow() {
        if (anchorInfo == null) return
        LayoutInflater.from(this).inflate(R.layout.popupw_report_black_list, null, false).apply {
            val contentView = this
            val  window  = PopupWindow(contentView, TCUtils.dp2pxConvertInt(this@AnchorInfoActivity, 200f), TCUtils.dp2pxConvertInt(this@AnchorInfoActivity, 96f),true).apply {
             setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
                isTouchable = true
            }
            var width = ivFunMenu.width
            val reportUser = findViewById<View>(R.id.rlReportUser)
            val addBlackList =  findViewById<View>(R.id.rlAddBlackList)

            reportUser.setOnClickListener {
                window.dismiss()
                // anchorInfo was checked non-null before the popup was built.
                ReportActivity.start(this@AnchorInfoActivity,anchorInfo!!.profile.uid)
            }

            addBlackList.setOnClickListener {
                window.dismiss()
                addAnchorToBlackList()
            }

            // The x offset is the menu icon's width minus the content view's measured width, so a
            // wider popup shifts further left. For example, a 48 px icon and 600 px content give
            // -552.
            width -= contentView.measuredWidth
            PopupWindowCompat.showAsDropDown(window,ivFunMenu, width, 10, Gravity.START)
        }
    }

    /**
     * Blocks the viewed profile for the logged-in user. A success shows a toast, and a failure
     * shows HttpMonitor's message when one is present.
     */
    private fun addAnchorToBlackList() {
        anchorInfo?.also {
            HttpAction.getInstance()
                    .addUserToBlacklist(App.loginInfo.uid, it.profile.uid, HttpMonitor<Any>(this,Any::class.java,{
                        Toast.makeText(this, getString(R.string.tip_add_black_success), Toast.LENGTH_SHORT).show()
                    },{
                        HttpMonitor.getErrorMsg(it)?.apply {
                            Toast.makeText(this@AnchorInfoActivity,this,Toast.LENGTH_SHORT).show()
                        }
                    }))
        }
    }

    /**
     * A loading dialog covers the request, and the third HttpMonitor callback dismisses it. The
     * "isAnchorOpen" flag, stored in preferences named by the logged-in uid, sets the roles: when
     * true the current user is the caller and the profile owner is called, and when false the
     * roles are reversed.
     */
    internal fun checkGoToVideoChat() {
        LoadingDialog.getInstance().showLoadingDialog(this)
        val  isAnchorOpen =  SharedPreferencesTool.getBooleanValue(this,App.loginInfo.uid,"isAnchorOpen",false)

        val peiliaoCallUser = if (isAnchorOpen) "${App.newUserInfo?.uid}" else "${anchorInfo?.profile?.uid}"
        val peiliaoCalledUser = if (isAnchorOpen) "${anchorInfo?.profile?.uid}" else  "${App.newUserInfo?.uid}"
        HttpAction.getInstance().peiliaoCheck(App.loginInfo,
                peiliaoCalledUser, peiliaoCallUser,isAnchorOpen,HttpMonitor<Any>(this,Any::class.java,{
            // The flag is read again when the response arrives, and it decides between the
            // anchor-side and viewer-side preview. Both return their result under REFULSE_CODE.
            if (SharedPreferencesTool.getBooleanValue(mContext,App.loginInfo.uid,"isAnchorOpen",false)){
                LiverChatCPreviewActivity.start(this, anchorInfo!!.profile.uid,"${anchorInfo!!.profile.nickname} ${anchorInfo!!.profile.uid}",anchorInfo!!.profile.cover,isAnchorOpen, REFULSE_CODE)
            }else{
                ViewerChatCPrewActivity.start(this, anchorInfo!!.profile.uid,anchorInfo!!.profile.nickname,anchorInfo!!.profile.cover, true
                        ,pubId,REFULSE_CODE)
            }
        },{
            // Any failure other than the insufficient-balance code shows a toast, and so does any
            // failure while isAnchorOpen. Insufficient balance for a viewer instead opens the
            // recharge dialog, using the server's business message when it is non-empty.
            it?.apply {
                if (!get("key_call")?.toString().equals(HTTP_CODE_INSUFFICIENT.toString()) || isAnchorOpen) {
                    HttpMonitor.getErrorMsg(this)?.apply {
                        Toast.makeText(this@AnchorInfoActivity,this,Toast.LENGTH_SHORT).show()
                    }
                } else {
                    val businessError = get("KEY_BUSINESS_ERROR") as String
                    if (!TextUtils.isEmpty(businessError)) {
                        msgRecharge = businessError
                    }
                    rechargeCoins()
                }
            }
        },{
            LoadingDialog.getInstance().dismissLoadingDialog()
        }))
    }

    /**
     * Default recharge prompt. A server message replaces it, and the replacement stays for later
     * dialogs on this screen.
     */
    private var msgRecharge: String = "当前星币不足,点击马上充值体验精彩!"
    /**
     * Confirm opens the AppConfig.payPal page in WebActivity for a result under RECHARGE_CODE.
     * Cancel only closes the dialog.
     */
    private fun rechargeCoins() {
        CommDialog().CommDialog(this, getString(R.string.tittle_coin_not_enough), msgRecharge, false, R.color.color_ff9600, getString(R.string.dialog_confirm_gorecharge), getString(R.string.cancel), object : CommDialog.Callback {
            override fun onOK() {
                WebTransportModel().also {
                    it.url = AppConfig.payPal
                    it.title = getString(R.string.title_recharge)
                    it.uid = App.loginInfo.uid
                    WebActivity.startWebActivityForResult(this@AnchorInfoActivity, it, RECHARGE_CODE)
                }
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Every result, whatever its request code, is also passed to UMShareAPI so share callbacks
     * reach it. A new anchor picked in the RecommendDialog opens through the plain uid-only start
     * overload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode) {
            RECHARGE_CODE -> getUserMoney()

            REFULSE_CODE -> {
                if (resultCode ==  Activity.RESULT_OK){
                    RecommendDialog(this, anchorUid, object : RecommendDialog.Callback {
                        override fun onCancel() {}

                        override fun onOK(newAnchorId: String?) {
                            newAnchorId?.apply {
                                AnchorInfoActivity.start(this@AnchorInfoActivity,this)
                            }
                        }
                    }).show()
                }
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * The empty HttpBusinessCallback subclass adds no handling of its own here; the balance
     * request is only sent.
     */
    private fun getUserMoney() {
        HttpAction.getInstance().mycoinremain(AppConfig.mycoinremain, App.loginInfo, object : HttpBusinessCallback() {})
    }

    /**
     * Kotlin turns the indexed assignment into Rect.set(left, top, right, bottom), giving 2.5 dp
     * on each side and none vertically. Neighbouring cells therefore sit 5 dp apart, and views
     * without a valid layout position get no offset.
     */
    inner class GridItemDecoration: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
            val laypoint = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            if (laypoint < 0) return
            outRect[TCUtils.dp2pxConvertInt(view.context, 2.5f), 0, TCUtils.dp2pxConvertInt(view.context, 2.5f)] = 0
        }


    }

    //获取分享图
    fun getShareImgBitMap():String {
        // Enabling the cache makes drawingCache return a bitmap of shareView as it is laid out
        // now. The cache is switched off again before returning.
        shareView.isDrawingCacheEnabled = true
        shareView.buildDrawingCache()
        val obmp = shareView.drawingCache
        val baos =  ByteArrayOutputStream()
        // The snapshot is compressed to JPEG at quality 50 in memory before it is written out.
        obmp.compress(Bitmap.CompressFormat.JPEG,50,baos)
        // Uses one fixed file in the external storage root, so each call overwrites the previous
        // image.
        val path = Environment.getExternalStorageDirectory().absolutePath+"/temp.jpg";
        val file = File(path);
        try {
            file.createNewFile();
            val fos = FileOutputStream(file);
            val isBm =  ByteArrayInputStream(baos.toByteArray());

                // Copies the bytes in 100 KB chunks until read returns -1.
                val buffer =  ByteArray(1024*100);
                while (true){
                    val len = isBm.read(buffer);
                    if (len != -1){
                        fos.write(buffer,0,len);
                    }else{
                        break;
                    }
                }

            baos.close()
            isBm.close();
            fos.close();
        } catch (e:Exception) {
            e.printStackTrace();
        }
        shareView.isDrawingCacheEnabled = false
        return file.absolutePath

    }

    /**
     * Releases a voice player that is still active when the screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaRecorderUtil?.onDestroy()
    }

}
