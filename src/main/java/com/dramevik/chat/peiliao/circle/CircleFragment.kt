/*
 * Shows a paged feed of circle posts and handles the actions taken on each post.
 * SmartRefreshHelper drives loading: it calls fecthCircle with a page index, and the HTTP monitor
 * reports back through onFetchDataFinish or onFetchDataError. Adapter callbacks handle pulls (a
 * counter plus an SVGA animation), follow toggles, opening a chat or a profile, and deletion
 * through a popup. onActivityResult marks unlocked content as bought or reloads the feed. Every
 * popup dims the host window through backgroundAlpha and restores it on dismiss.
 */
package com.dramevik.chat.peiliao.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.Toast
import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.galmeto.base.refresh.SmartRefreshHelper
import com.dramevik.chat.R
import com.dramevik.chat.activity.PrivateChatActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.fragment.BaseFragment
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.model.PrivateChatListModel
import com.dramevik.chat.peiliao.avtivity.AnchorInfoActivity
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.http.toas
import com.dramevik.chat.peiliao.mgr.UserInfoMannager
import com.dramevik.chat.peiliao.model.CircleModel
import kotlinx.android.synthetic.main.fragment_circle.*
import java.lang.reflect.Type

/**
 * Views are reached through Kotlin synthetic properties, so any code touching them must run after
 * onCreateView has inflated fragment_circle.
 */
class CircleFragment : BaseFragment() {
    /**
     * Assigned only in initView; onActivityResult and fecthCircle read it, so reaching them before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<CircleModel>
    /**
     * Built on first use, which happens when a pull succeeds and its animation is loaded.
     */
    val parser: SVGAParser by lazy{
        SVGAParser(mContext)
    }
    /**
     * An empty value selects the general feed title and shows the create button; a value equal to
     * the logged-in uid selects "my circle"; any other value selects "ta circle".
     */
    private var uid:String=""

