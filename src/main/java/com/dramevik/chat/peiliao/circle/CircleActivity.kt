/*
 * Shows a paged feed of circle posts, either the general feed or the posts of one user chosen by
 * the "uid" extra. It also lets the viewer like, follow, message, delete and create posts.
 * initView reads the uid, wires the adapter callbacks, sets the header for the feed mode and
 * starts the first load through smartRefreshHelper. smartRefreshHelper calls fecthCircle for each
 * page, and fecthCircle hands the parsed list or the error back to the helper. Each row action
 * sends an HttpAction request through an HttpMonitor, and its success callback changes the
 * matching CircleModel in circleAdapter.data and then refreshes only the rows it touched.
 */
package com.dramevik.chat.peiliao.circle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.galmeto.base.refresh.SmartRefreshHelper
import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseActivity
import com.dramevik.chat.activity.PrivateChatActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.model.PrivateChatListModel
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.http.toas
import com.dramevik.chat.peiliao.model.CircleModel
import kotlinx.android.synthetic.main.activity_circle.*

import java.lang.reflect.Type

/**
 * 朋友圈
 */
class CircleActivity : BaseActivity() {

    /**
     * Assigned in initView before the first fetch, and used later by the fecthCircle callbacks, so
     * no page load may start before initView runs.
     */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<CircleModel>
    /**
     * An empty value means the general feed. Any other value limits the feed to that user and is
     * also sent as the target uid in getFriendCircle.
     */
    private var uid = ""
    private val parser :SVGAParser by lazy {
        SVGAParser(mContext)
    }

