/*
 * Lets the user choose a video from the camera or the gallery through a bottom dialog, and turns
 * the chosen video into a MediaParams holding its path, a thumbnail, its size, duration and MIME
 * type. show stores the callback and opens the dialog. A button tap leads to fromCamera or
 * fromLocal, which request permissions and then start an activity with REQUEST_CODE_CAMERA or
 * REQUEST_CODE_PICK. The host activity must forward its onActivityResult here. There, the URI is
 * resolved to a path and getVideoParams runs on the io scheduler, and the callback receives the
 * result on the main thread.
 */
package com.quararen.imagepicker

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.provider.MediaStore
import android.support.annotation.StringRes
import android.support.annotation.WorkerThread
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.BitmapUtils
import com.quararen.ut.FileUtil
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.constans.FileConstants
import com.quararen.ut.helper.RequestCodeCreator
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Description: 从相机和相册取视频的帮助类
 * 此帮助类会对视屏格式进行判断处理
 */
class VideoPickHelper(activity: FragmentActivity) {
    companion object {
        /**
         * Both codes are created once, when the companion object is first loaded, so they are the
         * same for every helper instance. The host compares its results against them before
         * forwarding.
         */
        val REQUEST_CODE_PICK = RequestCodeCreator.generate()
        val REQUEST_CODE_CAMERA = RequestCodeCreator.generate()
    }

    /**
     * Held weakly so the helper does not keep the activity alive; each use calls get() again and
     * returns early where it checks for null.
     */
    private var host: WeakReference<FragmentActivity> = WeakReference(activity)
    private var permissionHelper: PermissionHelper = PermissionHelper(activity)
    /**
     * Set only by show; until then onActivityResult still resolves the video, but the result goes
     * nowhere because of the safe call.
     */
    private var callback: MediaCallback<MediaParams>? = null

    fun show(callback: MediaCallback<MediaParams>) {
        this.callback = callback
        // 弹出一个显示框
        val bottomDialog: Dialog
        val mView: View
        val activity = host.get()

        bottomDialog = Dialog(activity, R.style.BottomViewWhiteMask)
        mView = LayoutInflater.from(host.get()).inflate(R.layout.dialog_choose_pic, null)

        bottomDialog.setCancelable(true)
        bottomDialog.setCanceledOnTouchOutside(true)
        bottomDialog.setContentView(mView)
        bottomDialog.show()
        // One listener serves all three views and always dismisses first; view3 matches neither
        // branch, so tapping it only closes the dialog.
        var listener = View.OnClickListener { view ->
            bottomDialog.dismiss()
            when (view.id) {
                R.id.view1 -> {
                    // 相机
                    fromCamera()
                }
                R.id.view2 -> {
                    // 相册
                    fromLocal()
                }
            }
        }
        mView.findViewById<TextView>(R.id.view1).setOnClickListener(listener)
        mView.findViewById<TextView>(R.id.view2).setOnClickListener(listener)
        mView.findViewById<TextView>(R.id.view3).setOnClickListener(listener)
        // 对话框宽度铺满，显示在底部
        val dialogWindow = bottomDialog.window
        val layoutParams = dialogWindow.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.BOTTOM

        // The attributes object is edited and then assigned back, so the window applies the full
        // width, wrapped height and bottom gravity.
        dialogWindow.attributes = layoutParams
    }

    /**
     * 相机获取
     */
    private fun fromCamera() {
        val activity = host.get()
        activity ?: return
        // Each permission maps to its denial tip text; recording needs storage write access as
        // well as the camera.
        val map1 = Pair(Manifest.permission.WRITE_EXTERNAL_STORAGE, getTipsStr(activity, R.string.permissions_denied_tips_storage))
        val map2 = Pair(Manifest.permission.CAMERA, getTipsStr(activity, R.string.permissions_denied_tips_camera))
        val permissions = mapOf(
                map1, map2
        )
        permissionHelper.request(permissions, object : PermissionCallback() {
            override fun onGranted() {
                // 启动相机
                val intent = ImageChooseHelper.videoIntent(activity)
                activity.startActivityForResult(intent, REQUEST_CODE_CAMERA)
            }
        })
    }

