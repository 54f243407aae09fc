/*
 * On a tap, when anchor info is loaded, asks for camera and record-audio permissions through
 * RxPermissions. Each denied permission shows a toast. After the request stream ends,
 * checkGoToVideoChat runs only if both permissions are granted.
 */
package com.dramevik.chat.peiliao.avtivity

import android.Manifest
import android.view.View
import android.widget.Toast

import com.dramevik.chat.R
import com.tbruyelle.rxpermissions2.Permission

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * 核对权限.判断是否跳转到视频聊天
 */
internal class VideoChatClickListener(private val activity: AnchorInfoActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.anchorInfo != null) {
            activity.rxPermissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .doFinally(Action {
                        // doFinally runs after every per-permission result, so this checks the
                        // current grant state again instead of tracking what was emitted.
                        if (activity.rxPermissions.isGranted(Manifest.permission.CAMERA) && activity.rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                            activity.checkGoToVideoChat()
                        }
                    }).subscribe(Consumer<Permission> { permission ->
                        if (!permission.granted) {
                            // The rationale flag is true only when the user denied without
                            // choosing never to ask again. Otherwise the system dialog won't
                            // appear again, so a different message is shown.
                            if (permission.shouldShowRequestPermissionRationale) {
                                val toast = Toast.makeText(activity, R.string.permison_call, Toast.LENGTH_SHORT)
                                toast.show()
                            } else {
                                val toast = Toast.makeText(activity, R.string.permison_call_to_requset, Toast.LENGTH_SHORT)
                                toast.show()
                            }
                        }
                    })
        }
    }
}
