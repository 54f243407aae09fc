/*
 * Downscales in two steps: first a power-of-two inSampleSize decode that keeps memory low, then a
 * matrix scale, combined with the EXIF rotation, that lands exactly on MAX_SIDE. The setters
 * return this for chaining and must be called before execute, which fixes the output path at call
 * time.
 */
package com.quararen.imagepicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import com.quararen.ut.MainThreadHelper
import java.io.File
import java.io.FileOutputStream

/**
 * Scales an image down to at most MAX_SIDE pixels on its longer side, turns it upright and
 * writes it as a JPEG to the output path (by default a new file in the cache), off the main thread. The callback gets that path on
 * the main thread, or null when the image cannot be read or written.
 */
class ImageCompression(context: Context) {
    private val cacheDir = context.applicationContext.cacheDir
    /**
     * Null means each execute call picks a fresh, time-named cache file.
     */
    private var outputFilePath: String? = null
    private var callback: MediaCallback<String>? = null

    fun setOutputFilePath(path: String): ImageCompression {
        outputFilePath = path
        return this
    }

    fun setCompressCallback(callback: MediaCallback<String>): ImageCompression {
        this.callback = callback
        return this
    }

    fun execute(path: String?) {
        // A set output path is shared by every execute call, so each result overwrites the
        // previous file.
        val out = outputFilePath ?: File(cacheDir, "imagepicker/compress/${System.currentTimeMillis()}.jpg").absolutePath
        MainThreadHelper.postAsync {
            // A null path skips decoding and reports null.
            val result = if (path == null) null else compress(path, out)
            // The callback field is read when the result is posted, not when execute was called.
            MainThreadHelper.post { callback?.onSuccess(result) }
        }
    }

    private fun compress(path: String, out: String): String? {
        val bounds = BitmapFactory.Options()
        // A bounds-only decode reads the size without allocating any pixels.
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bounds)
        // A zero or negative size means the file could not be decoded as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Largest power of two that keeps the longer side at or above MAX_SIDE. For a 4000 px
        // side, 4000/2 = 2000 is still at least 1280, so sample becomes 2; 4000/4 = 1000 is below
        // 1280, so it stops, and the decode is 2000 px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        var bitmap = BitmapFactory.decodeFile(path, options) ?: return null
        val degrees = rotation(path)
        // For the 2000 px example, scale is 1280/2000 = 0.64. Images already within MAX_SIDE get
        // scale 1 or more and are never enlarged.
        val scale = MAX_SIDE.toFloat() / Math.max(bitmap.width, bitmap.height)
        // When neither rotation nor shrinking is needed, the decoded bitmap is written as is.
        if (degrees != 0 || scale < 1f) {
            val matrix = Matrix()
            if (scale < 1f) matrix.postScale(scale, scale)
            // The scale is uniform, so rotating after scaling gives the same bitmap as the reverse
            // order.
            matrix.postRotate(degrees.toFloat())
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        return try {
            val file = File(out)
            // Creates the folder, since execute only names the default path.
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun rotation(path: String): Int = try {
        // Files without an orientation tag count as normal.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        // An unreadable EXIF block means no rotation.
        0
    }

    companion object {
        private const val MAX_SIDE = 1280
        /**
         * JPEG quality on the 0 to 100 scale.
         */
        private const val QUALITY = 80
    }
}
