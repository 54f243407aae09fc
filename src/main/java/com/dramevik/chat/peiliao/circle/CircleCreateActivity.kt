/*
 * Lets the user compose a circle post from images or a single video, free or priced, then
 * compresses the chosen media and uploads it with the text. The launcher puts a media type in the
 * intent, and onCreate reads it before it sets up the grid and the publish button. The adapter's
 * placeholder cell opens the Matisse picker with the media type as request code, and
 * onActivityResult inserts the picked paths at the front of the adapter list that both classes
 * share. Publishing builds one compression Observable per file, concatenates them, and collects
 * the output paths in order. After the last path arrives it posts them together with the first
 * item's duration and aspect ratio.
 */
package com.dramevik.chat.peiliao.circle

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.quararen.ut.BitmapUtils
import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.dramevik.chat.R
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.peiliao.avtivity.PhotoListActivity
import com.dramevik.chat.peiliao.avtivity.VideoListActivity
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.http.toas
import com.dramevik.chat.peiliao.model.AnchorInfo
import com.dramevik.chat.peiliao.model.VideoListItem
import com.dramevik.chat.utils.TCUtils
import com.dramevik.chat.view.LoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.vincent.videocompressor.video.VideoCompress
import com.telmevik.web.okhttp3.UIProgressRequestListener
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_circle_create.*

import top.zibin.luban.Luban

/**
 * 创建圈子动态
 */
class CircleCreateActivity : AppCompatActivity() {

    /**
     * One grid cell. type is one of the companion codes and is also the adapter view type. url is
     * a local file path, and cover is the saved frame path for videos or empty otherwise.
     */
    inner class CircleMedia(val type: Int, val url: String, val cover: String = "") :
        MultiItemEntity {

        override fun getItemType(): Int = type
        /**
         * Set only for videos in onActivityResult, from the metadata duration in milliseconds. It
         * stays 0 for images or when reading the metadata fails.
         */
        var duration: Int = 0
        /**
         * Written by convert once Glide decodes the bitmap, e.g. 1080x1920 gives "0.5625". It
         * stays empty until the cell has been bound.
         */
        var wh: String = "" // w/h

    }

    /**
     * These codes serve as CircleMedia types, adapter view types and the picker request code.
     */
    companion object {
        const val HOLDER_TYPE_TEMP = 0x0000 // 添加占位
        const val MEDIA_TYPE_IMG_FREE = 0x0001 // 图片
        const val MEDIA_TYPE_VIDEO_FREE = 0x0002// 视频
        const val MEDIA_TYPE_IMG_PAY = 0x0003 // 图片
        const val MEDIA_TYPE_VIDEO_PAY = 0x0004// 视频
        /**
         * Request code passed by start; the caller gets RESULT_OK only after a successful post.
         */
        const val CREATE_CODED = 111

        /**
         * context is cast to Activity to call startActivityForResult, so passing any other Context
         * throws ClassCastException.
         */
        fun start(context: Context, mediaType: Int) {
            Intent(context, CircleCreateActivity::class.java).apply {
                putExtra("mediaType", mediaType)
                (context as Activity).startActivityForResult(this, CREATE_CODED)
            }
        }
    }

    /**
     * Also used as the Matisse request code, which is why onActivityResult compares requestCode
     * against it.
     */
    var mediaType = MEDIA_TYPE_IMG_FREE

