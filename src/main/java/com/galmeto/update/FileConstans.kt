/*
 * Gives the cache subfolder that holds update APKs, creating it on every call if it is missing;
 * the trailing separator lets callers append a file name directly.
 */
package com.galmeto.update

import android.content.Context
import java.io.File

/**
 * Where downloaded APKs are kept.
 */
class FileConstans {
    /** The update folder in the app's cache, ending with "/". */
    fun getPath(context: Context): String {
        val dir = File(context.cacheDir, "update")
        dir.mkdirs()
        return dir.absolutePath + File.separator
    }
}
