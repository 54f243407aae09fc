/*
 * Drives an app-update dialog: one inflated layout is shown inside a CommonDialogFragment, filled
 * by onSetStatus, and switched between an update button and a progress bar as a download advances.
 * Pressing the button runs the callback stored by noticeStart, then hides the button and shows the
 * bar; onUpdateProgress writes percentage text and bar progress, and onComplete brings the button
 * back. Both progress callbacks return early while the dialog is hidden or not visible, so show
 * must come first, and show displays anything only when the context is an AppCompatActivity.
 */
package com.galmeto.update.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.support.v7.app.AppCompatActivity
import com.quararen.dialogfragment.CommonDialogFragment
import com.galmeto.update.R
import com.galmeto.update.UpDataModel

class UpdateDialogHandler(val context: Context) : IupdateDialogCallBack {

    private var isForcement = false

    private var dialog: CommonDialogFragment = CommonDialogFragment.Builder()
            .setGravity(Gravity.CENTER)
            .setCancelOnTouchOutside(true)
            .build()

    private var view = LayoutInflater.from(context).inflate(R.layout.updata_dialog_new, null)
    private val tvProgressText: TextView = view.findViewById(R.id.tvProgressText)
    private val btnOk = view.findViewById<View>(R.id.btnUpdate1)
    private val ivVersionName = view.findViewById<TextView>(R.id.ivVersionName)
    private val tvContent = view.findViewById<TextView>(R.id.tvUpDataContent)
    private val btnCancel = view.findViewById<View>(R.id.ivUpdateClose)
    private val pbUpdateProgress = view.findViewById<ProgressBar>(R.id.pbUpdateProgress)

    private var mNoticeFunc: (() -> Unit)? = null

    init {
        tvContent.movementMethod = ScrollingMovementMethod()
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnOk.setOnClickListener {
            // The stored callback runs before the switch to the progress state; if none was
            // registered, only the views change.
            mNoticeFunc?.invoke()
            onStart()
        }
    }


    private fun onStart() {
        pbUpdateProgress.visibility = View.VISIBLE
        btnOk.visibility = View.INVISIBLE
    }

    override fun setBig(dialogBg: Drawable) {
    }

    /**
     * 设置升级信息
     */
    override fun onSetStatus(enforcement: Boolean, upDataModel: UpDataModel) {
        isForcement = enforcement
        // A forced update makes the dialog non-cancelable and, below, hides the close button, so
        // the user cannot leave it.
        dialog.isCancelable = !enforcement
        ivVersionName.text = upDataModel.version
        tvContent.text = upDataModel.destxt
        btnCancel.visibility = if (isForcement) View.GONE else View.VISIBLE
    }

    /**
     * 升级进度
     */
    override fun onUpdateProgress(current: Long, total: Long) {
        if (dialog.isHidden || dialog.isVisible.not()) {
            return
        }
        tvProgressText.visibility = View.VISIBLE
        // Percentage as a double, e.g. 512 of 2048 gives 25.0; the text shows the whole double
        // string while the bar gets the truncated Int 25.
        val value = (current.toDouble() / total.toDouble()) * 100
        val format = String.format(context.getString(R.string.tip_has_downloader), value.toString())
        tvProgressText.text = format
        pbUpdateProgress.progress = value.toInt()
    }

    override fun onComplete(isFinish: Boolean) {
        if (dialog.isHidden || dialog.isVisible.not()) {
            return
        }
        pbUpdateProgress.visibility = View.INVISIBLE
        btnOk.visibility = View.VISIBLE
        tvProgressText.visibility = View.INVISIBLE
        tvProgressText.text = ""

    }

    override fun show() {
        if (context is AppCompatActivity) {
            val fm = context.supportFragmentManager
            dialog.showView(fm, view)
        }
    }

    override fun noticeStart(noticeFunc: () -> Unit) {
        mNoticeFunc = noticeFunc
    }
}
