/*
 * Shows the signed-in user's own photos as a three-column grid whose first cell is an upload
 * button, and uploads new photos. Lists arrive through getPhotoList. A first-page request clears
 * the adapter and puts the null placeholder back before adding server items. Refresh, an
 * album-change event, each visibility change and an OK result from the manager screen all restart
 * at the first page. An upload goes from the picker to a local item marked Uploading, then to
 * addUserPhotos, whose callback updates that item and posts a message so doHandler redraws and
 * shows a toast. The null at adapter index 0 is a rule the click handling, emptiness check and
 * photo indexes all rely on.
 */
package com.dramevik.chat.peiliao.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.reflect.TypeToken
import com.quararen.imagepicker.MediaCallback
import com.quararen.imagepicker.PicPickHelper
import com.quararen.imagepicker.Size
import com.quararen.ut.helper.RequestCodeCreator
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.fragment.BaseLazyFragment2
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.funaction.HttpFunction
import com.dramevik.chat.model.base.CommonListResult
import com.dramevik.chat.model.base.CommonParseModel
import com.dramevik.chat.peiliao.event.AlbumChangeEvent
import com.dramevik.chat.peiliao.avtivity.PhotoListActivity
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.peiliao.model.NewMediaItem
import com.dramevik.chat.utils.DebugLogs
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.JsonUtil
import com.dramevik.chat.utils.ScreenUtils
import com.dramevik.chat.utils.ToastUtils
import com.telmevik.web.handle.HttpBusinessCallback