    /**
     * Lazy, so the adapter receives whatever uid holds at its first access, which is in initView.
     */
    val circleAdapter: CircleAdapter by lazy {
        CircleAdapter(  uid)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =inflater.inflate(R.layout.fragment_circle,container,false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreateView because the synthetic view lookups need the
        // fragment's view to be returned first.
        initView()
    }

    private fun initView() {
        ivCircleCreate.setOnClickListener {
            showCircleCreatePoppuw()
        }
        val layoutManager = CircleLayoutManagerWrap(context)
        recycler_view.layoutManager=layoutManager
        recycler_view.adapter=circleAdapter
        (recycler_view.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // fecthCircle is passed as the page loader; each call must end with onFetchDataFinish or
        // onFetchDataError so the helper can stop its refresh or load-more state.
        smartRefreshHelper = SmartRefreshHelper<CircleModel>(
            circleAdapter,
            recycler_view,
            refresh_layout,
            emptyView,
            1,
            true,
            ::fecthCircle
        )
        // Receives the row position, the clicked view and the SVGA image view; state changes only
        // after the server accepts the pull.
        circleAdapter.liaoCall = { i, view, svg ->

            var monitor = HttpMonitor<Any>(this, Any::class.java, {
                (circleAdapter.data[i] as CircleModel).is_pull=true
                (circleAdapter.data[i] as CircleModel).pull_nums = ((circleAdapter.data[i] as CircleModel).pull_nums.toInt() + 1).toString()
                circleAdapter.notifyItemChanged(i)
                // When parsing fails, onError does nothing, so the counter still updates but no
                // animation plays.
                parser.parse("liao.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        svg.setImageDrawable(drawable)
                        svg.startAnimation()
                    }
                    override fun onError() {

                    }
                })
            },{
                // Server errors are shown as a toast through the toas extension.
                it?.let { it.toas(context!!) }
            })
            HttpAction.getInstance().pullFriendCircle(App.getUid().toString(), (circleAdapter.data[i] as CircleModel).uid,(circleAdapter.data[i] as CircleModel).id , monitor)
        }

        circleAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                // Dispatches on the id of the clicked child view inside a row.
                when (view.id) {
                    com.dounai.video.R.id.btnFollow -> {
                        // The new follow state is the opposite of the button's selected state,
                        // read again when the response arrives. On success, every row by the same
                        // author is updated, so posts at rows 2 and 5 from one uid both change.
                        val monitor = HttpMonitor<Any>(this@CircleFragment, Any::class.java, {
                            var uid=(circleAdapter.data[i] as CircleModel).uid
                            circleAdapter.data.forEachIndexed { index, model ->
                                if(model.uid==uid){
                                    model.is_follow=!view.isSelected
                                    circleAdapter.notifyItemChanged(index)
                                }
                            }
                        }, {
                            it?.let { it.toas(context!!) }
                        })
                        HttpAction.getInstance().followUser(App.getUid().toString(), (circleAdapter.data[i] as CircleModel).uid, !view.isSelected,monitor)
                    }
                    com.dounai.video.R.id.tvMsg -> {
                        // Messaging yourself is refused with a toast before any chat model is
                        // built.
                        if((circleAdapter.data[i] as CircleModel).uid==App.getUid().toString()){
                            context?.let {
                                val toast = Toast.makeText(
                                    it, getString(R.string.tip_can_not_call_self),
                                    Toast.LENGTH_SHORT
                                )
                                toast.show()
                            }
                            return
                        }
                        // The chat screen is opened from the post's author uid, nickname and
                        // avatar alone.
                        val chatListModel= PrivateChatListModel()
                        chatListModel.peer=(circleAdapter.data[i] as CircleModel).uid
                        chatListModel.userName=(circleAdapter.data[i] as CircleModel).nickname
                        chatListModel.faceUrl=(circleAdapter.data[i] as CircleModel).avatar
                        PrivateChatActivity.startTo(context, chatListModel, 0, false)
                    }
                    com.dounai.video.R.id.ivAvatar ->{
                        var uid=(circleAdapter.data[i] as CircleModel).uid;
                        AnchorInfoActivity.start(context!!,uid)
                    }
                    com.dounai.video.R.id.tvDelete ->{
                        showDeletePoppuw(i)
                    }

                }
            }

        })

        // Chooses the title, back button and create button from uid; onResume later overrides the
        // create button's visibility.
        if (TextUtils.isEmpty(uid)){
            tvTittle.text=getString(R.string.circle)
            ivBack.visibility=View.GONE
            ivCircleCreate.visibility=View.VISIBLE
        }else{
            if(uid==App.getUid().toString()){
                tvTittle.text=getString(R.string.my_circle)
                ivBack.visibility=View.VISIBLE
                ivCircleCreate.visibility=View.GONE
            }else{
                tvTittle.text=getString(R.string.ta_circle)
                ivBack.visibility=View.VISIBLE
                ivCircleCreate.visibility=View.GONE
            }
        }
        // Loads the first page once the helper and all listeners are in place.
        smartRefreshHelper.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the create button tracks the current anchor status and
        // overrides the visibility chosen in initView.
        checkUserIsAnchor()
    }

    /***检查该用户是不是主播*/
    fun checkUserIsAnchor() {
        if (UserInfoMannager.isAnchor()) {
            ivCircleCreate?.visibility = View.VISIBLE
        }
        else {
            ivCircleCreate?.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For each returned id, every post's res_contents is scanned; a post with any matching
        // item gets is_buy set and is rebound. With 2 ids and 10 posts, that makes 20 post scans,
        // and one post may be rebound more than once.
        if(requestCode==112&&resultCode== Activity.RESULT_OK){
            val ids = data?.getStringArrayListExtra("key_result")
            ids?.let {
                Log.d("unlock","解锁了")
                it.forEach {id->
                    circleAdapter.data.forEachIndexed { index, any ->
                       (any as CircleModel).res_contents?.forEach {
                            if(it.id==id){
                                any.is_buy=true
                                circleAdapter.notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        }
        // Any RESULT_OK for request 111 reloads the feed from its first page.
        if(requestCode== 111&& resultCode == Activity.RESULT_OK){
            smartRefreshHelper.refresh()
        }
    }

    private fun fecthCircle(page: Int) {
        // Describes ArrayList<CircleModel> so the monitor can parse the response body as a typed
        // list.
        var type = ParameterizedTypeImpl(
            arrayOf<Type>(CircleModel::class.java),
            ArrayList::class.java,
            ArrayList::class.java
        )
        var monitor = HttpMonitor<ArrayList<CircleModel>>(this, type, {
            smartRefreshHelper.onFetchDataFinish(it)

        }, {
            smartRefreshHelper.onFetchDataError()
            it?.let { it.toas(context!!) }
        })
        if (!TextUtils.isEmpty(uid)){
           uid== App.getUid().toString()
        }
        // The server page is one-based: the helper's page 0 is requested as "1".
        HttpAction.getInstance().getFriendCircle(App.getUid().toString(), "", (page + 1).toString(), monitor)
    }

    /**显示发表poppuw*/
    private fun showCircleCreatePoppuw() {
        // Each of the four entries starts CircleCreateActivity with its own mode: llImgFree 1,
        // llVideoFree 2, llImgPay 3, llVideoPay 4.
        var popupWindow = PopupWindow()
        var view = LayoutInflater.from(context!!).inflate(R.layout.poppuw_circle_create, null)
        var llImgFree = view.findViewById<View>(R.id.llImgFree)
        var llVideoFree = view.findViewById<View>(R.id.llVideoFree)
        var llImgPay = view.findViewById<View>(R.id.llImgPay)
        var llVideoPay = view.findViewById<View>(R.id.llVideoPay)
        llImgFree.setOnClickListener {
            CircleCreateActivity.start(context!!,1)
            popupWindow.dismiss()
        }
        llVideoFree.setOnClickListener {
            CircleCreateActivity.start(context!!,2)
            popupWindow.dismiss()
        }
        llImgPay.setOnClickListener {
            CircleCreateActivity.start(context!!,3)
            popupWindow.dismiss()
        }
        llVideoPay.setOnClickListener {
            CircleCreateActivity.start(context!!,4)
            popupWindow.dismiss()
        }
        popupWindow.contentView = view
        popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it, and
        // dismissal runs the listener that restores full window opacity.
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.Circle_create
        var location = IntArray(2)
        ivCircleCreate.getLocationInWindow(location)
        view.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY)
        backgroundAlpha(0.6f)//背景不透明度
        popupWindow.setOnDismissListener {
            backgroundAlpha(1f)
        }
        // Drops down 20 pixels below the create button.
        popupWindow.showAsDropDown(ivCircleCreate,0,20)
    }

    /**显示删除的对话框*/
    fun showDeletePoppuw(position:Int) {
        // The position is fixed when the popup opens; the row is removed only after the server
        // confirms the deletion.
        var popupWindow = PopupWindow()
        var view = LayoutInflater.from(context).inflate(R.layout.popuppw_circle_delete, null)
        var btnDelete = view.findViewById<View>(R.id.btnDelete)
        var btnCancel = view.findViewById<View>(R.id.btnCancel)
        btnDelete.setOnClickListener {
            val monitor = HttpMonitor<Any>(this, Any::class.java, {
                circleAdapter.data.removeAt(position)
                circleAdapter.notifyItemRemoved(position)
            }, {
                it?.let { it.toas(context!!) }
            })
            // The post id is read from data[position] when Delete is tapped, before the response
            // removes that row.
            HttpAction.getInstance().deleteFriendCircle(App.getUid().toString(), (circleAdapter.data[position] as CircleModel).id,  monitor)
            popupWindow.dismiss()
        }
        btnCancel.setOnClickListener {
            popupWindow.dismiss()
        }
        popupWindow.contentView = view
        popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        var location = IntArray(2)
        ivCircleCreate.getLocationInWindow(location)
        view.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY)
        backgroundAlpha(0.6f)//背景不透明度
        popupWindow.setOnDismissListener {
            backgroundAlpha(1f)
        }
        // Shown full-width at the bottom of the activity, anchored to the first child of its
        // content view.
        popupWindow.showAtLocation((activity?.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0),Gravity.BOTTOM,0,0)
    }
    /***设置背景不透明度*/
    fun backgroundAlpha(bgAlpha: Float) {
        // Needs an attached activity, since activity!! throws after the fragment is detached.
        var lp = activity!!.getWindow().getAttributes()
        // 0.6 dims the window behind a popup; 1 restores it.
        lp.alpha = bgAlpha //0.0-1.0
        activity!!.getWindow().setAttributes(lp)

    }

}
