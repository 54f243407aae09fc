/*
 * Resolves a picked Uri to a file path in up to three tries: a file Uri directly, then the
 * MediaStore data column of a content Uri, then a copy of the content in the cache. ContentType
 * only chooses the cache subfolder for that copy.
 */
package com.quararen.imagepicker

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Turns a picked Uri into a readable file path.
 */
object ContentUriUtil {
    const val MIMETYPE_MP4 = "video/mp4"

    enum class ContentType { image, video }

    /**
     * A file Uri gives its path. A content Uri gives the media store's file when it is readable,
     * otherwise its content is copied into the cache and that copy's path is returned. Null when
     * nothing can be read.
     */
    fun getDataFromUri(context: Context, uri: Uri, type: ContentType): String? {
        // A Uri without a scheme is treated as a bare path.
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        // Any other scheme, such as http, gives null.
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        // The column may hold a path this app cannot read, so canRead is checked before the path
        // is used; otherwise the content is copied.
        queryDataColumn(context, uri)?.let { if (File(it).canRead()) return it }
        return copyToCache(context, uri, type)
    }

    private fun queryDataColumn(context: Context, uri: Uri): String? {
        try {
            // use closes the cursor, also on the early return inside the block.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    val index = c.getColumnIndex(MediaStore.MediaColumns.DATA)
                    // getColumnIndex gives -1 when the provider leaves out the column.
                    if (index >= 0) return c.getString(index)
                }
            }
        } catch (e: Exception) {
            // providers without a _data column
        }
        return null
    }

    private fun copyToCache(context: Context, uri: Uri, type: ContentType): String? {
        // The extension follows the content's MIME type, e.g. image/jpeg gives jpg; with no known
        // type the file gets no extension.
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
        val dir = File(context.cacheDir, "picked/" + type.name)
        dir.mkdirs()
        val file = File(dir, System.currentTimeMillis().toString() + if (ext == null) "" else ".$ext")
        return try {
            // If the resolver returns no stream, the result is null and no file is created.
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { i -> file.outputStream().use { o -> i.copyTo(o) } }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            // Removes a partly written copy, so a failed read leaves no file behind.
            file.delete()
            null
        }
    }
}
