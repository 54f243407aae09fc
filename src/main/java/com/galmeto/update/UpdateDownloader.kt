/*
 * Downloads an update APK for a given version code into a per-version file and installs it once
 * the download completes. startDownLoad installs straight away only when the file exists and
 * isFileOk is already set, which happens only after a download by this same instance has
 * completed. Otherwise it downloads, reporting progress to the dialog callback on the main thread.
 * On error it deletes the file so the next attempt starts clean.
 */
package com.galmeto.update

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.quararen.renovace2.request.download.DownloadRequest
import com.galmeto.update.dialog.IupdateDialogCallBack

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

class UpdateDownloader(val context: Context) {

    /**
     * Set only after a completed download finds the file on disk, so a new instance starts false
     * and downloads again even if an older file exists.
     */
    private var isFileOk = false

    /**
     * Version "12" gives the FileConstans directory followed by "12update.apk", so each version
     * code gets its own file.
     */
    private fun getFileApkPath(versionCode: String): String {
        return FileConstans().getPath(context) + versionCode + "update.apk"
    }

    @SuppressLint("CheckResult")
    fun startDownLoad(verSionCode: String, url: String, updateDialogCallBack: IupdateDialogCallBack) {
        val file = File(getFileApkPath(verSionCode))
        if (checkFile(file) && isFileOk) {
            install(file)
            return
        }
        Toast.makeText(context, R.string.start_downloader, Toast.LENGTH_SHORT).show()

        // Each emission is a pair, and the step where first reaches or passes second is treated as
        // completion.
        DownloadRequest(url, getFileApkPath(verSionCode)).download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("DownloadRequestBuidler", "it  下载中　?" + it.first.toString() + "  " + it.second)
                    updateDialogCallBack.onUpdateProgress(it.first, it.second)
                    if (it.first >= it.second) {
                        Toast.makeText(context, R.string.update_finsih, Toast.LENGTH_SHORT).show()
                        updateDialogCallBack.onComplete(true)
                        // Installs only if the file really exists at the computed path when
                        // completion is reported.
                        if (checkFile(file)) {
                            isFileOk = true
                            install(file)
                        }
                    }
                }, {
                    Toast.makeText(context, R.string.update_error, Toast.LENGTH_SHORT).show()
                    updateDialogCallBack.onComplete(false)
                    // Removes any partial file so a later check cannot take it for a finished
                    // download.
                    deleteOldFile(file)
                    Log.d("DownloadRequestBuidler", "it  文件失败　?" + it?.message)

                })
    }

    private fun deleteOldFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    private fun checkFile(file: File) = file.exists()

    //安装程序
    private fun install(fileApk: File) {
        ApkInstallUtils.installApk(context, fileApk)
    }

}
