/*
 * Opens the system installer on a downloaded APK. The file is handed over as a FileProvider
 * content Uri, so the installer app can read it.
 */
package com.galmeto.update

import android.content.Context
import android.content.Intent
import android.support.v4.content.FileProvider
import java.io.File

object ApkInstallUtils {

    /**
     * Hands the APK to the system installer through the app's FileProvider
     * (authority: package name + ".fileprovider").
     */
    fun installApk(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK lets a non-Activity context start the installer. The read grant lets the
        // installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
