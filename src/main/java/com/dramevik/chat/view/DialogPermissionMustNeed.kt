/*
 * Shows a non-cancelable, centered dialog that requests camera, microphone and storage permissions
 * and shows which ones are granted in read-only radio buttons. init wires up the views, calls
 * check() to show the current grants, then calls getPermison() to request all four through
 * RxPermissions. Each result may add to mapNoMore. When the request stream finishes, doFinally
 * calls check() again and then either stops, reports a permanent refusal, or asks again. Two extra
 * radio buttons show device-specific instruction GIFs in gifPic.
 */
package com.dramevik.chat.view

import android.Manifest
import android.annotation.SuppressLint
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dramevik.chat.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.logger.LogUtil
import com.quararen.ut.AppUtil
import com.dramevik.chat.peiliao.view.GradientRoundButton
import com.dramevik.chat.utils.ToastUtils
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class DialogPermissionMustNeed : BaseDialogFragment() {
    // Counts required permissions that were either granted or permanently denied
    private var mapNoMore: Int = 0

    /**
     * The dialog starts non-cancelable; only check() makes it cancelable, and only once every
     * permission is granted.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_mustpermison

    private lateinit var rxPermissions: RxPermissions

    override fun init() {
        rxPermissions = RxPermissions(this)

        // These status buttons are non-clickable, so their checked state reflects only what
        // check() sets and never a user tap.
        view!!.findViewById<RadioButton>(R.id.rbCamera).setClickable(false)
        view!!.findViewById<RadioButton>(R.id.rbMicrophone).setClickable(false)
        view!!.findViewById<RadioButton>(R.id.rbWriteExternalStorage).setClickable(false)

        view!!.findViewById<RadioButton>(R.id.rbAlbum).setClickable(false)

        // Tapping the instruction GIF hides it again; showPermissionGif is what makes it visible.
        view!!.findViewById<ImageView>(R.id.gifPic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                view!!.findViewById<ImageView>(R.id.gifPic).visibility = View.GONE
            }
        })
        view!!.findViewById<GradientRoundButton>(R.id.toSetting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                AppUtil.showInstalledAppDetails(context)
            }
        })

        view!!.findViewById<RadioButton>(R.id.rbSelfStart).setOnCheckedChangeListener(mChangeListener)
        view!!.findViewById<RadioButton>(R.id.rbCloseFrozen).setOnCheckedChangeListener(mChangeListener)

        // check() runs before the request so permissions that are already granted show as checked
        // before the system prompt appears.
        check()
        getPermison()
    }

    @SuppressLint("CheckResult")
    private fun showPermissionGif() {
        view!!.findViewById<ImageView>(R.id.gifPic).visibility = View.VISIBLE
    }

    @SuppressLint("CheckResult")
    private fun getPermison() {
        // The count is reset for each round so it covers only the results of this request.
        mapNoMore = 0
        rxPermissions
            .requestEach(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .doFinally(object : Action {
                override fun run() {
                    // This runs after all four results have been emitted. If mapNoMore is 4, every
                    // permission was either granted or permanently refused, so the code reports
                    // instead of asking again. For example, with camera and storage granted and
                    // the microphone refused with no rationale, the count is 4 and the message is
                    // shown. If the microphone was only denied, the count is 3 and the request
                    // repeats.
                    if (!check()) {
                        if (mapNoMore == 4) {
                            ToastUtils.showToast(
                                context,
                                R.string.permison_must_to_requset
                            )
                            view!!.findViewById<TextView>(R.id.dialogTitle).text =
                                getString(R.string.permison_must_to_requset)

                        } else {
                            getPermison()
                        }
                    }
                }
            })
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) { // `permission.name` is granted !
                        LogUtil.d(permission.name + " is granted.")
                        if (isInNeedMust(permission)) {
                            mapNoMore++
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {

                        // The permission was denied but can still be asked for. This branch only
                        // shows a toast and does not add to mapNoMore, so doFinally requests
                        // again.
                        ToastUtils.showToast(
                            context,
                            R.string.permison_call
                        )
                    } else {
                        // The permission was denied with no rationale flag, meaning it was
                        // permanently refused. It is counted so that doFinally can stop
                        // re-requesting.
                        if (isInNeedMust(permission)) {
                            mapNoMore++
                        }
                    }
                }
            })
    }

    /**
     * Matches exactly the four permissions requested in getPermison, so every result from that
     * request returns true.
     */
    private fun isInNeedMust(permission: Permission): Boolean {
        if (permission.name == Manifest.permission.CAMERA) {
            return true
        } else if (permission.name == Manifest.permission.RECORD_AUDIO) {
            return true
        } else if (permission.name == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            return true
        } else if (permission.name == Manifest.permission.READ_EXTERNAL_STORAGE) {
            return true
        }
        return false
    }

    override fun createViewModelAndObserveLiveData() {
    }

    /**
     * Reads the current grant state, refreshes the status buttons and returns true only when all
     * four permissions are granted; the storage button needs both read and write. On success it
     * shows ivBack, makes the dialog cancelable and dismisses it.
     */
    fun check(): Boolean {
        val camera = rxPermissions.isGranted(Manifest.permission.CAMERA)
        val microphone = rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)
        val storegeWrite = rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val storegeRead = rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        view!!.findViewById<RadioButton>(R.id.rbCamera).isChecked = camera
        view!!.findViewById<RadioButton>(R.id.rbMicrophone).isChecked = microphone
        view!!.findViewById<RadioButton>(R.id.rbWriteExternalStorage).isChecked =
            (storegeWrite && storegeRead)
        if (camera && microphone && storegeWrite && storegeRead) {
            view!!.findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
            applyCancelable(true)
            dismiss()
            return true
        }
        return false
    }

    /**
     * Both device-tip buttons share this listener. Checking either one shows gifPic and loads that
     * button's own animated drawable into it with Glide; any other id does nothing.
     */
    val mChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            when (buttonView.id) {
                com.dounai.video.R.id.rbCloseFrozen -> {
                    showPermissionGif()
                    Glide.with(view!!.findViewById<ImageView>(R.id.gifPic).context)
                        .asGif()
                        .load(R.drawable.vivo_permission)
                        .into(view!!.findViewById<ImageView>(R.id.gifPic))

                }
                com.dounai.video.R.id.rbSelfStart -> {
                    showPermissionGif()
                    Glide.with(view!!.findViewById<ImageView>(R.id.gifPic).context)
                        .asGif()
                        .load(R.drawable.oppo_permission)
                        .into(view!!.findViewById<ImageView>(R.id.gifPic))
                }
            }

        }
    }
}
