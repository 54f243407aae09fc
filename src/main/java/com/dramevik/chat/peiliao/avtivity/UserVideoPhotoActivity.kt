/*
 * Shows one user's photos or videos in a three-column grid, loaded from the server page by page.
 * It works in one of two modes: browsing another user's media, or managing the logged-in user's
 * own media with multi-select deletion. initDate reads the intent extras to set the title, the
 * mode and the refresh and load-more hooks, and initAdapter reads the mode to choose what a tile
 * click does. In manage mode, clicks fill waitDeleteArray, the delete button sends those ids, and
 * onDeleteFinish trims the list and broadcasts the change. In browse mode, clicks open a viewer,
 * and its result marks unlocked items as bought.
 */
package com.dramevik.chat.peiliao.avtivity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.peiliao.adapter.MorePhotoOrVideoAdapter
import com.dramevik.chat.peiliao.event.AlbumChangeEvent
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.peiliao.model.PhotoOrVideoBeen
import com.dramevik.chat.peiliao.model.VideoListItem
import com.dramevik.chat.utils.TCUtils
import com.dramevik.chat.view.LoadingDialog
import kotlinx.android.synthetic.main.activity_user_more_video_photo.*

import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus

/**
 * Grid screen for a user's media, built on the paging and adapter hooks of BaseRecyActivity.
 */
class UserVideoPhotoActivity : BaseRecyActivity<PhotoOrVideoBeen>() {


    companion object {
        const val TYPE_IMG = "photo"
        const val TYPE_VIDEO = "video"
        const val ACTION_TYPE_DEFAULT = "TYPE_DEFAUT"
        const val ACTION_TYPE_MANAGER = "ACTION_TYPE_MANAGER"


        private const val KEY_MEDIA_TYPE = "KEY_MEDIA_TYPE"
        private const val KEY_UID = "key_media_udi"

        /**
         * Passes a uid, so initDate opens the screen in browse mode for that user.
         */
        fun start(context: Context, mediaType: String, uid: String) {
            val intent = Intent(context, UserVideoPhotoActivity::class.java)
            intent.putExtra(KEY_MEDIA_TYPE, mediaType)
            intent.putExtra(KEY_UID, uid)
            context.startActivity(intent)
        }

        /**
         * Passes no uid, so initDate falls into manage mode; the caller gets RESULT_OK back only
         * if something was deleted.
         */
        fun start(context: Activity, mediaType: String, requestCode: Int) {
            val intent = Intent(context, UserVideoPhotoActivity::class.java)
            intent.putExtra(KEY_MEDIA_TYPE, mediaType)
            context.startActivityForResult(intent, requestCode)
        }
    }


    private var mediaType: String = TYPE_IMG
    private var uid: String? = null
    /**
     * Number of the first page; mPage always restarts from it on refresh and on resume.
     */
    private val indexPage = 1
    private var mPage = indexPage
    private var actionType = ACTION_TYPE_DEFAULT
    override fun startFetcherData(page: Int) {
    }

    override fun initDate() {
        mediaType = intent.getStringExtra(KEY_MEDIA_TYPE)
        uid = intent.getStringExtra(KEY_UID)

        // TextUtils.isEmpty is true for both null and "", so a missing uid extra means the user is
        // managing their own media.
        if (TextUtils.isEmpty(uid)) {
            title = if (mediaType== TYPE_IMG) "管理相片" else "管理视频"
            actionType = ACTION_TYPE_MANAGER
        }else {
            title = if (mediaType== TYPE_IMG) "相片" else "视频"
            tvDelete.visibility = View.GONE
        }

        // Reloads page 1 and resets the counter; finishRefresh(1000) closes the indicator after a
        // delay, without waiting for the response.
        smartRefresh.setOnRefreshListener {
            getData(indexPage)
            mPage = indexPage
            it.finishRefresh(1000)
        }
        // Asks for mPage, which getData moves forward only after a successful page.
        smartRefresh.setOnLoadMoreListener {
            getData(mPage)
        }
    }

    override fun getRecycler(): RecyclerView {
        return findViewById(R.id.recyclerPhotos)
    }