import kotlinx.android.synthetic.main.mine_album_fragment_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineAlbumFragment : BaseLazyFragment2() {
    companion object {
        /**
         * These come from RequestCodeCreator. The two upload codes are used only as Message.what
         * values in doHandler, and RequestCode_Manager is compared against in onActivityResult.
         */
        val Album_Upload_Success = RequestCodeCreator.generate()
        val Album_Upload_Fail = RequestCodeCreator.generate()

        val RequestCode_Manager = RequestCodeCreator.generate()
    }

    private val indexPage = 1
    /**
     * Holds the next page to request; load-more uses it, and getPhotoList advances it only on
     * success.
     */
    private var page = indexPage

    private val mAdapter: AlbumListAdapter by lazy {
        AlbumListAdapter()
    }

    /**
     * Built once on first use; it stays null if the fragment has no activity at that moment.
     */
    private val avatarPickDialogHelper: PicPickHelper? by lazy {
        activity?.let {
            PicPickHelper(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        albumRv.layoutManager = GridLayoutManager(activity, 3)
        albumRv.adapter = mAdapter
        albumRv.addItemDecoration(GridItemDecration(ScreenUtils.dip2px(activity, 2f)))
        albumRv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The cast is nullable because position 0 holds the null placeholder.
                var item = mAdapter.getItem(position) as NewMediaItem?

                if (position == 0) {
                    // Only the placeholder cell, or a first cell with no path, opens the upload
                    // choice; every other tap falls through to the photo viewer.
                    if (item == null || TextUtils.isEmpty(item.path)) {
                        var dialog = ChooseAlbumDialog(context, true, object : ChooseAlbumDialog.Callback {
                            override fun onOK(isPay: Boolean, money: String?) {
                                // The money value is asserted non-null, so the dialog must always
                                // supply one when onOK is called.
                                showPickDialog(isPay, money!!)
                            }

                            override fun onCancel() {
                            }
                        })

                        dialog.show()
                        return
                    }
                }

                // Skips index 0 so viewer indexes are adapter indexes minus one; with adapter
                // [null, A, B, C], the list is [A, B, C].
                val list = arrayListOf<AnchorInfo.PhotosBean>()
                for ((index, data) in mAdapter.data.withIndex()) {
                    if (index > 0) {
                        val photo = AnchorInfo.PhotosBean().apply {
                            id = data.id.toString()
                            is_pay = data.is_pay.toInt()
                            // is_buy is "1"/"0"; a photo just uploaded has none yet.
                            is_buy = if (data.is_buy == "1") 1 else 0
                            path = data.path
                            pay_amount = data.pay_amount
                        }
                        list.add(photo)
                    }
                }
                context?.let {
                    // Tapping C at adapter position 3 finds indexOf = 3 and opens the viewer at 2,
                    // which is C in the list built above.
                    PhotoListActivity.start(it, list, mAdapter.data.indexOf(item) - 1)
                }
            }
        })

        // The indicator is closed after a fixed 1000 ms delay, whether or not the request has
        // returned.
        smartRefreshAlbum.setOnRefreshListener {
            getPhotoList(indexPage)
            page = indexPage
            it.finishRefresh(1000)
        }

        smartRefreshAlbum.setOnLoadMoreListener { getPhotoList(page) }

        uploadAlbum.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var dialog = ChooseAlbumDialog(context, true, object : ChooseAlbumDialog.Callback {
                    override fun onOK(isPay: Boolean, money: String?) {
                        showPickDialog(isPay, money!!)
                    }

                    override fun onCancel() {
                    }
                })

                dialog.show()
            }
        })

        // Only onChanged is overridden, so the empty view is recomputed on notifyDataSetChanged,
        // not on single-item inserts such as addNewItem.
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                DebugLogs.e("onChanged")
                refreshEmptyView()
            }
        })

        // Paired with the unregister in onDestroyView so the fragment gets events only while its
        // view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onAlbumChange(event: AlbumChangeEvent) {
        getPhotoList(indexPage)
        page = indexPage
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
    }

    /**
     * Runs on every hint change, becoming visible or hidden, and each time reloads from the first
     * page.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        getPhotoList(indexPage)
        page = indexPage
    }

    private fun getPhotoList(nowPage: Int) {
        HttpAction.getInstance().getPhotoList(nowPage, App.loginInfo.uid, object : HttpBusinessCallback() {
            override fun onSuccess(response: String?) {
                super.onSuccess(response)
                var result = JsonUtil.getInstance().fromJson<CommonListResult<NewMediaItem>>(response, object : TypeToken<CommonListResult<NewMediaItem>>() {}.type)
                // A first-page response replaces the whole list with just the placeholder before
                // new items are added, so a refresh never duplicates photos.
                if (nowPage == indexPage) {
                    mAdapter.clearAll()
                    mAdapter.addNullItem()
                    mAdapter.notifyDataSetChanged()
                }

                // A null result or null data adds nothing, leaving only the placeholder after a
                // first-page reset.
                result?.data?.let {
                    mAdapter.addAll(it)
                }

                // Each successful response sets page to the one after the page it loaded, so after
                // a first-page load the next load-more asks for indexPage + 1.
                page = nowPage + 1
                refreshEmptyView()
                smartRefreshAlbum?.finishLoadMore(true)
            }

            // page is left unchanged here, so the next load-more asks for the same page again.
            override fun onFailure(errorMap: Map<String, *>?) {
                super.onFailure(errorMap)
                refreshEmptyView()
                smartRefreshAlbum?.finishLoadMore(true)
            }
        })
    }

    private fun refreshEmptyView() {
        // Empty means only the placeholder is present, not zero items.
        if (mAdapter.isEmpty()) {
            emptyView2?.visibility = View.VISIBLE
        } else {
            emptyView2?.visibility = View.GONE
        }

        (parentFragment as? MineFragment)?.showManagerBtn()
    }

    fun willShowManagerBtn(): Boolean {
        return !mAdapter.isEmpty()
    }

    /**
     * The item is shown right away in the Uploading state, and the server reply later changes that
     * same object in place.
     */
    internal fun showPickDialog(isPay: Boolean, payAmount: String) {
        avatarPickDialogHelper?.show(Size.Origin, object : MediaCallback<String> {
            override fun onSuccess(result: String?) {
                val item = NewMediaItem()
                if (isPay) {
                    item.is_pay = "1"
                } else {
                    item.is_pay = "0"
                }
                item.path = result
                item.uploadStatus = UploadStatus.Uploading

                // process "1" makes the view holder show the ivVerify badge on this photo.
                if (App.newUserInfo.anchorCertifyStatus == 0) {
                    item.process = "1"
                }

                // Inserted at index 1, right after the upload cell, so the newest photo shows
                // first.
                mAdapter.addNewItem(item)
                HttpAction.getInstance().addUserPhotos(AppConfig.addUserPhotos, isPay, payAmount, result, object : HttpBusinessCallback() {
                    override fun onSuccess(response: String) {
                        super.onSuccess(response)
                        var resultModel = JsonUtil.getInstance().fromJson<CommonParseModel<NewMediaItem>>(response, object : TypeToken<CommonParseModel<NewMediaItem>>() {}.type)
                        // If the response cannot be parsed, the item keeps its Uploading status
                        // and no message is posted.
                        if (resultModel != null) {
                            if (HttpFunction.isSuc(resultModel!!.code)) {
                                // The local picker path is replaced with the path the server
                                // returns.
                                item.path = resultModel!!.data.path
                                item.uploadStatus = UploadStatus.Success
                                // The adapter holds the same item object, so the redraw in
                                // doHandler shows the new status and path.
                                fragmentHandler.obtainMessage(Album_Upload_Success, resultModel!!.message).sendToTarget()
                            } else {
                                item.uploadStatus = UploadStatus.Fail
                                fragmentHandler.obtainMessage(Album_Upload_Fail, resultModel!!.message).sendToTarget()
                            }
                        }
                    }

                    override fun onFailure(errorMap: Map<String, *>?) {
                        super.onFailure(errorMap)
                        item.uploadStatus = UploadStatus.Fail
                        // A transport failure uses a fixed string resource for the toast instead
                        // of a server message.
                        fragmentHandler.obtainMessage(Album_Upload_Fail, getString(R.string.tip_failed_upload_photo)).sendToTarget()
                    }
                })
            }

            override fun onTakePhone() {
            }
        })
    }

    override fun doHandler(msg: Message?) {
        super.doHandler(msg)

        // The message is asserted non-null; codes other than the two upload ones are ignored here.
        when (msg!!.what) {
            Album_Upload_Success -> {
                ToastUtils.showToast(activity, msg.obj.toString())
                mAdapter.notifyDataSetChanged()
            }

            Album_Upload_Fail -> {
                mAdapter.notifyDataSetChanged()
                ToastUtils.showToast(activity, msg.obj.toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from the manager screen reloads. Every other request code goes to the
        // picker helper, which reports picked images through the MediaCallback in showPickDialog.
        if (requestCode == RequestCode_Manager) {
            if (resultCode == Activity.RESULT_OK) {
                getPhotoList(indexPage)
                page = indexPage
            }
        } else {
            avatarPickDialogHelper?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.mine_album_fragment_list
    }

    /**
     * Starts with one null entry and keeps the rule that index 0 is the upload cell; clearAll and
     * addNullItem must be called as a pair to keep that rule.
     */
    inner class AlbumListAdapter : BaseQuickAdapter<NewMediaItem, AlbumListAdapter.AlbumViewHolder>(R.layout.mine_album_list_item, mutableListOf()) {
        init {
            // Position 0 is a null placeholder shown as the upload button
            mData.add(null)
        }

        override fun convert(helper: AlbumViewHolder?, item: NewMediaItem?) {
            helper?.setViewData(item)
        }

        fun isEmpty(): Boolean {
            // A size of 1 means only the placeholder is present, so the album counts as empty.
            return mData.size <= 1
        }

        fun addNewItem(item: NewMediaItem) {
            // Covers a cleared list. For example, an empty list becomes [null, item] instead of
            // failing on an insert at index 1.
            if (mData.size == 0) {
                mData.add(null)
            }
            addData(1, item)
        }

        fun addAll(list: List<NewMediaItem>) {
            mData.addAll(list)
            notifyDataSetChanged()
        }

        fun addNullItem() {
            // Changes the data without any notify call; getPhotoList calls notifyDataSetChanged
            // after using it.
            mData.add(null)
        }

        fun clearAll() {
            mData.clear()
        }

        inner class AlbumViewHolder(view: View?) : BaseViewHolder(view) {
            private val picIv = getView<ImageView>(R.id.picIv)
            private val tvPayTag: TextView = getView<TextView>(R.id.tvPayTag)
            private val ivVerify = getView<ImageView>(com.dounai.video.R.id.ivVerify)
            fun setViewData(item: NewMediaItem?) {
                // The placeholder, and any item with no path yet, shows the upload-button image.
                if (item != null && !TextUtils.isEmpty(item.path)) {
                    GlideHelper.loadDefultImage(picIv, item.path)
                } else {
                    picIv.setImageResource(R.drawable.album_upload_btn)
                }

                // For a null item the safe call gives null, which is not "1", so the placeholder
                // never shows the paid tag.
                if (item?.is_pay == "1") {
                    tvPayTag.visibility = View.VISIBLE
                } else {
                    tvPayTag.visibility = View.GONE
                }


                if (item?.process == "1") {
                    ivVerify.visibility = View.VISIBLE
                } else {
                    ivVerify.visibility = View.GONE
                }
            }
        }

    }

}