    val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * Starts with one placeholder cell. Picked items go in front of it, and onActivityResult drops
     * the last cell once the cap is reached.
     */
    private val createAdapter: CreateAdapter by lazy {
        CreateAdapter(mutableListOf<CircleMedia>().apply {
            add(CircleMedia(HOLDER_TYPE_TEMP, ""))
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_create)
        // Three columns, matching the index % 3 logic in GridThreeItemDecoration.
        mediaRecycler.layoutManager = GridLayoutManager(this, 3)
        mediaRecycler.adapter = createAdapter
        mediaRecycler.addItemDecoration(GridThreeItemDecoration())

        // Falls back to free images when the extra is missing.
        mediaType = intent.getIntExtra("mediaType", MEDIA_TYPE_IMG_FREE)

        // The price row is only needed for the two paid types.
        if (mediaType == MEDIA_TYPE_IMG_FREE || mediaType == MEDIA_TYPE_VIDEO_FREE) {
            llPay.visibility = View.GONE
        }

        ivCircleCreate.setOnClickListener {
            // Copies the list so the upload loop works on a snapshot of the cells taken at click
            // time.
            val datas = ArrayList(createAdapter.data)
            // Picked items are inserted at index 0, so a placeholder in first place means nothing
            // has been picked yet.
            if (datas.isEmpty() || datas[0].type == HOLDER_TYPE_TEMP) {
                Toast.makeText(
                    this,
                    when (mediaType) {
                        MEDIA_TYPE_IMG_PAY, MEDIA_TYPE_IMG_FREE -> R.string.tip_empty_circle_im
                        else -> R.string.tip_empty_circle_video
                    },
                    Toast.LENGTH_SHORT
                ).apply {
                    show()
                }
                return@setOnClickListener
            }

            val price = etPrice.text.toString()
            if (mediaType == MEDIA_TYPE_IMG_PAY || mediaType == MEDIA_TYPE_VIDEO_PAY) {
                // Paid posts need a non-empty, non-zero price. Otherwise a centred custom toast is
                // shown and nothing is uploaded.
                if (TextUtils.isEmpty(price) || price.toInt() == 0) {
                    val toast: Toast
                    val view =
                        LayoutInflater.from(this@CircleCreateActivity).inflate(R.layout.toast_center, null)
                    toast = Toast(this@CircleCreateActivity)
                    toast.setView(view)
                    toast.setDuration(Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                    return@setOnClickListener
                }
            }
            // The dialog is cancelled by the monitor's third callback after the request, or by the
            // error branch below.
            LoadingDialog.getInstance().showLoadingDialog(this)
            // Filled in onNext in the order the concatenated Observables emit, and then passed to
            // pubFriendTimeLine.
            var listUri = arrayListOf<String>()
            val obs = mutableListOf<Observable<String>>()

            // Each real item adds one Observable for its own file, plus one more for its cover
            // when it has one. concat runs them one after another, so a video yields [compressed
            // video path, compressed cover path].
            datas.forEach { media ->
                if (media.type != HOLDER_TYPE_TEMP) {
                    when (media.type) {
                        // get() compresses synchronously into the path directory and emits the
                        // path of each output file.
                        MEDIA_TYPE_IMG_FREE, MEDIA_TYPE_IMG_PAY -> obs.add(Observable.create<String> {
                            Luban.with(this)
                                .setTargetDir(path)
                                .load(listOf(media.url))
                                .get()
                                .forEach { file ->
                                    it.onNext(file.path)
                                }
                            it.onComplete()
                        })
                        else -> obs.add(Observable.create<String> {
                            // Blocks until compression finishes and emits the returned output
                            // path. Because of subscribeOn this runs on an io thread.
                            it.onNext(VideoCompress.compressVideoMedium(media.url))
                            it.onComplete()
                        })
                    }
                    // Only video cells get a cover, set when onActivityResult saved a frame.
                    if (!TextUtils.isEmpty(media.cover)) {
                        obs.add(Observable.create<String> {
                            val list = Luban.with(this)
                                .setTargetDir(path)
                                .load(listOf(media.cover))
                                .get()
                            list.forEach { file ->
                                it.onNext(file.path)
                            }
                            it.onComplete()
                            it.onComplete()
                        } )
                    }
                }
            }

            // Sends the collected paths, the media type as a string, the text and the price. On
            // success it shows a toast, sets RESULT_OK and finishes. Failures go through toas, and
            // the last callback cancels the loading dialog.
            val httpCall: () -> Unit = {
                val monitor = HttpMonitor<Any>(this, Any::class.java, {
                    Toast.makeText(this, "发表成功", Toast.LENGTH_LONG).show()
                    setResult(RESULT_OK)
                    finish()
                }, { it?.toas(this) }, {
                    LoadingDialog.getInstance().cancelLoadingDialog()
                })
                val wh = createAdapter.data[0].wh
                val duration = createAdapter.data[0].duration
                HttpAction.getInstance().pubFriendTimeLine(
                    listUri,
                    mediaType.toString(),
                    etContent.text.toString(),
                    price,
                    duration.toString(),
                    wh,
                    object : UIProgressRequestListener() {
                        override fun onUIRequestProgress(
                            bytesWrite: Long,
                            contentLength: Long,
                            done: Boolean
                        ) {
                            // Upload progress is only logged, not shown to the user.
                            Log.d("CircleCreateActivity", "bytesWrite" + bytesWrite)
                        }
                    },
                    monitor
                )
            }
            // Compression runs on the io scheduler and results arrive on the main thread.
            // doOnComplete calls httpCall once every path has been collected. On error nothing
            // is sent and the loading dialog is cancelled.
            Observable.concat(obs).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                    httpCall()
                }.subscribe(
                    {
                        Log.d("COMPRESS_QUALITY_MEDIUM", "得到一个数据 $it")
                        // Runs on the main thread, the same thread as the doOnComplete that reads
                        // listUri in httpCall.
                        listUri.add(it)
                    },
                    {
                        (it as java.lang.Throwable).printStackTrace()
                        LoadingDialog.getInstance().cancelLoadingDialog()
                    })

        }

    }

    /**
     * Computed on every access. It creates the Luban directory under external storage when
     * missing, and returns the same string either way.
     */
    private val path: String
        get() {
            val path = Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
            val file = File(path)
            if (file.mkdirs()) {
                return path
            }
            return path
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode equals mediaType because both picker calls use forResult(mediaType).
        if (requestCode == mediaType && resultCode == RESULT_OK) {
            data?.let {
                val list = Matisse.obtainPathResult(it)
                // The paths are reversed and each is inserted at 0, so the final order matches the
                // picker order. For example [a, b] becomes b inserted, then a inserted, giving [a,
                // b, …].
                list.reversed().forEach { path ->
                    when {
                        // The cap is 9 for free images and 1 for the other types. For video the
                        // list [placeholder] has size 1, so the placeholder is removed and the
                        // video alone remains. With 8 free images plus the placeholder, the ninth
                        // pick removes the placeholder, leaving 9 images.
                        createAdapter.data.size >= (if (mediaType == MEDIA_TYPE_IMG_FREE) 9 else 1) -> {
                            createAdapter.data.removeAt(createAdapter.data.size - 1)
                        }
                    }
                    if (mediaType != MEDIA_TYPE_VIDEO_FREE && mediaType != MEDIA_TYPE_VIDEO_PAY) {
                        createAdapter.data.let { list ->
                            val media = CircleMedia(mediaType, path)
                            list.add(0, media)
                        }
                    } else {
                        val file = File(path)
                        var imgPath = ""
                        // Any exception here yields a duration of 0. imgPath keeps whatever was
                        // assigned before the failure.
                        val duration = try {
                            val media = MediaMetadataRetriever()
                            media.setDataSource(path)// 本地视频的路径
                            // getFrameAtTime takes microseconds, so this grabs a frame right at
                            // the start of the video as the cover.
                            val bitmap = media.getFrameAtTime(3)
                            // The cover JPEG is named by the current time in milliseconds inside
                            // the video cache directory.
                            imgPath = FileConstants.CACHE_VIDEO_DIR + System.currentTimeMillis() + ".jpeg"
                            BitmapUtils.saveBitmap2JPG(bitmap, imgPath)
                            val timeLong = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            timeLong.toLong()
                            val fileLong = FileUtil.getFileSize(file)
                            val mine = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                            val fileName = file.name
                            // When the name has no extension, the file is copied into the cache
                            // with the MIME subtype as extension, e.g. "video/mp4" gives ".mp4".
                            // The cell still uses the original path.
                            if (!fileName.contains(".")) {
                                val houzhui = mine.substring(mine.lastIndexOf("/") + 1)
                                // 文件名无后缀时按 MIME 类型补上后缀，复制到缓存目录
                                val path1 = FileConstants.CACHE_VIDEO_DIR + file.name + "." + houzhui
                                val file1 = FileUtil.createFile(path1)
                                if (file1 != null) {
                                    file.copyTo(file1, true)
                                }
                            }
                            // This is the try's value: the duration in milliseconds as an Int.
                            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            0
                        }
                        // cover is the saved frame, or empty if the frame was not saved.
                        val media = CircleMedia(mediaType, path, imgPath)
                        media.duration = duration
                        createAdapter.data.apply {

                            add(0, media)
                        }
                    }
                }
                // One full refresh after all insertions and removals.
                createAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both image types share one layout and both video types share another. The placeholder uses
     * its own layout.
     */
    inner class CreateAdapter(list: MutableList<CircleMedia>) :
        BaseMultiItemQuickAdapter<CircleMedia, BaseViewHolder>(list) {
        init {
            addItemType(MEDIA_TYPE_IMG_FREE, R.layout.item_circle_create_img)
            addItemType(MEDIA_TYPE_IMG_PAY, R.layout.item_circle_create_img)
            addItemType(HOLDER_TYPE_TEMP, R.layout.item_circle_create_temp)
            addItemType(MEDIA_TYPE_VIDEO_FREE, R.layout.item_circle_create_video)
            addItemType(MEDIA_TYPE_VIDEO_PAY, R.layout.item_circle_create_video)
        }

        @SuppressLint("CheckResult")
        override fun convert(helper: BaseViewHolder, item: CircleMedia) {
            if (helper.itemViewType == MEDIA_TYPE_IMG_FREE || helper.itemViewType == MEDIA_TYPE_IMG_PAY) {
                Glide.with(mContext)
                    .asBitmap()
                    .load(item.url)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            Log.d("RequestListener", "h ${resource.width}     ${resource.height}")
                            // The aspect ratio is kept on the item so httpCall can send the first
                            // item's value.
                            item.wh = "${resource.width / resource.height.toDouble()}"
                            helper.itemView.findViewById<ImageView>(R.id.ivImg)
                                .setImageBitmap(resource)
                        }
                    })
                helper.itemView.findViewById<ImageView>(R.id.icDelete).let {
                    it.setOnClickListener {
                        val index = data.indexOf(item)
                        data.remove(item)
                        // The placeholder is added back if the list is empty or no longer ends
                        // with one. For example, deleting one image from a full grid of 9 gives 8
                        // images plus a placeholder.
                        if (data.isEmpty() || data[data.size - 1].type != HOLDER_TYPE_TEMP) {
                            data.add(CircleMedia(HOLDER_TYPE_TEMP, ""))
                        }
                        notifyDataSetChanged()
                    }
                }
                helper.itemView.findViewById<ImageView>(R.id.ivImg).let {
                    it.setOnClickListener {
                        // Builds a one-entry list with is_buy 1 and is_pay 0 for the local path
                        // and opens PhotoListActivity at position 0.
                        val list = arrayListOf<AnchorInfo.PhotosBean>()
                        list.add(AnchorInfo.PhotosBean().apply {
                            id = ""
                            is_buy = 1
                            is_pay = 0
                            path = item.url
                            pay_amount = ""
                        })
                        PhotoListActivity.start(mContext, list, 0)
                    }
                }
            }

            if (helper.itemViewType == HOLDER_TYPE_TEMP) {
                helper.itemView.let {
                    it.setOnClickListener {
                        // The picker opens only after WRITE_EXTERNAL_STORAGE is granted. A denial
                        // just returns.
                        rxPermissions.request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).subscribe { t ->
                            if (!t) {
                                return@subscribe
                            }
                            // Both video types allow picking one video.
                            if (mediaType != MEDIA_TYPE_IMG_FREE && mediaType != MEDIA_TYPE_IMG_PAY) {
                                Matisse.from(mContext as Activity)
                                    .choose(MimeType.ofVideo())
                                    .theme(R.style.Matisse_Dracula)
                                    .countable(false)
                                    .maxSelectable(1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(Glide4Engine())
                                    .forResult(mediaType)
                            } else {
                                Matisse.from(mContext as Activity)
                                    .choose(MimeType.ofImage())
                                    .theme(R.style.Matisse_Dracula)
                                    .countable(false)
                                    .maxSelectable(if (mediaType == MEDIA_TYPE_IMG_FREE) (10 - data.size) else 1)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(Glide4Engine())
                                    .forResult(mediaType)
                            }
                        }
                    }
                }
            }

            // Loads item.url as a bitmap for the cover thumbnail and records its aspect ratio in
            // the same way as image cells.
            if (helper.itemViewType == MEDIA_TYPE_VIDEO_FREE || helper.itemViewType == MEDIA_TYPE_VIDEO_PAY) {
                Glide.with(mContext)
                    .asBitmap()
                    .load(item.url)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            Log.d("RequestListener", "h ${resource.width}     ${resource.height}")
                            item.wh = "${resource.width / resource.height.toDouble()}"
                            helper.itemView.findViewById<ImageView>(R.id.ivCover)
                                .setImageBitmap(resource)
                        }
                    })
                helper.itemView.findViewById<ImageView>(R.id.icDeleteV).let {
                    it.setOnClickListener {
                        val index = data.indexOf(item)
                        data.remove(item)
                        // Same rule as image deletion: it re-adds a trailing placeholder so a new
                        // video can be picked.
                        if (data.isEmpty() || data[data.size - 1].type != HOLDER_TYPE_TEMP) {
                            data.add(CircleMedia(HOLDER_TYPE_TEMP, ""))
                        }
                        notifyDataSetChanged()
                    }
                }
                helper.itemView.findViewById<ImageView>(R.id.ivPlay).let { play ->
                    play.setOnClickListener {
                        // The local path is used as both cover and url for a one-entry list opened
                        // in VideoListActivity.
                        val list = arrayListOf<VideoListItem>()
                        list.add(VideoListItem().apply {
                            cover = item.url
                            url = item.url
                            id = ""
                            is_buy = "1"
                            is_pay = "0"
                            pay_amount = "1"
                        })
                        VideoListActivity.start(mContext, list, 0)
                    }
                }
            }
        }

    }

    /**
     * Sets only horizontal gaps, chosen by the column derived from the adapter position.
     */
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State?
        ) {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            val index = layoutParams.viewLayoutPosition
            // A negative position (e.g. a view being removed) gets no offsets.
            if (index < 0) {
                return
            }
            var left: Int
            var right: Int

            // Column 0 gets 0 left and 5dp right, column 1 gets 3dp on each side, and column 2
            // gets 5dp left and 0 right. Each column therefore gives up 5, 6 and 5dp in total.
            when (index % 3) {
                0 -> {
                    left = 0
                    right = TCUtils.dp2pxConvertInt(view.context, 5f)
                }
                1 -> {
                    left = TCUtils.dp2pxConvertInt(view.context, 3f)
                    right = TCUtils.dp2pxConvertInt(view.context, 3f)
                }
                else -> {
                    left = TCUtils.dp2pxConvertInt(view.context, 5f)
                    right = 0
                }
            }
            outRect.set(left, 0, right, 0)
        }
    }
}