    /**
     * Page counter mPage is set to the page after the one just received, so load-more always asks
     * for the page after the last one received.
     */
    fun getData(page: Int) {
        val uid = uid
        //获得被查看的uid，管理的活动自己查看自己的
        val mUid = if (actionType == ACTION_TYPE_MANAGER) App.loginInfo.uid else uid
        // Gives the JSON parser the full runtime type ArrayList<PhotoOrVideoBeen>, which erasure
        // would otherwise hide from HttpMonitor.
        val parameterizedType =
            ParameterizedTypeImpl(
                arrayOf<Type>(PhotoOrVideoBeen::class.java),
                ArrayList::class.java,
                ArrayList::class.java
            )
        HttpAction.getInstance().listUserVideoPhoto(
            App.loginInfo.uid, mUid, page, mediaType,
            HttpMonitor<ArrayList<PhotoOrVideoBeen>>(this, parameterizedType, {
                // The delete button appears only in manage mode and only once a page has returned
                // items.
                if (actionType == ACTION_TYPE_MANAGER && !it.isEmpty()) {
                    tvDelete.visibility = View.VISIBLE
                }
                // A first-page result replaces the list; any later page is appended by
                // onFetcherData.
                if (page == indexPage) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                onFetcherData(it)
                // For example, a successful page 2 sets mPage to 3. The error path leaves mPage
                // unchanged, so the next load-more asks for the same page again.
                mPage = page + 1
                smartRefresh.finishLoadMore(true)
            }, {
                onFetcherDateError()
                smartRefresh.finishLoadMore(true)
            })
        )
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground, including back from a viewer, empties the grid and
        // fetches page 1 again.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        mPage = indexPage
        getData(indexPage)
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_more_video_photo
    }


