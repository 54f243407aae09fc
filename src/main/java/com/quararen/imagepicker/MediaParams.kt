package com.quararen.imagepicker

/**
 * A picked video: its file, a JPEG cover, size in bytes, duration in ms and MIME type.
 */
data class MediaParams(
        val path: String,
        val thumbPath: String,
        val size: Long,
        val duration: Long,
        val mimeType: String
)
