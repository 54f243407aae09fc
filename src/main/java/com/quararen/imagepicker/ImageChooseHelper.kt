/*
 * Builds the intents for taking a photo, picking an image, cropping and recording video, plus the
 * cache paths those apps write into. Output files become FileProvider content Uris that are handed
 * over with read and write grants, both as EXTRA_OUTPUT and as ClipData. getUriForFile throws
 * IllegalArgumentException for a file outside the provider's configured paths, so output paths
 * should come from the get...FilePath methods.
 */
package com.quararen.imagepicker

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.quararen.ut.AppCache
import java.io.File

/**
 * Intents and temporary files for taking, picking and cropping pictures. Files live under the
 * app's cache folder and are shared with other apps through the FileProvider named PROVIDER_KEY.
 */
object ImageChooseHelper {

    /** FileProvider authority: the app's package name plus ".fileprovider". */
    val PROVIDER_KEY: String
        get() = AppCache.getContext().packageName + ".fileprovider"

    /**
     * Each call gives a new path, named by the current time in ms, under its own cache subfolder;
     * only the folder is created, not the file.
     */
    fun getCameraFilePath(): String = newFile("camera", "jpg")

    fun getCompressFilePath(): String = newFile("compress", "jpg")

    fun getCropFilePath(): String = newFile("crop", "jpg")

    /**
     * Creates imagepicker/<folder>, so the camera or cropper can create the file there.
     */
    private fun newFile(folder: String, ext: String): String {
        val dir = File(AppCache.getContext().cacheDir, "imagepicker/$folder")
        dir.mkdirs()
        return File(dir, "${System.currentTimeMillis()}.$ext").absolutePath
    }

    private fun shareUri(activity: Activity, path: String): Uri =
            FileProvider.getUriForFile(activity, PROVIDER_KEY, File(path))

    /** Camera writes the photo to path. */
    fun takePhotoIntent(activity: Activity, path: String): Intent {
        val uri = shareUri(activity, path)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // URI grant flags apply to the intent's data and ClipData, not to extras, so the output
        // Uri is also put in ClipData to let the camera write to it.
        intent.clipData = ClipData.newRawUri("output", uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent
    }

    fun pickImageIntent(): Intent {
        // ACTION_PICK on the image collection returns the content Uri of the chosen picture, which
        // ContentUriUtil.getDataFromUri can turn into a path.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // setType alone would clear the data Uri; setDataAndType keeps the collection and limits
        // the pick to images.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        return intent
    }

    /** Crops uri to the size's aspect ratio into the file out. */
    fun cropImageIntent(activity: Activity, uri: Uri, size: Size, out: String): Intent {
        val outUri = shareUri(activity, out)
        // No SDK constant names this action, so it needs an installed app that handles it;
        // otherwise startActivity throws ActivityNotFoundException.
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        // Sets only the ratio, e.g. aspectX 4 and aspectY 3 lock the crop box to 4:3; no output
        // pixel size is requested.
        intent.putExtra("aspectX", size.aspectX)
        intent.putExtra("aspectY", size.aspectY)
        intent.putExtra("scale", true)
        // With return-data false the cropper writes to EXTRA_OUTPUT instead of returning a bitmap
        // in the result.
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", "JPEG")
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri)
        // As in takePhotoIntent, the ClipData carries the grants for the output Uri.
        intent.clipData = ClipData.newRawUri("output", outUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return intent
    }

    /** Camera records a video and returns its Uri. */
    fun videoIntent(activity: Activity): Intent {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // Quality 1 asks for high quality; 0 would ask for low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        return intent
    }
}
