/*
 * Launches the system gallery picker or camera, optionally passes the chosen image through the
 * system crop activity, and turns the result handed back to the host activity into a File. The
 * entry points ask for permissions through RxPermissions, store whether cropping is wanted in the
 * shared isNeedCrop flag, and start an activity tagged with one of three request codes. The host
 * must forward its results to this object's onActivityResult, which dispatches on the request
 * code. Pick and capture results go through checkNeedCrop, which either starts cropping and
 * returns null or resolves the file directly. The crop result is then read from a fixed path keyed
 * by photoId, so the flag, PHOTO_FILE_NAME and photoId must stay unchanged between launching an
 * activity and handling its result.
 */
package com.dramevik.chat.peiliao

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.widget.Toast

import com.dramevik.chat.R
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

object PhotoUtil {
    /**
     * Only onActivityResult reads these codes back, so any request of the host's own that uses
     * 501–503 would be dispatched here.
     */
    var REQUESTCODESTORAGE = 501
        private set
    var REQUESTCODECROUP = 502
        private set
    var REQUESTCODELOAD = 503
        private set
    /**
     * The camera target name, recomputed before each capture as temp_photo<millis>.jpg;
     * onActivityResult rebuilds the same path from it, so it must not change until the capture
     * result arrives.
     */
    var PHOTO_FILE_NAME = "temp_photo" + System.currentTimeMillis().toString() + ".jpg"
    /**
     * Written by the entry points and read only later in checkNeedCrop, when the result comes
     * back.
     */
    private var isNeedCrop = false;

    internal fun resetPHOTO_FILE_NAME() {
        PHOTO_FILE_NAME = "temp_photo" + System.currentTimeMillis().toString() + ".jpg"
    }

    /**
     * Requests a square 600x600 JPEG written to small<photoId>.jpg at the external storage root;
     * for photoId "7" that is .../small7.jpg, the same path the REQUESTCODELOAD branch reads back.
     */
    fun crop(uri: Uri, activity: Activity, photoId: String) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 600)
        intent.putExtra("outputY", 600)
        intent.putExtra("outputFormat", "JPEG")
        intent.putExtra("noFaceDetection", true)

        val storagePath = Environment.getExternalStorageDirectory()
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            Uri.parse("file:///" + storagePath.path + "/small" + photoId + ".jpg")
        )

        // This uses the same key as the earlier outputFormat extra and replaces it; both give the
        // value "JPEG".
        intent.putExtra(
            "outputFormat",
            Bitmap.CompressFormat.JPEG.toString()
        )
        activity.startActivityForResult(intent, REQUESTCODELOAD)
    }

    @SuppressLint("CheckResult")
    fun getPhotoLib(activity: FragmentActivity, isCropNeed: Boolean = false) {

        // The flag is set before the prompt. If permission is denied, nothing is launched and no
        // message is shown.
        isNeedCrop = isCropNeed;
        RxPermissions(activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted!!) {
                    getSystemPhotoAlbum(activity)
                }
            }
    }

    @SuppressLint("CheckResult")
    fun requestPermissionCamera(activity: FragmentActivity, isCropNeed: Boolean = false) {
        isNeedCrop = isCropNeed
        RxPermissions(activity)
            .request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted!!) {
                    getSystemCamera(activity)
                }
            }
    }

    @SuppressLint("CheckResult")
    internal fun getSystemCamera(activity: FragmentActivity) {
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }

        RxPermissions(activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted!!) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Without mounted storage, no EXTRA_OUTPUT is set. The camera still opens, but
                    // the result handler then shows store_error instead of reading a file.
                    if (hasSdcard()) {
                        val file = File(Environment.getExternalStorageDirectory(), "wohenok")
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        // A fresh name for each shot keeps a new capture from overwriting an
                        // earlier one.
                        resetPHOTO_FILE_NAME()
                        intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(File(file, PHOTO_FILE_NAME))
                        )
                    }
                    activity.startActivityForResult(intent, REQUESTCODESTORAGE)
                } else {
                    val toast =
                        Toast.makeText(activity, activity.getString(R.string.tip_open_memory_authority), Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
    }

    @SuppressLint("CheckResult")
    fun requestPermissionCamera(activity: FragmentActivity, func: () -> Unit) {
        RxPermissions(activity)
            .request(Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted!!)
                    getSystemCamera(activity, func)
            }
    }

    @SuppressLint("CheckResult")
    fun getSystemCamera(activity: FragmentActivity, func: () -> Unit) {
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        RxPermissions(activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted!!) {
                    func()
                } else {
                    val toast =
                        Toast.makeText(activity, activity.getString(R.string.tip_open_memory_authority), Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
    }

    internal fun hasSdcard(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    internal fun getSystemPhotoAlbum(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        activity.startActivityForResult(intent, REQUESTCODECROUP)
    }

    private fun getRealFilePath(context: Context, uri: Uri?): String? {
        if (null == uri) return null
        val scheme = uri.getScheme()
        var data: String? = null
        if (scheme == null)
            data = uri.getPath()
        else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.getPath()
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val cursor = context.getContentResolver().query(
                uri,
                arrayOf<String>(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                cursor.close()
            }
        }
        return data
    }

    /**
     * With the default photoId "", the crop branch reads small.jpg. A result code other than
     * RESULT_OK, or an unknown request code, returns null.
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        context: Context,
        photoId: String = ""
    ): File? {
        if (requestCode == REQUESTCODECROUP && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                val path = checkNeedCrop(context as Activity, data.data, photoId)
                return path
            }
        } else if (requestCode == REQUESTCODESTORAGE && resultCode == Activity.RESULT_OK) {
            if (hasSdcard()) {
                val file = File(Environment.getExternalStorageDirectory(), "wohenok")
                if (!file.exists()) {
                    file.mkdirs()
                }
                // This rebuilds the capture path from PHOTO_FILE_NAME, matching the file set as
                // EXTRA_OUTPUT in getSystemCamera.
                val path = checkNeedCrop(
                    context as Activity,
                    Uri.fromFile(File(file, PHOTO_FILE_NAME)),
                    photoId
                )

                return path
            } else {
                val toast = Toast.makeText(context, R.string.store_error, Toast.LENGTH_SHORT)
                toast.show()
            }
        } else if (requestCode == REQUESTCODELOAD && resultCode == Activity.RESULT_OK) {

            // This is the same path crop wrote to, so it must be given the same photoId.
            val storagePath = Environment.getExternalStorageDirectory()
            val uri =
                Uri.parse("file:///" + storagePath.path + "/small" + photoId + ".jpg")
            val path = getRealFilePath(context, uri)

            val imgFile = File(path)
            return imgFile
        }
        return null
    }

    private fun checkNeedCrop(context: Activity, uri: Uri, photoId: String): File? {
        // When cropping, null is returned now and the cropped file arrives later through the
        // REQUESTCODELOAD branch.
        if (isNeedCrop) {
            crop(uri, context, photoId)
        } else {
            val path = getRealFilePath(context, uri)
            return File(path)
        }

        return null
    }

}
