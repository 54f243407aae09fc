/*
 * Shows a bottom dialog offering camera or gallery, requests the needed permissions, and launches
 * the matching activity with one of three request codes. The host activity must forward its
 * results to onActivityResult on this same instance, because state is carried between steps: show
 * stores the Size and callback, the camera path stores the photo file, and the crop path stores
 * the crop output file. With Size.Origin the picked or taken image goes straight to
 * ImageCompression; any other Size first launches a crop activity whose result is then compressed.
 * Each path ends by forwarding ImageCompression's onSuccess result to the stored callback.
 */
package com.quararen.imagepicker

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.ut.AppUtil
import com.quararen.ut.helper.RequestCodeCreator

import java.io.File
import java.lang.ref.WeakReference

class PicPickHelper(activity: FragmentActivity) {
    /**
     * Held weakly so the helper does not keep the activity alive; the launch and result paths
     * re-read it and return early once it has been cleared.
     */
    private var activityWeakReference = WeakReference<FragmentActivity>(activity)
    private var permissionHelper = PermissionHelper(activity)
    private var mTempFilePath: String? = null //裁剪的临时文件
    internal var mCameraFilePath: String? = null //拍照保存的文件地址
    private var callback: MediaCallback<String>? = null
    /**
     * Defaults to Square until show overwrites it; onActivityResult reads it to choose between
     * cropping and direct compression.
     */
    private var size: Size = Size.Square

    fun show(size: Size, callback: MediaCallback<String>) {
        this.size = size
        this.callback = callback
        //加载图片选择框
        val bottomDialog = Dialog(activityWeakReference.get(), R.style.BottomViewWhiteMask)
        val contentView = LayoutInflater.from(activityWeakReference.get()).inflate(R.layout.dialog_choose_pic, null)
        bottomDialog.setCancelable(true)
        bottomDialog.setCanceledOnTouchOutside(true)
        bottomDialog.setContentView(contentView)
        bottomDialog.show()

        val listener = object : View.OnClickListener {

            // Any tap dismisses the dialog first; view1 opens the camera, view2 the gallery, and
            // view3, having no branch, only dismisses.
            override fun onClick(v: View) {
                bottomDialog.dismiss()
                when (v.id) {
                    R.id.view1 -> fromCamera()
                    R.id.view2 -> fromLocal()
                }
            }
        }

        contentView.findViewById<TextView>(R.id.view1).setOnClickListener(listener)
        contentView.findViewById<TextView>(R.id.view2).setOnClickListener(listener)
        contentView.findViewById<TextView>(R.id.view3).setOnClickListener(listener)

        // 对话框贴底并占满宽度
        val dialogWindow = bottomDialog.window
        val lp = dialogWindow!!.attributes
        lp!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        bottomDialog.window!!.attributes = lp
    }