    override fun initRecyclerView() {
        // Three columns, matching the position % 3 split in GridThreeItemDecoration.
        mRecycler.layoutManager = GridLayoutManager(this, 3)
        mRecycler.addItemDecoration(GridThreeItemDecoration())
        tvDelete.setOnClickListener {
            // With nothing selected, no request is sent.
            if (waitDeleteArray.isEmpty()) {
                return@setOnClickListener
            }
            // Joins the selected ids, each with a comma before it; ids 5 and 9 give ",5,9".
            var param = ""
            for (beau in waitDeleteArray) {
                param += ("," + beau.id)
            }
            // The dialog opens before the request, and the third HttpMonitor callback closes it.
            LoadingDialog.getInstance().showLoadingDialog(this)
            HttpAction.getInstance().delUserVideoPhoto(
                App.loginInfo.uid, mediaType, param, HttpMonitor<Unit>(this, Unit::class.java,
                    {
                        onDeleteFinish()
                    }, {
                        // A toast appears only when an error message can be taken from the
                        // failure.
                        val errorMsg = HttpMonitor.getErrorMsg(it)
                        if (errorMsg != null) {
                            Toast.makeText(
                                this@UserVideoPhotoActivity,
                                errorMsg,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }, {
                        LoadingDialog.getInstance().cancelLoadingDialog()
                    },
                    null
                )
            )
        }
    }

    private fun onDeleteFinish() {
        // Clears the adapter's selection state so no tile stays marked after its item is gone.
        adapter.toDeleteMap.clear()
        isDataChange = true
        val array = adapter.data
        // Removes the deleted items from the adapter's own list using PhotoOrVideoBeen equality,
        // then clears the selection so a later delete does not resend them.
        for (u in waitDeleteArray) {
            array.remove(u)
        }
        waitDeleteArray.clear();
        adapter.notifyDataSetChanged()
        // The me tab's album and video pages reload on this.
        EventBus.getDefault().post(AlbumChangeEvent())
        // The delete button stays visible only while items remain.
        if (adapter.data.isEmpty()){
            tvDelete.visibility = View.GONE
        }else{
            tvDelete.visibility = View.VISIBLE
        }
    }

    /**
     * Set only by a successful delete; onBackPressed reads it to decide the activity result.
     */
    private var isDataChange = false

    /**
     * Assigned in initAdapter; any earlier access throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MorePhotoOrVideoAdapter


    /**
     * 存放点击了某个photo
     */
    val waitDeleteArray = ArrayList<PhotoOrVideoBeen>()
    override fun initAdapter(): BaseQuickAdapter<PhotoOrVideoBeen, *> {

        adapter = MorePhotoOrVideoAdapter(
            mediaType,
            actionType
        )
        adapter.setEnableLoadMore(true)
        //判断是否是管理者管理照片和视频
        if (actionType == ACTION_TYPE_MANAGER) {
            // The clicked view's selected flag decides whether the item joins or leaves the delete
            // list; the contains checks keep duplicates out.
            adapter.onItemClickFunc = { v, photoOrVideoBeen ->
                if (v.isSelected) {
                    if (!waitDeleteArray.contains(photoOrVideoBeen)) {
                        waitDeleteArray.add(photoOrVideoBeen)
                    }
                } else {
                    if (waitDeleteArray.contains(photoOrVideoBeen)) {
                        waitDeleteArray.remove(photoOrVideoBeen)
                    }
                }
            }
        } else {
            adapter.onItemClickFunc = { v, photoOrVideoBeen ->
                //打开详情
                if (mediaType == TYPE_IMG) {
                    // Copies every loaded item, not just the clicked one, into the viewer's model,
                    // so the viewer can page through the whole set starting at the clicked index.
                    val photos = ArrayList<AnchorInfo.PhotosBean>()
                    adapter.data.forEach {
                        val bean = AnchorInfo.PhotosBean()
                        bean.id = it.id
                        bean.is_buy =it.isIs_buy().toInt()
                        bean.is_pay = it.is_pay.toInt()
                        bean.pay_amount = it.pay_amount
                        bean.path = it.path
                        bean.anchorId = uid
                        photos.add(bean)
                    }
                    // Request code 112 is the one onActivityResult matches.
                    PhotoListActivity.startForResult(this,photos,adapter.data.indexOf(photoOrVideoBeen),112)
                } else {
                    val listVideo = ArrayList<VideoListItem>()
                    adapter.data.forEach {
                        val filterVideo = VideoListItem()
                        filterVideo.cover =it.cover_path
                        filterVideo.url =it.path
                        // VideoListItem keeps its id as a string, so the numeric id is converted
                        // here.
                        filterVideo.id = it.id.toString()
                        filterVideo.is_buy = it.isIs_buy()
                        filterVideo.is_pay = it.is_pay
                        filterVideo.pay_amount = it.pay_amount
                        filterVideo.anchorId = uid
                        listVideo.add(filterVideo)
                    }
                    VideoListActivity.startForResult(this,listVideo, adapter.data.indexOf(photoOrVideoBeen),112)

                }


            }
        }
        return adapter

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a viewer result with RESULT_OK is handled; key_result carries the ids the user
        // unlocked.
        if (requestCode==112&&resultCode==Activity.RESULT_OK){
            val data = data?.getStringArrayListExtra("key_result")
            if (data!=null){
                Log.d("unlock","解锁了")
                for (item in data){
                    for (p in adapter.data){
                        if (p.id==item){
                            // Marks each matching loaded item as bought.
                            p.setIs_buy("1")
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // After a deletion in manage mode, the screen finishes with RESULT_OK so the caller of the
        // requestCode starter can react; otherwise back behaves normally and sets no result.
        if (ACTION_TYPE_MANAGER==actionType&&isDataChange){
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        super.onBackPressed()
    }

    /**
     * Adds 1dp gaps between tiles in the three-column grid.
     */
    inner class GridThreeItemDecoration() : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State?
        ) {

            //获得准确的位置
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            // Views with a negative layout position get no offsets.
            if (position < 0) {
                return
            }
            val spanSize = 1

            var left = 0
            var right = 0
            val offSize = TCUtils.dp2pxConvertInt(view.context, spanSize.toFloat())
            // The column is position % 3. For example, position 4 falls in column 1, the middle
            // one, and gets both left and right offsets. The first column gets only a right
            // offset, the last only a left one, and every tile gets the same top and bottom
            // offset.
            when (position % 3) {
                0 -> {
                    right = offSize
                }
                1 -> {
                    left = offSize
                    right = offSize
                }
                2 -> {
                    left = offSize
                }
            }
            outRect.set(left, offSize, right, offSize)
        }
    }


}
