/*
 * A centered dialog that the back key and outside touches cannot close; it asks for storage,
 * camera and microphone permissions through PermissionHelper once its activity is created and
 * shows the outcome on checkboxes. One shared checked-change listener forces the permission boxes
 * back on after a full grant, and for the last two boxes swaps the option list for a GIF view.
 * Buttons close the dialog, hand off to the app's details page, or store a false "permission"
 * value for the current user. Every dismissal then reaches the optional dis callback.
 */
package com.dramevik.chat.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.ut.AppUtil
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.ext.requireView
import com.dramevik.chat.application.App
import com.dramevik.chat.peiliao.view.GradientRoundButton
import com.dramevik.chat.utils.SharedPreferencesTool

class DialogFragmentPermission : DialogFragment(), DialogInterface.OnDismissListener {
    /**
     * Invoked from onDismiss with the closing dialog, so every close path (close icon, settings
     * button, open-permission button) reaches it.
     */
    var dis :((DialogInterface) -> Unit)? = null

    private lateinit var permissionHelper: PermissionHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent discards the root's layout params, so the window attributes
        // set below decide the size.
        val view = inflater.inflate(R.layout.dialog_fragment_permission, null)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The attributes object is edited in place and then written back, giving a full-width
        // window whose height fits its content.
        dialog.window!!.attributes.let {
            it.gravity = Gravity.CENTER
            it.width = RelativeLayout.LayoutParams.MATCH_PARENT
            it.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            dialog.window!!.setAttributes(it)
        }

