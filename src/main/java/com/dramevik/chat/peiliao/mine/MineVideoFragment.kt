/*
 * Shows the signed-in user's own videos in a three-column grid, lets them pick an MP4 from the
 * device and upload it as free or paid, and pages the list in from the server. The adapter keeps a
 * null placeholder at index 0 that draws as the upload tile. Server items follow it, and new picks
 * are inserted at index 1. Refresh, an AlbumChangeEvent, each visibility change and an OK result
 * from the manager screen all reload page 1, which clears the list and re-adds the placeholder;
 * load-more requests the stored next page. Each NewMediaItem's uploadStatus decides which controls
 * its cell shows, and binding an Idle item starts its upload, whose callbacks set Success or Fail
 * and rebind the cell.
 */
package com.dramevik.chat.peiliao.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.quararen.imagepicker.ContentUriUtil
import com.quararen.imagepicker.MediaCallback
import com.quararen.imagepicker.MediaParams
import com.quararen.imagepicker.VideoPickHelper
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.ViewUtil
import com.quararen.ut.helper.RequestCodeCreator
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.ext.requireView
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.fragment.BaseLazyFragment2
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.funaction.HttpFunction
import com.dramevik.chat.model.base.CommonListResult
import com.dramevik.chat.model.base.CommonParseModel
import com.dramevik.chat.peiliao.event.AlbumChangeEvent
import com.dramevik.chat.peiliao.avtivity.VideoListActivity
import com.dramevik.chat.peiliao.model.NewMediaItem
import com.dramevik.chat.peiliao.model.VideoListItem
import com.dramevik.chat.peiliao.view.CircleProgress
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.JsonUtil
import com.dramevik.chat.utils.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.telmevik.web.handle.HttpBusinessCallback
import com.telmevik.web.okhttp3.UIProgressRequestListener
import java.io.File
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineVideoFragment : BaseLazyFragment2() {


    companion object {

        /**
         * Generated once when the companion is initialised; onActivityResult compares against it
         * to tell results from the manager screen apart from picker results.
         */
        private val RequestCode_Manager = RequestCodeCreator.generate()

        fun getRequestCode_Manager(): Int {
            return RequestCode_Manager
        }
    }

    /**
     * mIsPay and payAmount hold the last choice made in ChooseAlbumDialog; upload reads them when
     * it is called, so a resend after a newer dialog choice sends the newer values.
     */
    internal var mIsPay: Boolean = false
    private val indexPage = 1
    /**
     * Next page to request: starts at 1, becomes nowPage + 1 after each successful load, and is
     * reset to 1 whenever page 1 is reloaded.
     */
    private var page = indexPage
    internal var payAmount: String = ""
    internal val mAdapter: VideoListAdapter by lazy {
        VideoListAdapter()
    }
    /**
     * Created from the host activity on first use; it is null when no activity is attached, and
     * the safe calls in showPickDialog and onActivityResult then do nothing.
     */
    private val videoPicker by lazy {
        this.activity?.let {
            VideoPickHelper(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.videoRv).layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.videoRv).adapter = mAdapter
        // Three columns with 2dp spacing between cells.
        requireView().findViewById<RecyclerView>(R.id.videoRv).addItemDecoration(GridItemDecration(ViewUtil.dip2px(2f)))
        requireView().findViewById<RecyclerView>(R.id.videoRv).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item: NewMediaItem? = mAdapter.getItem(position)
                // Only a tap on position 0 while it holds the placeholder (null or empty path)
                // opens the pay dialog; playback of real items goes through the play button in the
                // view holder.
                if (position == 0 && (item == null || TextUtils.isEmpty(item.path))) {
                    ChooseAlbumDialog(context, false, object : ChooseAlbumDialog.Callback {
                        override fun onOK(isPay: Boolean, money: String?) {
                            mIsPay = isPay
                            // onOK is expected to deliver a non-null amount; the !! throws
                            // otherwise.
                            payAmount = money!!
                            showPickDialog()
                        }
                        override fun onCancel() {}
                    })
                            .show()
                }
            }
        })
        // Same dialog-then-picker flow as tapping the placeholder tile.
        requireView().findViewById<ImageButton>(R.id.uploadVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                ChooseAlbumDialog(context, false, object : ChooseAlbumDialog.Callback {
                    override fun onOK(isPay: Boolean, money: String?) {
                        mIsPay = isPay
                        payAmount = money!!
                        showPickDialog()
                    }
                    override fun onCancel() {}
                })
                        .show()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshVideo).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Reloads from page 1; finishRefresh(1000) closes the refresh header after a delay
                // whether or not the request has finished.
                getVideoList(indexPage)
                page = indexPage
                refreshLayout.finishRefresh(1000)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshVideo).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The load-more footer is closed in getVideoList's success or failure callback.
                getVideoList(page)
            }
        })
        // Paired with unregister in onDestroyView, so events are only received while the view
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any album change reloads the list from page 1.
     */
    @Subscribe
    fun onAlbumChange(event: AlbumChangeEvent) {
        getVideoList(indexPage)
        page = indexPage
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
    }

    /**
     * Runs on every visibility change, both shown and hidden, and reloads page 1; it may fire
     * before the view exists, which the view == null checks in the callbacks cover.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        getVideoList(indexPage)
        page = indexPage
    }

    /**
     * Trace: nowPage 1 clears the list, re-adds the placeholder, appends the results and sets page
     * to 2; a load-more then asks for page 2, appends it and sets page to 3. A failure leaves page
     * unchanged, so the next load-more asks for the same page again.
     */
    private fun getVideoList(nowPage: Int) {
        HttpAction.getInstance()
                .getVideoLit(nowPage, App.loginInfo.uid, object : HttpBusinessCallback() {
                    override fun onSuccess(response: String?) {
                        super.onSuccess(response)
                        // The response can arrive after the view is destroyed; returning here
                        // keeps requireView from throwing.
                        if (this@MineVideoFragment.view == null) return
                        // When parsing yields null on a page-1 load, the list is still cleared and
                        // only the placeholder remains.
                        val result: CommonListResult<NewMediaItem>? = JsonUtil.getInstance().fromJson(response, object : TypeToken<CommonListResult<NewMediaItem>>() {}.type) as CommonListResult<NewMediaItem>?
                        if (nowPage == indexPage) {
                            mAdapter.clearAll()
                            mAdapter.addNullItem()
                            mAdapter.notifyDataSetChanged()
                        }
                        if (result != null) {
                            result.data?.let {
                                mAdapter.addAll(result.data)
                            }
                        }
                        refreshEmptyView()
                        // Ends the load-more footer on success; onFailure does the same.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshVideo).finishLoadMore(true)
                        page = nowPage + 1
                    }

                    override fun onFailure(errorMap: Map<String, *>?) {
                        super.onFailure(errorMap)
                        if (this@MineVideoFragment.view == null) return
                        refreshEmptyView()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshVideo).finishLoadMore(true)
                    }
                })
    }

    /**
     * isEmpty counts the placeholder, so the empty view shows when only the upload tile is
     * present; the parent, cast to MineFragment, is then told to update its manager button.
     */
    private fun refreshEmptyView() {
        if (mAdapter.isEmpty) {
            requireView().findViewById<FrameLayout>(R.id.emptyView)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.emptyView)?.visibility = View.GONE
        }
        (parentFragment as MineFragment).showManagerBtn()
    }


    /**
     * True once at least one real item follows the placeholder.
     */
    fun willShowManagerBtn(): Boolean {
        return !mAdapter.isEmpty
    }

    internal inner class VideoListAdapter : BaseQuickAdapter<NewMediaItem, VideoListAdapter.VideoViewHolder>(R.layout.mine_video_list_item, ArrayList()) {

        /**
         * Starts with the placeholder so position 0 is the upload tile before the first load.
         */
        init {
            mData.add(null)
        }

        override fun convert(helper: VideoViewHolder?, item: NewMediaItem?) {
            helper?.setViewData(item)
        }

        val isEmpty: Boolean
            get() = mData.size <= 1

        /**
         * Inserting at 1 puts the newest pick right after the upload tile; if the list was
         * cleared, the placeholder is restored first so index 1 is valid.
         */
        fun addNewItem(item: NewMediaItem) {
            if (mData.size == 0) {
                mData.add(null)
            }
            addData(1, item)
        }

        /**
         * Appends after existing entries and redraws the whole list.
         */
        fun addAll(list: List<NewMediaItem>) {
            mData.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Neither this nor clearAll notifies the adapter; getVideoList calls notifyDataSetChanged
         * after using them.
         */
        fun addNullItem() {
            mData.add(null)
        }

        fun clearAll() {
            mData.clear()
        }

        internal inner class VideoViewHolder(view: View?) : BaseViewHolder(view) {

            private val picIv: ImageView = getView(R.id.picIv)
            val uoloadProgress: CircleProgress = getView(R.id.uoloadProgress)
            val resendBtn: ImageButton = getView(R.id.resendBtn)
            private val videoPlayBtn: Button = getView(R.id.videoPlayBtn)
            private val tvPayTag: TextView = getView(R.id.tvPayTag)
            private val ivVerify: ImageView = getView(com.dounai.video.R.id.ivVerify)

            /**
             * Progress as a percentage of bytes sent, for example 25 MB of 50 MB gives 50; the
             * ring is hidden once done is reported.
             */
            val progressListener = object : UIProgressRequestListener() {
                override fun onUIRequestProgress(bytesWrite: Long, contentLength: Long, done: Boolean) {
                    uoloadProgress.setProgress((bytesWrite * 100f / contentLength).toInt())
                    if (done) uoloadProgress.visibility = View.GONE
                }
            }

            fun setViewData(item: NewMediaItem?) {
                // A real item has a non-empty path; anything else is drawn as the upload tile.
                if (item != null && !TextUtils.isEmpty(item.path)) {

                    // Uses the cover thumbnail when there is one, otherwise the video path.
                    val path = if (TextUtils.isEmpty(item.cover_path)) item.path else item.cover_path
                    GlideHelper.loadDefultImage(picIv, path)

                    // Idle starts an upload as soon as the cell is bound, Uploading shows only the
                    // ring, Fail shows the resend button, and Success and None show the play
                    // button.
                    when (item.uploadStatus) {
                        UploadStatus.Idle -> {
                            uoloadProgress.visibility = View.VISIBLE
                            uoloadProgress.setProgress(0)
                            resendBtn.visibility = View.GONE
                            videoPlayBtn.visibility = View.GONE
                            // upload sets the status to Uploading first, so rebinding this cell
                            // later does not start a second upload.
                            upload(item, progressListener)
                        }
                        UploadStatus.Uploading -> {
                            uoloadProgress.visibility = View.VISIBLE
                            resendBtn.visibility = View.GONE
                            videoPlayBtn.visibility = View.GONE
                        }
                        UploadStatus.Fail -> {
                            uoloadProgress.visibility = View.GONE
                            resendBtn.visibility = View.VISIBLE
                            videoPlayBtn.visibility = View.GONE
                        }
                        UploadStatus.Success -> {
                            uoloadProgress.visibility = View.GONE
                            resendBtn.visibility = View.GONE
                            videoPlayBtn.visibility = View.VISIBLE
                        }
                        UploadStatus.None -> {
                            uoloadProgress.visibility = View.GONE
                            resendBtn.visibility = View.GONE
                            videoPlayBtn.visibility = View.VISIBLE
                        }
                        else -> {
                            uoloadProgress.visibility = View.GONE
                            resendBtn.visibility = View.GONE
                            videoPlayBtn.visibility = View.GONE
                        }
                    }

                    // Resend restarts the upload with the current mIsPay and payAmount.
                    resendBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            resendBtn.visibility = View.GONE
                            uoloadProgress.visibility = View.VISIBLE
                            upload(item, progressListener)
                        }
                    })
                    videoPlayBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val list = ArrayList<VideoListItem>()
                            for ((i, loopItem) in mData.orEmpty().withIndex()) {
                                // Index 0 is the placeholder and is skipped, so the play list
                                // holds only real videos.
                                if (i > 0) {
                                    val item = VideoListItem()
                                    item.cover = loopItem.cover_path
                                    item.url = loopItem.path
                                    item.id = loopItem.id.toString()
                                    item.is_buy = loopItem.is_buy
                                    item.is_pay = loopItem.is_pay
                                    item.pay_amount = loopItem.pay_amount
                                    list.add(item)
                                }
                            }
                            context?.let {
                                VideoListActivity.start(
                                        it,
                                        list,
                                        mData.indexOf(item) - 1
                                )
                            }
                        }
                    })
                } else {
                    picIv.setImageResource(R.drawable.video_upload_btn)
                    videoPlayBtn.visibility = View.GONE
                    uoloadProgress.visibility = View.GONE
                    resendBtn.visibility = View.GONE
                }

                // Also runs for the placeholder, where a null item hides the pay tag.
                if (item?.is_pay == "1") {
                    tvPayTag.visibility = View.VISIBLE
                } else {
                    tvPayTag.visibility = View.GONE
                }

                //是否显示认证标识
                if (item?.process == "1") {
                    // The mark is set by showPickDialog when the user's certification status is 0,
                    // or comes from the server's process field.
                    ivVerify.visibility = View.VISIBLE
                } else {
                    ivVerify.visibility = View.GONE
                }
            }

            /**
             * Posts results to the main thread before touching the item. On a success code the
             * server's path and cover replace the local ones, and notifyItemChanged rebinds the
             * cell at the item's current position. If the response does not parse, nothing is
             * changed and the status stays Uploading.
             */
            internal fun upload(item: NewMediaItem, listener: UIProgressRequestListener) {
                item.uploadStatus = UploadStatus.Uploading
                HttpAction.getInstance().addUserVideos(AppConfig.addUserVideos,
                        mIsPay,
                        payAmount,
                        item.time,
                        item.path,
                        item.cover_path,
                        listener,
                        object : HttpBusinessCallback() {
                            override fun onSuccess(response: String) {
                                super.onSuccess(response)
                                val commonModel = JsonUtil.getInstance().fromJson(response, object : TypeToken<CommonParseModel<NewMediaItem>>() {}.type) as CommonParseModel<NewMediaItem>?
                                MainThreadHelper.post(object : Runnable {
                                    override fun run() {
                                        if (commonModel != null) {
                                            if (HttpFunction.isSuc(commonModel.code)) {
                                                item.path = commonModel.data.path
                                                item.cover_path = commonModel.data.cover_path
                                                item.uploadStatus = UploadStatus.Success
                                                // is_pay follows mIsPay as it stands when the
                                                // response arrives, not necessarily the value that
                                                // was sent.
                                                if (mIsPay) {
                                                    item.is_pay = "1"
                                                } else {
                                                    item.is_pay = "0"
                                                }
                                            } else {
                                                item.uploadStatus = UploadStatus.Fail
                                            }
                                            notifyItemChanged(mData.indexOf(item))
                                            ToastUtils.showToast(context, commonModel.message)
                                        }
                                    }
                                })
                            }

                            override fun onFailure(errorMap: Map<String, *>) {
                                super.onFailure(errorMap)
                                MainThreadHelper.post(object : Runnable {
                                    override fun run() {
                                        // Shows the raw error map and marks the item Fail so its
                                        // cell offers the resend button.
                                        ToastUtils.showToast(activity, errorMap.toString())
                                        item.uploadStatus = UploadStatus.Fail
                                        notifyItemChanged(mData.indexOf(item))
                                    }
                                })
                            }
                        })
            }
        }
    }

    /**
     * Rejects anything not MP4 and files over 50 MiB (52,428,800 bytes); the size check only
     * applies when the file exists at that path. The accepted item is Idle, so adding it to the
     * adapter binds its cell and starts the upload.
     */
    internal fun showPickDialog() {
        videoPicker?.show(object : MediaCallback<MediaParams> {
            override fun onSuccess(params: MediaParams?) {
                params?.let {
                    if (!it.mimeType.equals(ContentUriUtil.MIMETYPE_MP4)) {
                        ToastUtils.showToast(activity, R.string.tip_only_support_mp4)
                        return
                    }
                    val file = File(it.path)
                    if (file.exists() && file.length() > 50 * 1024 * 1024) {//50m
                        ToastUtils.showToast(activity, R.string.tip_only_pick_video_50mb)
                        return
                    }
                    val item = NewMediaItem()
                    item.path = it.path
                    item.cover_path = it.thumbPath
                    // Duration in milliseconds rounded up to whole seconds: 12,300 ms becomes 12.3
                    // and then 13.
                    item.time = ceil((it.duration / 1000f).toDouble()).toInt()
                    item.uploadStatus = UploadStatus.Idle
                    // Marks new picks with the verify icon when the user's anchor certification
                    // status is 0.
                    if (App.newUserInfo.anchorCertifyStatus == 0) {//显示认证标识
                        item.process = "1"
                    }
                    mAdapter.addNewItem(item)
                    refreshEmptyView()
                }

            }

            override fun onTakePhone() {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result from the manager screen reloads page 1; every other request code is passed
        // to the picker so it can finish its selection.
        if (requestCode == getRequestCode_Manager()) {
            if (resultCode == Activity.RESULT_OK) {
                getVideoList(indexPage)
                page = indexPage
            }
        } else {
            videoPicker?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.mine_video_fragment_list
    }
}
