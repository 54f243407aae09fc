/*
 * Lets the update code drive a dialog without knowing its class: it sets the background and the
 * status with the update data, pushes download progress and completion, and shows it.
 */
package com.galmeto.update.dialog

import android.graphics.drawable.Drawable
import com.galmeto.update.UpDataModel

/**
 * The update dialog as seen by UpdateHelper and UpdateDownloader.
 */
interface IupdateDialogCallBack {
    fun setBig(dialogBg: Drawable)

    fun onSetStatus(enforcement: Boolean, upDataModel: UpDataModel)

    fun onUpdateProgress(current: Long, total: Long)

    fun onComplete(isFinish: Boolean)

    fun show()

    fun noticeStart(noticeFunc: () -> Unit)
}