    /**
     * Lazy, so the adapter takes uid at its first access. That first access is in initView, after
     * uid is read from the intent. Touching circleAdapter any earlier would fix an empty uid into
     * the adapter.
     */
    private val circleAdapter by lazy {
        CircleAdapter(uid)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle)
        initView()
    }

    private fun initView() {
        // A missing extra leaves uid as "", which selects the general feed in the title branch
        // below.
        intent.getStringExtra("uid")?.let {
            uid = it
        }
        ivCircleCreate.setOnClickListener {
            showCircleCreatePoppuw()
        }
        recycler_view.layoutManager = CircleLayoutManagerWrap(this)
        recycler_view.adapter = circleAdapter
        (recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The helper owns paging, pull-to-refresh and the empty view. It asks for pages through
        // the lambda below, and its results come back through onFetchDataFinish or
        // onFetchDataError.
        smartRefreshHelper = SmartRefreshHelper(
            circleAdapter,
            recycler_view,
            refresh_layout,
            emptyView,
            1,
            true,
            object : Function1<Int, Unit> {
                override fun invoke(page: Int) {
                    fecthCircle(page)
                }
            })
        // Sends at most one request per post from this screen. Once is_pull is true, later taps
        // return at once.
        circleAdapter.liaoCall = liaoCall@{ pos, view,svg ->
            if( (circleAdapter.data[pos] as CircleModel).is_pull){
                return@liaoCall
            }

            // On success the post is marked is_pull, and its pull_nums string is parsed, raised by
            // one and stored back, for example "4" becomes "5". The row is redrawn, and then the
            // animation plays on the svg view the adapter passed in.
            val intance = HttpMonitor<Any>(this, Any::class.java, {
                (circleAdapter.data[pos] as CircleModel).is_pull = true
                (circleAdapter.data[pos] as CircleModel).pull_nums =
                    ((circleAdapter.data[pos] as CircleModel).pull_nums.toInt() + 1).toString()
                circleAdapter.notifyItemChanged(pos)
                parser.parse("liao.svga",object :SVGAParser.ParseCompletion{
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        svg.setImageDrawable(drawable)
                        svg.startAnimation()
                    }

                    // A parse failure is ignored, and the counter and flag are already updated.
                    override fun onError() {

                    }

                })
            }, {
                if (it != null) {
                    it.toas(this)
                }
            })
            HttpAction.getInstance()
                .pullFriendCircle(App.getUid().toString(), (circleAdapter.data[pos] as CircleModel).uid, (circleAdapter.data[pos] as CircleModel).id, intance)
        }
        ivBack.setOnClickListener { onBackPressed() }

        circleAdapter.setOnItemChildClickListener { adapter, view, pos ->
            when (view.id) {
                R.id.ivAvatar -> {
                    AnchorInfoActivity.start(
                        this@CircleActivity,
                        (circleAdapter.data[pos] as CircleModel).uid
                    )
                }
                R.id.tvMsg -> {
                    // Stops a chat with yourself by comparing the post author with the logged-in
                    // uid. Only a toast is shown.
                    if ((circleAdapter.data[pos] as CircleModel).uid == App.getUid().toString()) {
                        Toast.makeText(
                            this@CircleActivity,
                            getString(R.string.tip_can_not_call_self),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnItemChildClickListener
                    }
                    val model = PrivateChatListModel()
                    model.peer = (circleAdapter.data[pos] as CircleModel).uid
                    model.userName = (circleAdapter.data[pos] as CircleModel).nickname
                    model.faceUrl = (circleAdapter.data[pos] as CircleModel).avatar
                    PrivateChatActivity.startTo(this@CircleActivity, model, 0, false)
                }
                R.id.btnFollow -> {
                    // The follow value sent is the opposite of the button's selected state. For
                    // example, a selected button sends false. On success every row by the same
                    // author gets that value, so all of their posts on screen show the same follow
                    // state.
                    val intance = HttpMonitor<Any>(this, Any::class.java, {
                        val uid = (circleAdapter.data[pos] as CircleModel).uid
                        circleAdapter.data.forEachIndexed { index, circleModel ->
                            if ((circleModel as CircleModel).uid == uid) {
                                circleModel.is_follow = !view.isSelected
                                circleAdapter.notifyItemChanged(index)
                            }
                        }
                    }, {
                        if (it != null) {
                            it.toas(this@CircleActivity)
                        }
                    })
                    HttpAction.getInstance()
                        .followUser(App.getUid().toString(), circleAdapter.data[pos].uid, !view.isSelected, intance)
                }
                R.id.tvDelete -> {
                    showDeletePoppuw(pos)
                }
            }

        }

        // Three header modes: an empty uid is the general feed with no back button, the viewer's
        // own uid is "my circle", and any other uid is that user's circle. Both of the latter show
        // back.
        if (TextUtils.isEmpty(uid)) {
            tvTittle.setText(getString(R.string.circle))
            ivBack.visibility = View.GONE
            ivCircleCreate.visibility = View.VISIBLE
        } else if (uid == App.getUid().toString()) {
            tvTittle.setText(getString(R.string.my_circle))
            ivBack.visibility = View.VISIBLE
            ivCircleCreate.visibility = View.GONE
        } else {
            tvTittle.setText(getString(R.string.ta_circle))
            ivBack.visibility = View.VISIBLE
            ivCircleCreate.visibility = View.GONE
        }
        ivCircleCreate.visibility = View.GONE
        // Starts the first page load, which reaches fecthCircle through the helper's lambda.
        smartRefreshHelper.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result carries a list of resource ids. Each post whose res_contents holds one of
        // those ids gets is_buy set and its row redrawn, and a post can be redrawn once per match.
        if (requestCode == KEY_REQUEST_RESOURSE && resultCode == Activity.RESULT_OK) {
            data?.getStringArrayListExtra(KEY_RESULT)?.let { itt ->
                Log.d("unlock", "解锁了")
                itt.forEach { id ->
                    circleAdapter.data.forEachIndexed { index, item ->
                        item as CircleModel
                        item.res_contents?.forEach { i ->
                            if (i.id == id) {
                                item.is_buy = true
                                circleAdapter.notifyItemChanged(index)
                            }
                        }

                    }
                }
            }


        }
        // Result code 111 with RESULT_OK reloads the whole list through the helper.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            smartRefreshHelper.refresh()
        }
    }

    private fun fecthCircle(page: Int) {
        // Builds the generic type ArrayList<CircleModel> at runtime so HttpMonitor can parse the
        // response body into a typed list.
        val type = ParameterizedTypeImpl(arrayOf<Type>(CircleModel::class.java), ArrayList::class.java, ArrayList::class.java)
        val intance = HttpMonitor<ArrayList<CircleModel>>(this, type, {
            smartRefreshHelper.onFetchDataFinish(it)
        }, {
            smartRefreshHelper.onFetchDataError()
            if (it != null) {
                it.toas(this)
            }
        })
        // The page number sent is one more than the one the helper passes, so a page of 1 is sent
        // as "2".
        HttpAction.getInstance().getFriendCircle(App.getUid().toString(), uid, (page + 1).toString(), intance)
    }
    private fun showCircleCreatePoppuw() {
        // Offers four ways to create a post. Each row opens CircleCreateActivity with 1 to 4, in
        // the order llImgFree, llVideoFree, llImgPay, llVideoPay, and closes the popup.
        val window = PopupWindow()

        val view = LayoutInflater.from(this).inflate(R.layout.poppuw_circle_create, null)

        val llImgFree = view.findViewById<View>(R.id.llImgFree)
        val llVideoFree = view.findViewById<View>(R.id.llVideoFree)
        val llImgPay = view.findViewById<View>(R.id.llImgPay)
        val llVideoPay = view.findViewById<View>(R.id.llVideoPay)
        llImgFree.setOnClickListener {
            CircleCreateActivity.start(this, 1)
            window.dismiss()
        }

        llVideoFree.setOnClickListener {
            CircleCreateActivity.start(this, 2)

            window.dismiss()
        }
        llImgPay.setOnClickListener {
            CircleCreateActivity.start(this, 3)
            window.dismiss()
        }

        llVideoPay.setOnClickListener {
            CircleCreateActivity.start(this, 4)
            window.dismiss()
        }


        window.contentView = view
        window.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // and dismissing runs the listener that clears the dim.
        window.isFocusable = true
        window.isTouchable = true
        window.isOutsideTouchable = true
        window.animationStyle = R.style.Circle_create
        val location = IntArray(2)
        ivCircleCreate.getLocationInWindow(location)
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
        view.measure(spec, spec)

        // 设置背景颜色变暗
        backgroundAlpha(0.6f)
        // 关闭时恢复背景
        window.setOnDismissListener {
            backgroundAlpha(1.0f)
        }
        // Drops the popup below the create icon, 20 pixels further down.
        window.showAsDropDown(ivCircleCreate, 0, 20)
    }

    /**
     * The position is captured when the popup opens. After a successful delete, that index is
     * removed from the adapter data and the removal is animated.
     */
    private fun showDeletePoppuw(pos: Int) {
        val window = PopupWindow()

        val view = LayoutInflater.from(this).inflate(R.layout.popuppw_circle_delete, null)

        val btnDelete = view.findViewById<View>(R.id.btnDelete)
        val btnCancel = view.findViewById<View>(R.id.btnCancel)

        btnDelete.setOnClickListener {
            val intance = HttpMonitor<Any>(this, Any::class.java, {
                circleAdapter.data.removeAt(pos)
                circleAdapter.notifyItemRemoved(pos)
            }, {
                if (it != null) {
                    it.toas(this)
                }
            })
            // The post id is read before the request is sent, while the item is still in the list.
            HttpAction.getInstance()
                .deleteFriendCircle(App.getUid().toString(), (circleAdapter.data[pos] as CircleModel).id
                    , intance)
            window.dismiss()
        }
        btnCancel.setOnClickListener {
            window.dismiss()
        }

        window.contentView = view
        window.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.isFocusable = true
        window.isTouchable = true
        window.isOutsideTouchable = true

        val location = IntArray(2)
        ivCircleCreate.getLocationInWindow(location)
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY)
        view.measure(spec, spec)

        // 设置背景颜色变暗
        backgroundAlpha(0.6f)
        // 关闭时恢复背景
        window.setOnDismissListener {
            backgroundAlpha(1.0f)
        }
        val rootview = this.findViewById<ViewGroup>(android.R.id.content)
        // Anchored to the first child of the content root with Gravity.BOTTOM, so the full-width
        // sheet sits at the bottom of the screen.
        window.showAtLocation(rootview.getChildAt(0), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 设置背景颜色变暗
     */
    fun backgroundAlpha(bgAlpha: Float) {
        // Sets the alpha of the whole activity window: 0.6 dims it behind an open popup, and 1.0
        // restores it.
        val lp = window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        window.attributes = lp
    }

    companion object {
        /**
         * Opens with no uid extra, which gives the general feed.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CircleActivity::class.java))
        }

        fun start(context: Context, uid: String) {
            val intent = Intent(context, CircleActivity::class.java)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }

        /**
         * The request code checked in onActivityResult for results that unlock resources.
         * KEY_RESULT is the extra that carries the id list.
         */
        const val KEY_REQUEST_RESOURSE = 112
        const val KEY_RESULT = "key_result"
    }
}
