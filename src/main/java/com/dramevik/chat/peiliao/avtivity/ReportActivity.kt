/*
 * Lets the user report another user whose uid arrives as an intent extra. It loads report reasons
 * from the server into a three-column grid and lets the user pick an optional evidence image from
 * the photo library. On confirm, a picked image is uploaded first and the returned URL is passed
 * to the report call; with no image, the report goes straight out with a null image argument. A
 * loading dialog is shown before sending and is closed by the monitor's final callback or by the
 * upload failure handler.
 */
package com.dramevik.chat.peiliao.avtivity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.widget.Toast

import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseToolbarActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.peiliao.PhotoUtil
import com.dramevik.chat.peiliao.adapter.ReportReasonAdapter
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.model.HttpResponse
import com.dramevik.chat.peiliao.model.ReportReasonItem
import com.dramevik.chat.utils.JsonUtil
import com.dramevik.chat.utils.SharedPreferencesTool
import com.dramevik.chat.view.LoadingDialog
import com.telmevik.web.handle.HttpBusinessCallback

import kotlinx.android.synthetic.main.activity_report.*

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.reflect.Type

class ReportActivity : BaseToolbarActivity() {
    /**
     * Set only in onActivityResult when the picker returns a file; while null, the report is sent
     * without an image.
     */
    var reasonImg: File? = null
    lateinit var reasonAdapter: ReportReasonAdapter
    var userId = ""
    /**
     * The same list instance is handed to the adapter, so updateReasonView fills it in place
     * rather than replacing it.
     */
    private val reasonList: ArrayList<ReportReasonItem> = ArrayList()

    override fun requestLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun setViewData() {
        // The extra is put by start() under KEY_UID and names the user being reported.
        userId = intent.getStringExtra(KEY_UID)
        setTitle(getString(R.string.report_user))
        reasonAdapter = ReportReasonAdapter(this, R.layout.item_report_reason, reasonList)
        revReportReason.adapter = reasonAdapter
        revReportReason.layoutManager = GridLayoutManager(this, 3)
        ivReasonImg.setOnClickListener { PhotoUtil.getPhotoLib(this@ReportActivity) }
        btnOk.setOnClickListener {
            // The selection is held by the adapter and stays null until the user taps a reason,
            // which blocks sending.
            val currentReportReasonItem = reasonAdapter.currentReportReasonItem
            val reportDesc = etReportReason.text.toString()
            if (currentReportReasonItem == null) {
                Toast.makeText(
                    this@ReportActivity,
                    getString(R.string.tip_report_reason),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // Shown before the branch so both paths start with the dialog open; the monitor's
            // third lambda or the upload's onFailure closes it.
            LoadingDialog.getInstance().showLoadingDialog(this@ReportActivity)
            // One monitor is built and reused by both branches: its first lambda shows the success
            // toast, its second shows the server's message or a generic error, and its third
            // cancels the dialog.
            val reportUser1 = HttpMonitor<Any>(
                this@ReportActivity,
                Any::class.java,
                { response ->
                    Toast.makeText(
                        this@ReportActivity,
                        getString(R.string.tip_report_success),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                { error ->
                    val msg = HttpMonitor.getErrorMsg(error)
                    // isEmpty is true for null as well as an empty string, so the !! below only
                    // runs on non-empty text.
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(this@ReportActivity, msg!!, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            this@ReportActivity,
                            getString(R.string.tip_report_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                },
                { LoadingDialog.getInstance().cancelLoadingDialog() })
            if (reasonImg != null) {
                // Upload the evidence image first, then report with its URL
                postFileFoeceIdCard(reasonImg!!.absolutePath) {
                    HttpAction.getInstance().reportUser(
                        App.loginInfo.uid,
                        userId,
                        currentReportReasonItem.id.toString(),
                        reportDesc,
                        it,
                        reportUser1
                    )
                }
                // Returning here keeps the imageless report below from also being sent.
                return@setOnClickListener
            }
            HttpAction.getInstance().reportUser(
                App.loginInfo.uid,
                userId,
                currentReportReasonItem.id.toString(),
                reportDesc,
                null,
                reportUser1
            )
        }
        getReportReasons()
    }
    /**
     * Uploads the file at the given path and passes the response's message field to the callback
     * only when the code is 200. Any other code goes to onFailure, so the callback, and with it
     * the report, never runs.
     */
    fun postFileFoeceIdCard(file:String,funcCallBack:(url:String)->Unit){
        // The upload name is the login uid followed by a fixed suffix.
        HttpAction.getInstance().uploadFile(App.loginInfo,App.loginInfo.uid+"idetity1",file,null,object :HttpBusinessCallback(){
            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                val httpResponse=JsonUtil.getInstance().fromJson(t,HttpResponse::class.java)
                if(httpResponse.code==200){
                    funcCallBack.invoke(httpResponse.message)
                }else{
                    onFailure(null)
                }
            }

            override fun onFailure(result: Map<String, *>?) {
                super.onFailure(result)
                // post queues the block on the main thread, so the toast and the dialog dismissal
                // run there whatever thread delivers the failure.
                ivReasonImg.post {
                    Toast.makeText(
                        this@ReportActivity,
                        getString(R.string.tip_report_error),
                        Toast.LENGTH_SHORT
                    ).show()
                    LoadingDialog.getInstance().cancelLoadingDialog()
                }
            }

        })
    }

    private fun getReportReasons() {
        SharedPreferencesTool.getStringValue(
            this,
            "" + App.loginInfo.uid,
            key_REPOR_RESEASON
        )
        // Builds the runtime type ArrayList<ReportReasonItem> so the JSON parser yields typed
        // items rather than untyped maps.
        val impl = ParameterizedTypeImpl(
            arrayOf<Type?>(ReportReasonItem::class.java),
            ArrayList::class.java,
            ArrayList::class.java
        )
        // Only a success handler is given, so a failed load leaves the grid empty.
        HttpAction.getInstance().getReportReasons(
            HttpMonitor<ArrayList<ReportReasonItem>>(
                this,
                impl,
                { response -> updateReasonView(response) })
        )
    }

    private fun updateReasonView(reasons: List<ReportReasonItem>) {
        // Appends without clearing, so each call adds its items after those already shown.
        reasonList.addAll(reasons)
        reasonAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Replaced only by a non-null result, so a cancelled pick keeps the image the preview shows.
        val picked = PhotoUtil.onActivityResult(requestCode, resultCode, data, this)
        if (picked != null) {
            reasonImg = picked
            // The preview is decoded from the new file's path each time a pick succeeds.
            val bitmap = getLoacalBitmap(reasonImg!!.absolutePath)
            ivReasonImg.setImageBitmap(bitmap)
        }
    }

    private fun getLoacalBitmap(url: String): Bitmap? {
        var bitmap: Bitmap?
        try {
            // A missing file returns null from the catch, and decodeStream also returns null for
            // data it cannot decode; either way setImageBitmap then clears the preview.
            bitmap = BitmapFactory.decodeStream(FileInputStream(url))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            bitmap = null
        }
        return bitmap
    }


    companion object {
        const val KEY_UID = "key_uid"

        const val key_REPOR_RESEASON =
            "key_REPOR_RESEASON"

        /**
         * Callers use this to open the screen for a given user; it puts the id under KEY_UID,
         * which setViewData reads back.
         */
        fun start(context: Context, userId: String) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra(KEY_UID, userId)
            context.startActivity(intent)
        }
    }
}
