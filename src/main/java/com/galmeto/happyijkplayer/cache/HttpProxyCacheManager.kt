/*
 * One process-wide manager hands out a single Proxy rooted in a video-cache folder of the app's
 * cache directory. Proxy names each cached file by the hex MD5 of its URL. It downloads missing
 * URLs one at a time on one background thread, and tracks in-flight URLs in pending so each is
 * fetched once. A download is written to a .tmp file and renamed only when complete; trim() then
 * deletes the oldest-played files beyond MAX_BYTES.
 */
package com.galmeto.happyijkplayer.cache

import android.content.Context
import android.net.Uri
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * Video cache: the first play of a URL streams it from the network while a copy is saved in
 * the app's cache; later plays read the saved copy.
 */
class HttpProxyCacheManager private constructor() {
    private var proxy: Proxy? = null

    @Synchronized
    fun getProxy(context: Context): Proxy {
        return proxy ?: Proxy(File(context.applicationContext.cacheDir, "video-cache")).also { proxy = it }
    }

    class Proxy internal constructor(private val dir: File) {
        private val executor = Executors.newSingleThreadExecutor()
        private val pending = HashSet<String>()

        /**
         * The saved copy's file URL when the video is cached; otherwise the URL itself, and
         * caching starts in the background.
         */
        fun getProxyUrl(url: String): String {
            val file = File(dir, key(url))
            if (file.exists()) {
                // Touching the file marks it as recently played, so trim() removes it last.
                file.setLastModified(System.currentTimeMillis())
                return Uri.fromFile(file).toString()
            }
            synchronized(pending) {
                // add returns false for a URL already queued, so repeated calls start no second
                // download.
                if (pending.add(url)) executor.execute { save(url, file) }
            }
            return url
        }

        private fun save(url: String, file: File) {
            val tmp = File(dir, file.name + ".tmp")
            try {
                dir.mkdirs()
                val conn = URL(url).openConnection() as HttpURLConnection
                try {
                    if (conn.responseCode !in 200..299) return
                    val total = conn.contentLength.toLong()
                    val copied = conn.inputStream.use { i -> tmp.outputStream().use { o -> i.copyTo(o) } }
                    // A length of -1 means the server sent none, so the copy is accepted as it is;
                    // a short copy is left to the delete below.
                    if (total < 0 || copied == total) {
                        tmp.renameTo(file)
                        trim()
                    }
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                tmp.delete()
                // Removing the URL whatever the outcome lets a later getProxyUrl retry a failed
                // download.
                synchronized(pending) { pending.remove(url) }
            }
        }

        /** Keeps the cache under MAX_BYTES by deleting the least recently played files. */
        private fun trim() {
            val files = dir.listFiles { f -> !f.name.endsWith(".tmp") } ?: return
            var size = files.sumOf { it.length() }
            for (f in files.sortedBy { it.lastModified() }) {
                // Example: files of 300, 200 and 100 MB, oldest first, total 600 MB. Deleting the
                // 300 MB file leaves 300 MB, under the 512 MB limit, so the loop stops.
                if (size <= MAX_BYTES) break
                size -= f.length()
                f.delete()
            }
        }

        private fun key(url: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
            return digest.joinToString("") { "%02x".format(it) }
        }
    }

    companion object {
        private const val MAX_BYTES = 512L * 1024 * 1024
        private val instance = HttpProxyCacheManager()

        @JvmStatic
        fun getHttpProxyCacheManager(): HttpProxyCacheManager = instance
    }
}
