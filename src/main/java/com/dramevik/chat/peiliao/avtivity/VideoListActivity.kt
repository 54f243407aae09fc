/*
 * Shows a list of videos passed in by the caller as a vertical, page-at-a-time feed, with one
 * shared player view moved into whichever page is selected. initView builds the pager, the adapter
 * and the player, then wires a page listener that calls onSelect. onSelect detaches the player
 * from its old page, attaches it to the visible page and loads that page's URL, through a local
 * cache proxy for http sources. Paid videos that have not been bought show a blurred cover and an
 * unlock button. The unlock flow runs a dialog, then a purchase request, and reports the unlocked
 * ids back to the caller as the activity result.
 */
package com.dramevik.chat.peiliao.avtivity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.OrientationHelper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.idialog.BaseDialogFragment
import com.galmeto.happyijkplayer.DefaultProgressController
import com.galmeto.happyijkplayer.cache.HttpProxyCacheManager
import com.galmeto.happyijkplayer.iplayer.LifecycleVideoView
import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseActivity
import com.dramevik.chat.activity.WebActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.model.WebTransportModel
import com.dramevik.chat.peiliao.dialog.UnLockedDialog
import com.dramevik.chat.peiliao.event.VipBuyEvent
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.peiliao.model.VideoListItem
import com.dramevik.chat.peiliao.view.videolist.OnViewPagerListener
import com.dramevik.chat.peiliao.view.videolist.ViewPagerLayoutManager
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_video_list.*
import kotlinx.android.synthetic.main.item_video_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoListActivity : BaseActivity() {

    /**
     * One player instance for the whole activity; onSelect reparents it into each selected page
     * rather than creating one per item.
     */
    private lateinit var player: LifecycleVideoView
    private lateinit var controller: DefaultProgressController
    private lateinit var videoAdapter: VideoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so VipBuyEvent reaches onAlbumChange only
        // while the activity exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_video_list)
        initView()
        // setWidowStyle reads player.isFullScreen, so it must run after initView has assigned the
        // lateinit player.
        setWidowStyle()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @TargetApi(21)
    private fun setWidowStyle() {
        // Lets content draw under the status bar and makes the bar transparent, but only when the
        // player is not already full screen.
        if (!player.isFullScreen) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            //状态栏透明
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    private lateinit var mLayoutManager: ViewPagerLayoutManager
    /**
     * Starting page taken from the intent, defaulting to 0.
     */
    private var index: Int = 0

    private fun initView() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        val videos = intent.getParcelableArrayListExtra<VideoListItem>(KEY_VIDEOS)
        index = intent.getIntExtra(KEY_POSITION, 0)
        mLayoutManager = ViewPagerLayoutManager(this@VideoListActivity, OrientationHelper.VERTICAL)
        videoAdapter = VideoAdapter()
        // Load-more is off because the caller supplies the whole list up front.
        videoAdapter.setEnableLoadMore(false)
        recycler.layoutManager = mLayoutManager
        recycler.adapter = videoAdapter
        videoAdapter?.setNewData(videos)

        //创建播放器
        player = LayoutInflater.from(this@VideoListActivity)
            .inflate(R.layout.view_player, rlContent, false) as LifecycleVideoView
        // Ties the player to this activity's lifecycle events.
        lifecycle.addObserver(player)
        controller = DefaultProgressController(this@VideoListActivity)
        player.setController(controller)
        val listener = object : OnViewPagerListener {
            override fun onInitComplete() {
            }

            var lastRelease = -1
            // Remembers the last selected page so repeated reports for the same page don't restart
            // playback; selecting 3 twice calls onSelect only once.
            var lastSelected = -1
            override fun onPageRelease(isNext: Boolean, position: Int) {
                if (lastRelease != position) {
                    lastRelease = position
                }
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                if (position != lastSelected) {
                    onSelect(position, isBottom)
                }
                lastSelected = position
            }
        }
        mLayoutManager.setOnViewPagerListener(
            listener
        )

        // The first selection runs in post so it happens after the scroll has been laid out, when
        // the target page is attached.
        recycler.scrollToPosition(index)
        recycler.post {
            onSelect(index, true)
            // Seeds lastSelected so the listener's own report for this page is skipped rather than
            // loading the video again.
            listener.lastSelected = index
        }
    }

    /**
     * Uses the first attached child of the recycler as the current page.
     */
    private fun onSelect(position: Int, isBottom: Boolean) {
        player?.let {
            (it.parent as ViewGroup?)?.also { parent ->
                player.releasePlayer()
                // The player is released and removed from its old page before being added to the
                // new one, because a view can have only one parent.
                parent.removeView(player)
            }
        }
        (recycler.getChildAt(0) as ViewGroup?)?.also { parent ->
            parent.addView(player, 0)
            // Adds the player at child index 0, so the page's own views are drawn over it. A video
            // with is_pay "1" and is_buy "0" gets a cover blurred with radius 11 and no play
            // button.
            if (videoAdapter.data[position].is_pay == "1" && videoAdapter.data[position].is_buy == "0") {
                GlideHelper.loadBlur2(controller.imageView(), videoAdapter.data[position].cover, 11)
                controller.playButton().visibility = View.GONE
            } else {
                GlideHelper.loadImage(controller.imageView(), videoAdapter.data[position].cover)
                controller.playButton().visibility = View.VISIBLE
            }
            val url = videoAdapter.data[position].url
            // Http URLs are rewritten to the cache proxy's URL so the video goes through the
            // proxy; any other URL is passed to the player unchanged.
            if (url.startsWith("http")) {
                val proxyCacheManager = HttpProxyCacheManager.getHttpProxyCacheManager()
                val proxy = proxyCacheManager.getProxy(App.context)
                val proxyURL = proxy.getProxyUrl(url)
                player.setUp(proxyURL, null)
            } else
                player.setUp(url, null)
        }
    }

    /**
     * Ids unlocked during this session, sent back under "key_result" after each successful
     * purchase.
     */
    var listHasLocked: ArrayList<String> = ArrayList()

    companion object {
        private const val KEY_VIDEOS = "key_videos"
        private const val KEY_POSITION = "key_position"
        fun start(context: Context, videos: ArrayList<VideoListItem>, position: Int) {
            val starter = Intent(context, VideoListActivity::class.java)
            starter.putExtra(KEY_POSITION, position)
            starter.putParcelableArrayListExtra(KEY_VIDEOS, videos)
            context.startActivity(starter)
        }

        // Same extras as start, but launched for a result so the caller receives listHasLocked.
        fun startForResult(context: Activity, videos: ArrayList<VideoListItem>, position: Int, reqCod: Int) {
            val starter = Intent(context, VideoListActivity::class.java)
            starter.putExtra(KEY_POSITION, position)
            starter.putParcelableArrayListExtra(KEY_VIDEOS, videos)
            context.startActivityForResult(starter, reqCod)
        }
    }

    @Subscribe
    fun onAlbumChange(event: VipBuyEvent) {
        // Rebinds every item so the unlock tips pick up the user's new membership values after a
        // VIP purchase.
        videoAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Back first leaves full screen. Only a second press releases the player and closes the
        // activity.
        if (player.isFullScreen) {
            player.exitFullScreen()
            return
        }
        player.release()
        super.onBackPressed()
    }

    inner class VideoAdapter : BaseQuickAdapter<VideoListItem, BaseViewHolder>(R.layout.item_video_list, ArrayList()) {

        /**
         * Membership values are read from App.newUserInfo on every bind, which is why a full
         * notifyDataSetChanged refreshes them.
         */
        override fun convert(helper: BaseViewHolder, item: VideoListItem) {
            val free = App.newUserInfo.free
            val member_level = App.newUserInfo.member_level
            val pay_amount = item.pay_amount
            // Kept as a lambda so the purchase callback can rerun it. It always sets tvTittle1 to
            // the price first. For member_level > 0 it then overwrites tvTittle1 with the free
            // count, so free 3 shows the count text with "3"; otherwise it fills tvTittle2.
            val tip = {
                helper.itemView.tvTittle1.text = String.format(mContext.getString(R.string.unlock_price), pay_amount)
                if (member_level > 0) {
                    helper.itemView.tvTittle1.text = String.format(mContext.getString(R.string.tip_vip_unlock_count), free.toString())
                } else {
                    helper.itemView.tvTittle2.text = mContext.getString(R.string.tip_vip_unlock)
                }
                if (item.is_pay == "1" && item.is_buy == "0") {
                    helper.itemView.btn_unlocked.visibility = View.VISIBLE
                }else{
                    helper.itemView.btn_unlocked.visibility = View.GONE
                }
            }
            tip()
            helper.itemView.btn_unlocked.setOnClickListener {
                // Purchase request, deferred until the dialog confirms with 1 or 2.
                val call: () -> Unit = {
                    HttpAction.getInstance().buyAnchorResource(item.anchorId, item.id, "video", HttpMonitor<AnchorInfo>(
                        this@VideoListActivity,
                        AnchorInfo::class.java,
                        {
                            controller.playButton().visibility = View.VISIBLE
                            controller.imageView().visibility = View.GONE
                            // Marking the item bought makes the tip rerun below hide btn_unlocked.
                            // A later onSelect on this item then shows the clear cover and play
                            // button.
                            item.is_buy = "1"

                            listHasLocked.add(item.id)
                            val intent = Intent()
                            intent.putStringArrayListExtra("key_result", listHasLocked)
                            // The result is replaced after each purchase with the full accumulated
                            // id list.
                            setResult(Activity.RESULT_OK, intent)
                            tip.invoke()
                        },
                        {
                            // A toast is shown only when the error message is non-empty.
                            val errMsg = HttpMonitor.getErrorMsg(it)
                            if (!TextUtils.isEmpty(errMsg)) {
                                ToastUtils.showToast(mContext, errMsg)
                            }
                        }
                    ))
                }

                // A null price is passed as an empty string.
                val newInstance = UnLockedDialog.newInstance(free, member_level, pay_amount ?: "")
                newInstance.mDefaultListener = object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        super.onDialogPositiveClick(dialog, any)
                        // Dialog codes: 1 or 2 buy this video, 3 opens the VIP web page for the
                        // logged-in user, and any other value does nothing.
                        if (any is Int) {
                            when (any) {
                                1, 2 -> {
                                    call.invoke()
                                }
                                3 -> {
                                    val model = WebTransportModel()
                                    model.url = AppConfig.vipWebUrl
                                    model.uid = App.loginInfo.uid
                                    WebActivity.startWebActivity(this@VideoListActivity, model)
                                }
                            }
                        }
                    }
                }
                newInstance.show(supportFragmentManager)
            }
        }


    }

    override fun attachBaseContext(newBase: Context) {
        // AUDIO_SERVICE lookups made through this activity are answered by the application
        // context; every other service lookup goes through the normal path.
        super.attachBaseContext(object : ContextWrapper(newBase) {
            override fun getSystemService(name: String): Any? {
                return if (Context.AUDIO_SERVICE == name) {
                    applicationContext.getSystemService(name)
                } else super.getSystemService(name)
            }
        })
    }

}
