/*
 * Compares the installed versionCode with the one offered in UpDataModel and does nothing unless
 * the offered code is higher. An update more than MAX_CODE_DIFF_COMPULSORY versions ahead is
 * forced to compulsory. It then shows an UpdateDialogHandler, whose start action creates an
 * UpdateDownloader and passes the same handler in as the progress and completion callback.
 */
package com.galmeto.update

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager.GET_CONFIGURATIONS
import android.graphics.drawable.Drawable
import android.text.TextUtils

import com.galmeto.update.dialog.UpdateDialogHandler

class UpdateHelper {
    /**
     * 强制更新最大的码数差距
     */
    companion object {
        const val MAX_CODE_DIFF_COMPULSORY = 5
    }

    @SuppressLint("CheckResult")
    fun startCheck(context: Context, upDataModel: UpDataModel, dialogBg: Drawable? = null) {
        if (upDataModel.code == null || TextUtils.isEmpty(upDataModel.url)) {
            return
        } else {
            // A failed package lookup returns null here and becomes a NullPointerException.
            val code = getVersionCode(context) ?: throw NullPointerException()

            val currentCode = Integer.parseInt(code)
            // Both codes are parsed as decimal integers, so a non-numeric code throws
            // NumberFormatException.
            if (currentCode >= Integer.parseInt(upDataModel.code)) {
                return
            } else {
                // Installed 3 and offered 9 differ by 6, which exceeds 5, so the update is
                // compulsory; a difference of exactly 5 is not.
                if (Integer.parseInt(upDataModel.code) - currentCode > MAX_CODE_DIFF_COMPULSORY) {
                    upDataModel.isCompulsory = true
                }
                if (upDataModel.isCompulsory) {

                    showDownLoadDialog(context, upDataModel, true)
                } else {

                    showDownLoadDialog(context, upDataModel, false)
                }
            }
        }
    }

    private fun showDownLoadDialog(context: Context, upDataModel: UpDataModel, enforcement: Boolean, dialogBg: Drawable? = null) {
        val updateDialogHandler = UpdateDialogHandler(context)
        updateDialogHandler.onSetStatus(enforcement, upDataModel)
        // The download starts only when the dialog triggers this callback, not when the dialog is
        // shown.
        updateDialogHandler.noticeStart {
            val dowlander = UpdateDownloader(context)
            dowlander.startDownLoad(upDataModel.code, upDataModel.url, updateDialogHandler)
        }
        updateDialogHandler.show()
    }




    /**
     * Reads the package's versionCode as a string and returns null if any exception occurs.
     */
    private fun getVersionCode(context: Context): String? {
        var verSionCode: String? = null
        try {
            verSionCode = context.packageManager
                    .getPackageInfo(context.packageName, GET_CONFIGURATIONS).versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return verSionCode
    }
}