        return view
    }

    /**
     * Set true by onGranted and false by any onDenied; while true, the listener re-ticks any
     * permission box the user unticks.
     */
    private var isGetPermission = false

    /**
     * Formats the string resource with the app name as its only argument.
     */
    private fun getTipsStr(context: Context, resId: Int): String {
        return context.getString(
                resId, AppUtil.getAppName(context))
    }

    @SuppressLint("CheckResult")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Setting isChecked inside this callback fires it again only when the value changes. In
        // each else branch the new value equals the current one, so nothing happens; the only
        // effect on the first four boxes is the forced re-check while isGetPermission is true, and
        // that re-entry is a no-op.
        var onStateChangeListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                when (compoundButton.id) {
                    R.id.rbWriteExternalStorage -> {
                        val rbWriteExternalStorage = requireView().findViewById<CheckBox>(R.id.rbWriteExternalStorage)
                        if (isGetPermission) {
                            rbWriteExternalStorage.isChecked = true
                        } else {
                            rbWriteExternalStorage.isChecked = isChecked
                        }
                    }
                    R.id.rbCamera -> {
                        val rbWriteExternalStorage = requireView().findViewById<CheckBox>(R.id.rbCamera)
                        if (isGetPermission) {
                            rbWriteExternalStorage.isChecked = true
                        } else {
                            rbWriteExternalStorage.isChecked = isChecked
                        }
                    }
                    R.id.rbMicrophone -> {
                        val rbWriteExternalStorage = requireView().findViewById<CheckBox>(R.id.rbMicrophone)
                        if (isGetPermission) {
                            rbWriteExternalStorage.isChecked = true
                        } else {
                            rbWriteExternalStorage.isChecked = isChecked
                        }
                    }
                    R.id.rbAlbum -> {
                        val rbWriteExternalStorage = requireView().findViewById<CheckBox>(R.id.rbAlbum)
                        if (isGetPermission) {
                            rbWriteExternalStorage.isChecked = true
                        } else {
                            rbWriteExternalStorage.isChecked = isChecked
                        }
                    }
                    // The last two boxes hide the option list and show the GIF view; each is held
                    // checked and loads its own GIF drawable into gifPic.
                    R.id.rbSelfStart -> {
                        showPermissionGif()
                        requireView().findViewById<CheckBox>(R.id.rbSelfStart).isChecked = true
                        Glide.with(requireView().findViewById<ImageView>(R.id.gifPic).context).asGif().load(R.drawable.oppo_permission).into(requireView().findViewById<ImageView>(R.id.gifPic))

                    }
                    R.id.rbCloseFrozen -> {
                        showPermissionGif()
                        requireView().findViewById<CheckBox>(R.id.rbCloseFrozen).isChecked = true
                        Glide.with(requireView().findViewById<ImageView>(R.id.gifPic).context).asGif().load(R.drawable.vivo_permission).into(requireView().findViewById<ImageView>(R.id.gifPic))
                    }

                    else -> {
                    }
                }


            }
        }
        // Because listeners are attached before initPermission, the isChecked changes made in the
        // permission callbacks also pass through onStateChangeListener.
        requireView().findViewById<CheckBox>(R.id.rbWriteExternalStorage).setOnCheckedChangeListener(onStateChangeListener)
        requireView().findViewById<CheckBox>(R.id.rbCamera).setOnCheckedChangeListener(onStateChangeListener)
        requireView().findViewById<CheckBox>(R.id.rbMicrophone).setOnCheckedChangeListener(onStateChangeListener)
        requireView().findViewById<CheckBox>(R.id.rbAlbum).setOnCheckedChangeListener(onStateChangeListener)
        requireView().findViewById<CheckBox>(R.id.rbSelfStart).setOnCheckedChangeListener(onStateChangeListener)
        requireView().findViewById<CheckBox>(R.id.rbCloseFrozen).setOnCheckedChangeListener(onStateChangeListener)
        initPermission()
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
        // Undoes the four view changes made by showPermissionGif, so the option list shows again.
        // It then passes the fragment's context to AppUtil.showInstalledAppDetails and dismisses.
        requireView().findViewById<GradientRoundButton>(R.id.toSetting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                requireView().findViewById<TextView>(R.id.dialogTitle).text = getString(R.string.tip_app_permison)
                requireView().findViewById<RadioGroup>(R.id.radioGroup).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.gifPic).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tipsPermission).visibility = View.GONE

                AppUtil.showInstalledAppDetails(context)
                dismiss()
            }
        })

        requireView().findViewById<Button>(R.id.btnOpenPermission).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Writes false under "permission" through SharedPreferencesTool, keyed with the
                // current user's uid string, and then closes.
                SharedPreferencesTool.putValue(context, App.newUserInfo.uid.toString(), "permission", false)
                dismiss()
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun showPermissionGif() {
        requireView().findViewById<TextView>(R.id.dialogTitle).text = getString(R.string.get_permison)
        requireView().findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.gifPic).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tipsPermission).visibility = View.VISIBLE
    }

    /**
     * Skips the request when no activity is attached, so permissionHelper stays uninitialized.
     * Otherwise it requests all three permissions in one call, each paired with a formatted tip
     * string for PermissionHelper.
     */
    private fun initPermission() {
        if (activity != null) {
            permissionHelper = PermissionHelper(activity!!)
            var tipsStorage = getTipsStr(activity!!, R.string.permissions_denied_tips_storage)
            var tipsCamera = getTipsStr(activity!!, R.string.permissions_denied_tips_camera)
            var tipsAudio = getTipsStr(activity!!, R.string.permissions_denied_tips_camera)
            val permissions = mapOf(
                    Pair(Manifest.permission.WRITE_EXTERNAL_STORAGE, tipsStorage),
                    Pair(Manifest.permission.CAMERA, tipsCamera),
                    Pair(Manifest.permission.RECORD_AUDIO, tipsAudio)
            )
            permissionHelper.request(permissions, object : PermissionCallback() {
                // Ticks all four boxes. The album box has no permission of its own in the request
                // map and follows CAMERA, as onDenied also shows.
                override fun onGranted() {
                    requireView().findViewById<CheckBox>(R.id.rbWriteExternalStorage).isChecked = true
                    requireView().findViewById<CheckBox>(R.id.rbCamera).isChecked = true
                    requireView().findViewById<CheckBox>(R.id.rbAlbum).isChecked = true
                    requireView().findViewById<CheckBox>(R.id.rbMicrophone).isChecked = true
                    isGetPermission = true
                }

                // Receives one permission name. Any denial clears isGetPermission, so boxes can be
                // unticked again, and only the boxes tied to that permission are cleared; CAMERA
                // clears both camera and album, and unknown names change nothing.
                override fun onDenied(permission: String?, tips: String?) {
                    super.onDenied(permission, tips)
                    isGetPermission = false
                    when (permission) {

                        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                            requireView().findViewById<CheckBox>(R.id.rbWriteExternalStorage).isChecked = false
                        }
                        Manifest.permission.RECORD_AUDIO -> {
                            requireView().findViewById<CheckBox>(R.id.rbMicrophone).isChecked = false
                        }
                        Manifest.permission.CAMERA -> {
                            requireView().findViewById<CheckBox>(R.id.rbCamera).isChecked = false
                            requireView().findViewById<CheckBox>(R.id.rbAlbum).isChecked = false
                        }
                        else -> {
                        }
                    }
                }
            })
        }
    }

    /**
     * Base dismissal runs first, then dis receives the same DialogInterface.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dis?.invoke(dialog)
    }
}
