/*
 * Collects an anchor's identity details and submits them: photos of both sides of an ID card, real
 * name, ID number, phone and WeChat. Tapping either card image records which side is being chosen
 * and opens a dialog that hands off to PhotoUtil, and onActivityResult stores the returned file
 * for that side and previews it. On submit the fields are checked, then the front and back images
 * are uploaded one after the other before anchorIdentityAuth is called with both returned paths.
 * When the status is 2, checkWait hides the form and shows a waiting message with a WeChat account
 * fetched from the server.
 */
package com.dramevik.chat.peiliao.avtivity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.quararen.dialogfragment.CommonDialogFragment
import com.dramevik.chat.R
import com.dramevik.chat.activity.BaseToolbarActivity
import com.dramevik.chat.application.App
import com.dramevik.chat.funaction.HttpAction
import com.dramevik.chat.peiliao.PhotoUtil
import com.dramevik.chat.peiliao.http.HttpMonitor
import com.dramevik.chat.peiliao.model.AnchorCertifyStatus
import com.dramevik.chat.peiliao.model.HttpResponse
import com.dramevik.chat.utils.JsonUtil
import com.dramevik.chat.utils.VerificationUtil
import com.dramevik.chat.view.LoadingDialog
import com.telmevik.web.handle.HttpBusinessCallback
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class IdentityAuthActivity : BaseToolbarActivity() {

    /**
     * Front image to upload, null until a photo result arrives; checkGotoIdentity returns early
     * while it is null, so the !! in postfileFoeceIdCard is reached only after that check.
     */
    private var fileFoeceIdCard: File? = null
    private var fileReverseIdCard: File? = null
    /**
     * Status from the launching intent, defaulting to 3; the only value this class acts on is 2,
     * which makes checkWait show the waiting panel.
     */
    private var authStatus: Int = 3
    /**
     * Tells onActivityResult which side the next photo belongs to, so each tap handler must set it
     * before opening the dialog.
     */
    private var isCurruntPhotoForce = true
    /**
     * Account copied by the copy button and put into the waiting message; getWehatOfficial
     * replaces it with the server's message.
     */
    private var wehatOfficial = "demo_account"

    override fun setViewData() {
        // Read before checkWait runs, so an activity started with status 2 opens straight on the
        // waiting panel.
        authStatus = intent.getIntExtra(KEY_AUTH_STATUS, 3)
        setTitle("实名认证")
        checkWait()
        findViewById<Button>(R.id.btnCopyWechat).setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies whatever value is held at tap time, which is the default until
            // getWehatOfficial has succeeded.
            clipboard.primaryClip = ClipData.newPlainText(null, wehatOfficial)
            val toast = Toast.makeText(this, R.string.tip_copy_finish, Toast.LENGTH_SHORT)
            toast.show()

        }
        findViewById<ImageView>(R.id.ivIdCardForce).setOnClickListener {
            isCurruntPhotoForce = true
            showSelectPhotoDialog()
        }
        findViewById<ImageView>(R.id.ivIdCardReverse).setOnClickListener {
            isCurruntPhotoForce = false
            showSelectPhotoDialog()
        }
        findViewById<Button>(R.id.btnGotoIdentity).setOnClickListener {
            checkGotoIdentity()
        }
    }

    private fun getWehatOfficial() {
        // Only a parsed response with code 200 replaces the account; any other outcome leaves both
        // the field and the message text unchanged.
        HttpAction.getInstance().ql_wx(object : HttpBusinessCallback() {
            override fun onSuccess(response: String?) {
                super.onSuccess(response)
                val response = JsonUtil.getInstance().fromJson(response, HttpResponse::class.java)
                if (response != null && response.code == 200) {
                    wehatOfficial = response.message
                    // Posting to the view runs setWechatStr on the UI thread's queue, since this
                    // callback updates a TextView.
                    findViewById<TextView>(R.id.tvIdentityMsg).post {
                        setWechatStr()
                    }
                }
            }
        })
    }

    private fun setWechatStr() {
        val view = findViewById<TextView>(R.id.tvIdentityMsg)
        val string = getString(R.string.tip_wait_identity)
        // tip_wait_identity is used as a format string whose placeholder is filled with the
        // account.
        val s = String.format(string, wehatOfficial)
        view.text = s
    }

    override fun requestLayoutId() = R.layout.activity_identity_auth

    private fun checkGotoIdentity() {
        if (fileFoeceIdCard == null) {
            val toast = Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (fileReverseIdCard == null) {
            val toast = Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        val relName = findViewById<EditText>(R.id.etRelName).text.toString()
        val idCard = findViewById<EditText>(R.id.etCdCard).text.toString()
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()
        val weiChat = findViewById<EditText>(R.id.etWeiChat).text.toString()
        if (TextUtils.isEmpty(relName)) {
            val toast = Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // Only a minimum length is enforced: a 15-character entry is rejected, while any 16 or
        // more characters pass with no digit or upper-bound check.
        if (TextUtils.isEmpty(idCard) || idCard.length < 16) {
            val toast = Toast.makeText(this, "请填正确的身份证号", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (TextUtils.isEmpty(phone) || !VerificationUtil.isMobile(phone)) {
            val toast = Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        if (TextUtils.isEmpty(weiChat)) {
            val toast = Toast.makeText(this, "请填写微信号", Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // This dialog is closed either by onIdentityAuthResult when an upload fails or by the
        // third HttpMonitor lambda after the auth request.
        LoadingDialog.getInstance().showLoadingDialog(this)
        // The lambda receives the server paths of the front and back uploads, in that order, once
        // both uploads have succeeded.
        postfileFoeceIdCard { fileFoeceIdCardPath, fileReverseIdPath ->
            HttpAction.getInstance().anchorIdentityAuth(fileFoeceIdCardPath, fileReverseIdPath, App.loginInfo.uid,
                    idCard, relName, phone, weiChat, HttpMonitor<Any>(this, Any::class.java, {
                val toast = Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT)
                toast.show()
                // Setting 2 both here and in App.newUserInfo lets checkWait switch to the waiting
                // panel and keeps the app-wide status in step.
                this.authStatus = 2
                App.newUserInfo.anchorCertifyStatus = this.authStatus
                checkWait()
            }, {
                // A toast appears only when getErrorMsg yields a non-null message.
                val errorMsg = HttpMonitor.getErrorMsg(it)
                errorMsg?.also {
                    val toast = Toast.makeText(this, it, Toast.LENGTH_SHORT)
                    toast.show()
                }

            }, {
                LoadingDialog.getInstance().cancelLoadingDialog()
            }))
        }
    }

    private fun checkWait() {
        if (authStatus == 2) {
            val view = findViewById<View>(R.id.includeIdentityMsg)
            view.visibility = View.VISIBLE
            val view1 = findViewById<NestedScrollView>(R.id.nestedScrollView)
            view1.visibility = View.GONE
            getWehatOfficial()
        }
    }

    /**
     * First stage of the upload chain: the front image is sent under the name uid followed by
     * "idetity1", and on code 200 the returned message is passed on as the front path. A non-200
     * code with a non-empty message shows the front-side text, otherwise the default text, and
     * either way the loading dialog is closed.
     */
    private fun postfileFoeceIdCard(funcCallBack: (String, String) -> Unit) {
        HttpAction.getInstance().uploadFile(App.loginInfo, "${App.loginInfo.uid}idetity1", fileFoeceIdCard!!.absolutePath, null,
                object : HttpBusinessCallback() {
                    override fun onSuccess(response: String?) {
                        super.onSuccess(response)
                        val json = JsonUtil.getInstance().fromJson(response, HttpResponse::class.java)
                        if (json.code == 200) {
                            postfileReverseIdCard(json.message, funcCallBack)
                        } else {
                            if (!TextUtils.isEmpty(json.message)) {
                                this@IdentityAuthActivity.onIdentityAuthResult(false, "上传正面身份证失败")
                            } else {
                                this@IdentityAuthActivity.onIdentityAuthResult(false)
                            }
                        }

                    }

                    override fun onFailure(errorMap: MutableMap<String, *>?) {
                        super.onFailure(errorMap)
                        this@IdentityAuthActivity.onIdentityAuthResult(false)
                    }
                })
    }

    /**
     * Second stage: uploads the back image under uid followed by "idetity2", then calls
     * funcCallBack with the front path it was given and the back path from this response. Failures
     * are reported the same way as in the first stage.
     */
    private fun postfileReverseIdCard(fileFoeceIdCardPath: String, funcCallBack: (String, String) -> Unit) {
        HttpAction.getInstance().uploadFile(App.loginInfo, "${App.loginInfo.uid}idetity2", fileReverseIdCard!!.absolutePath, null,
                object : HttpBusinessCallback() {
                    override fun onSuccess(response: String?) {
                        super.onSuccess(response)
                        val json = JsonUtil.getInstance().fromJson(response, HttpResponse::class.java)
                        if (json.code == 200) {
                            funcCallBack(fileFoeceIdCardPath, json.message)
                        } else {
                            if (!TextUtils.isEmpty(json.message)) {
                                this@IdentityAuthActivity.onIdentityAuthResult(false, "上传反面身份证失败")
                            } else {
                                this@IdentityAuthActivity.onIdentityAuthResult(false)
                            }
                        }
                    }

                    override fun onFailure(errorMap: MutableMap<String, *>?) {
                        super.onFailure(errorMap)
                        this@IdentityAuthActivity.onIdentityAuthResult(false)
                    }
                })
    }

    /**
     * Posting through a view runs the toast and the dialog cancel on the UI thread, because this
     * is called from HTTP callbacks. Every call in this class passes false, so the message shown
     * is errorMsg.
     */
    private fun onIdentityAuthResult(isSuccess: Boolean,errorMsg:String="提交失败") {
        findViewById<ImageView>(R.id.ivIdCardForce).post {
            val msg = if (isSuccess) "提交成功" else errorMsg
            val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            toast.show()
            LoadingDialog.getInstance().cancelLoadingDialog()
        }
    }

    /**
     * The layout is inflated against linearLayout3 without being attached to it. Either option
     * starts a PhotoUtil flow and dismisses the dialog, and the picked photo comes back through
     * onActivityResult.
     */
    private fun showSelectPhotoDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_select_photo, findViewById<LinearLayout>(R.id.linearLayout3),
                false)
        val dialog = CommonDialogFragment.Builder().setGravity(Gravity.CENTER).setCancelOnTouchOutside(true).build()
        val tvTakePhoto = view.findViewById<TextView>(R.id.tvTakePhoto)
        val tvSelectPhoto = view.findViewById<TextView>(R.id.tvSelectPhoto)
        tvTakePhoto.setOnClickListener {
            PhotoUtil.requestPermissionCamera(this)
            dialog.dismiss()
        }
        tvSelectPhoto.setOnClickListener {
            PhotoUtil.getPhotoLib(this)
            dialog.dismiss()
        }
        // Drops the option listeners, which capture this activity and the dialog, once the dialog
        // closes.
        dialog.setDismissListener {
            tvTakePhoto.setOnClickListener(null)
            tvSelectPhoto.setOnClickListener(null)
        }
        dialog.showView(supportFragmentManager, view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PhotoUtil turns the returned intent into a file, or null when there is none.
        val file = PhotoUtil.onActivityResult(requestCode, resultCode, data, this)
        if (isCurruntPhotoForce) {
            // A null result keeps the file already chosen for this side, which its preview shows.
            file?.also {
                fileFoeceIdCard = it
                findViewById<ImageView>(R.id.ivIdCardForce).setImageBitmap(getLoacalBitmap(it.absolutePath))
            }
        } else {
            file?.also {
                fileReverseIdCard = it
                findViewById<ImageView>(R.id.ivIdCardReverse).setImageBitmap(getLoacalBitmap(it.absolutePath))
            }
        }
    }

    /**
     * Decodes the whole file at full size; a missing file is caught and yields null, which leaves
     * the ImageView with no bitmap.
     */
    private fun getLoacalBitmap(url: String): Bitmap? {
        return try {
            val fis = FileInputStream(url)
            BitmapFactory.decodeStream(fis)  ///把流转化为Bitmap图片
        } catch (e: FileNotFoundException) {
            e.printStackTrace();
            null
        }
    }

    companion object {
        private const val KEY_AUTH_STATUS = "authStatus"
        /**
         * Stores the status under KEY_AUTH_STATUS, which setViewData reads back when the activity
         * starts.
         */
        fun start(context: Context, @AnchorCertifyStatus authStatus: Int) {
            val intent = Intent(context, IdentityAuthActivity::class.java)
            intent.putExtra(KEY_AUTH_STATUS, authStatus)
            context.startActivity(intent)
        }
    }
}