    private fun fromLocal() {
        val activity = host.get()
        activity ?: return
        val map1 = Pair(Manifest.permission.READ_EXTERNAL_STORAGE, getTipsStr(activity, R.string.permissions_denied_tips_storage))
        val permissions = mapOf(
                map1
        )
        permissionHelper.request(permissions, object : PermissionCallback() {
            override fun onGranted() {

                // 相册获取
                if (OsInfoUtil.isMIUI()) {
                    val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                    pickIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUriUtil.MIMETYPE_MP4)
                    host.get()?.startActivityForResult(
                            Intent.createChooser(pickIntent, AppCache.getContext().getString(R.string.tip_select_voideo_tittle)), REQUEST_CODE_PICK
                    )
                } else {
                    var ii: Intent
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        ii = Intent()
                        ii.action = Intent.ACTION_GET_CONTENT
                        ii.type = ContentUriUtil.MIMETYPE_MP4
                    } else {
                        ii = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        ii.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUriUtil.MIMETYPE_MP4)
                    }
                    host.get()?.startActivityForResult(
                            Intent.createChooser(ii, AppCache.getContext().getString(R.string.tip_select_voideo_tittle)), REQUEST_CODE_PICK
                    )
                }
            }

        })
    }

    private fun getTipsStr(context: Context, @StringRes id: Int): String {
        // The app name is passed as the format argument of the string resource.
        return context.getString(id, AppUtil.getAppName(context))
    }

    /**
     * Returns null for a null or empty path and for any exception inside the try, because the
     * catch swallows it; the retriever is released in every case.
     */
    @WorkerThread
    @Throws(IOException::class)
    fun getVideoParams(videoPath: String?): MediaParams? {
        if (TextUtils.isEmpty(videoPath)) {
            return null
        }
        val retr = MediaMetadataRetriever()
        try {
            val videoFile = File(videoPath!!)
            retr.setDataSource(videoPath)
            // The time is in microseconds, so this takes a frame at about 3 µs, near the very
            // start, and saves it as the thumbnail.
            val frameAtTime = retr.getFrameAtTime(3)
            // The thumbnail file is named after the current time in milliseconds, so each call
            // writes a new file.
            val videoPic = FileConstants.CACHE_VIDEO_DIR + System.currentTimeMillis() + ".jpeg"
            BitmapUtils.saveBitmap2JPG(frameAtTime, videoPic)

            // If the duration metadata is missing, toLong throws; the catch then turns that into a
            // null result.
            val duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()// 播放时长单位为毫秒
            val filesize = FileUtil.getFileSize(videoFile)
            val mimeType = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)

            var videoPath = videoPath
            // A file with no extension is copied into the cache with one taken from the MIME
            // subtype. For example, a file named "12345" with "video/mp4" gives pathDes "mp4" and
            // the path CACHE_VIDEO_DIR + "12345.mp4". The copy overwrites any existing file, and
            // the returned path is the copy's path.
            if (!videoFile.name.contains(".")) {

                val pathDes = mimeType.substring(mimeType.lastIndexOf("/") + 1)
                videoPath = FileConstants.CACHE_VIDEO_DIR + videoFile.name + "." + pathDes

                FileUtil.createFile(videoPath)?.let { videoFile.copyTo(it,true) }

            }

            return MediaParams(videoPath, videoPic, filesize, duration, mimeType)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            retr.release()
        }
        return null
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results, results without an Intent and, in the next step, results without a
        // URI end here without calling the callback.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val activity = host.get()
        activity?:return
        Observable.just(data.data ?: return)
                .map {
                    val path = ContentUriUtil.getDataFromUri(activity, it, ContentUriUtil.ContentType.video)
                    // A null result is turned into an exception, so it reaches the error consumer
                    // instead of the success path.
                    getVideoParams(path)?: throw Exception("获取视频资源失败")
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // On failure the error consumer does nothing, so the caller gets no
                            // signal at all.
                            callback?.onSuccess(it)
                        },
                        {
                            // 忽略错误
                        }
                )
    }
}