    /**
     * 去相机选照片
     */
    private fun fromCamera() {
        val activity = activityWeakReference.get() ?: return
        // Both storage and camera must be granted; each permission is paired with its denied-tips
        // string, formatted with the app name.
        val permissionHints = mapOf<String, String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE to getTipsStr(activity, R.string.permissions_denied_tips_storage),
                Manifest.permission.CAMERA to getTipsStr(activity, R.string.permissions_denied_tips_camera)
        )
        permissionHelper.request(permissionHints, object : PermissionCallback() {
            override fun onGranted() {
                // The path is generated before launching so the camera result branch knows which
                // file to read; it lives only in this instance's field.
                mCameraFilePath = ImageChooseHelper.getCameraFilePath()
                activity.startActivityForResult(ImageChooseHelper.takePhotoIntent(activity, mCameraFilePath!!), REQUEST_CODE_CAMERA)
            }
        })
    }

    private fun getTipsStr(context: Context, @StringRes id: Int): String {
        // Formats the string resource with the app name as its single argument.
        return context.getString(id, AppUtil.getAppName(context))
    }

    /**
     * 本地选择照片
     */
    private fun fromLocal() {
        (permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, object : PermissionCallback() {
            override fun onGranted() {
                // The activity is looked up only once permission is granted, so a cleared
                // reference at that point silently cancels the launch.
                val activity = activityWeakReference.get() ?: return
                activity.startActivityForResult(ImageChooseHelper.pickImageIntent(), REQUEST_CODE_CHOOSE_LOCAL)
            }
        }))
    }

    public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are dropped here, so the callback is never invoked for them.
        if (resultCode != Activity.RESULT_OK) return
        val activity = activityWeakReference.get() ?: return
        when (requestCode) {
            REQUEST_CODE_CHOOSE_LOCAL -> {
                if (data?.data != null) {
                    // Origin means no cropping: the content Uri is resolved to a file path and
                    // compressed directly; a null resolution ends the flow without any callback.
                    if (size == Size.Origin) {
                        ContentUriUtil.getDataFromUri(activity, data.data!!, ContentUriUtil.ContentType.image)?.let {
                            ImageCompression(activityWeakReference.get()!!)
                                    .setOutputFilePath(ImageChooseHelper.getCompressFilePath())
                                    .setCompressCallback(object : MediaCallback<String> {
                                        override fun onTakePhone() {
                                            TODO("not implemented")
                                        }

                                        override fun onSuccess(result: String?) {
                                            callback?.onSuccess(result)
                                        }

                                    })
                                    .execute(it)

                        }
                    } else {
                        // A fresh crop output path is stored so the REQUEST_CODE_CROP branch can
                        // compress the cropped file afterwards.
                        mTempFilePath = ImageChooseHelper.getCropFilePath()
                        activity.startActivityForResult(ImageChooseHelper.cropImageIntent(activity, data.data!!, size, mTempFilePath!!), REQUEST_CODE_CROP)
                    }

                } else {
                    LogUtil.e("REQUEST_CODE_CHOOSE_LOCAL data.getData() is null")
                }
            }
            REQUEST_CODE_CAMERA -> {

                if (size == Size.Origin) {
                    ImageCompression(activity)
                            .setOutputFilePath(ImageChooseHelper.getCompressFilePath())
                            .setCompressCallback(object : MediaCallback<String> {
                                override fun onTakePhone() {
                                    TODO("not implemented")
                                }

                                override fun onSuccess(result: String?) {
                                    callback?.onSuccess(result)
                                }

                            })
                            .execute(mCameraFilePath)
                    // Returning here skips the crop step that every other Size goes through.
                    return
                }
                // The camera file is wrapped in a FileProvider content Uri under PROVIDER_KEY, so
                // the crop activity receives a content Uri instead of a raw file path.
                var uri = FileProvider.getUriForFile(
                        activity,
                        ImageChooseHelper.PROVIDER_KEY,
                        File(mCameraFilePath!!)
                )
                mTempFilePath = ImageChooseHelper.getCropFilePath()
                activity.startActivityForResult(ImageChooseHelper.cropImageIntent(activity, uri, size, mTempFilePath!!), REQUEST_CODE_CROP)
            }
            REQUEST_CODE_CROP -> {
                // Compresses whatever the crop activity wrote to mTempFilePath, which the
                // choose-local or camera branch set just before launching the crop.
                ImageCompression(activity)
                        .setOutputFilePath(ImageChooseHelper.getCompressFilePath())
                        .setCompressCallback(object : MediaCallback<String> {
                            override fun onTakePhone() {
                                TODO("not implemented")
                            }

                            override fun onSuccess(result: String?) {
                                callback?.onSuccess(result)
                            }

                        })
                        .execute(mTempFilePath)
            }

        }
    }

    companion object {

        /**
         * All three codes are drawn from RequestCodeCreator when the companion initialises; only
         * REQUEST_CODE_CAMERA is visible outside the class.
         */
        private val REQUEST_CODE_CHOOSE_LOCAL = RequestCodeCreator.generate()//本地选择照片
        val REQUEST_CODE_CAMERA = RequestCodeCreator.generate()//相机拍照
        private val REQUEST_CODE_CROP = RequestCodeCreator.generate()//裁剪图片
    }

}
