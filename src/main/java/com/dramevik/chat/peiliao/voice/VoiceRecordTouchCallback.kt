/*
 * Turns presses on the circular record button into recorder actions. The button's recordState, set
 * by RecordEventListener, decides whether a touch starts a take, stops it, or submits the finished
 * take through the dialog's callback.
 */
package com.dramevik.chat.peiliao.voice

import com.dramevik.chat.R
import com.dramevik.chat.peiliao.ext.requireView
import com.dramevik.chat.peiliao.model.NewAudioBean
import com.dramevik.chat.utils.ToastUtils

import java.io.IOException

class VoiceRecordTouchCallback(val dialog: VoiceRecordDialog) : VoiceRecordCircleView.TouchCallback{
    override fun onPressdown() {
        val recordManager = dialog.recordHelper.recordManager
        if (!recordManager.isRecordIng) {
            // A state at or above state_complete means a take is waiting, so a press cannot
            // overwrite it until delete resets the state.
            if (dialog.requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).recordState >= VoiceRecordCircleView.state_complete) return
            try {
                dialog.startRecord()
            } catch (ex: IOException) {
                ex.printStackTrace()
                // When start fails, the recorder is stopped and the exception text is appended to
                // the toast.
                dialog.stopRecord()
                ToastUtils.showToast(dialog.context, dialog.context!!.getString(R.string.tip_cant_recording)+ex.toString())
            }
        }
    }

    override fun onPressup() {
        // A timed-out take is only promoted here, so lifting the finger that held through the
        // limit does not submit it; the next tap does.
        if (dialog.requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).recordState == VoiceRecordCircleView.state_timeEnd) {
            dialog.requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).recordState = VoiceRecordCircleView.state_complete
        } else {
            // A complete take sends its path and the recorder's time through the callback,
            // releases the recorder and closes. Any other state means this release ends a take in
            // progress.
            if (dialog.requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).recordState == VoiceRecordCircleView.state_complete) {
                val audioBean = NewAudioBean()
                audioBean.path = dialog.recordHelper.recordManager.file?.absolutePath
                audioBean.time = dialog.recordHelper.recordManager.currenttime
                dialog.callback?.onCall(audioBean)
                dialog.recordHelper.recordManager.release()
                dialog.dismiss()
            } else {
                dialog.stopRecord()
            }
        }
    }
}
