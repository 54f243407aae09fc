/*
 * Drives the recording dialog's views from recorder events. While recording, both amplitude views
 * animate, and the circle progress and title track elapsed whole seconds. On stop, a take that is
 * too short is discarded. A take that is long enough has its file stored in dialog.audioFile and
 * sets the button state that VoiceRecordTouchCallback reads on the next touch. Every handler looks
 * views up through requireView(), so events must arrive while the dialog's view exists.
 */
package com.dramevik.chat.peiliao.voice

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.qssq666.voiceutil.record.RecordManagerI

import com.dramevik.chat.R
import com.dramevik.chat.peiliao.ext.requireView
import com.dramevik.chat.utils.ToastUtils

class RecordEventListener(private val dialog: VoiceRecordDialog):RecordManagerI.OnRecordEventlistener {
    override fun onStart(record: Any?) {
        dialog.requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima1).start()
        dialog.requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima2).start()
        dialog.requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setProgress(0)
        dialog.requireView().findViewById<TextView>(R.id.recordTitleTv).text = "松开停止 ${0}s"
    }

    override fun onDurationChange(duration: Int) {
        // Integer division truncates, so 2999 becomes 2 and progress moves in whole-second steps.
        val currentTime = duration/1000
        dialog.requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setProgress(currentTime)
        dialog.requireView().findViewById<TextView>(R.id.recordTitleTv).text = "松开停止 ${currentTime}s"
    }

    override fun onStop(duration: Int, timeEnd: Boolean) {
        dialog.requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima1).stop()
        dialog.requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima2).stop()
        val currentTime = duration/1000
        // Compared against minVoiceLength (3). A duration of 2999 gives 2 and is rejected, while
        // 3000 gives 3 and is kept. Rejection leaves audioFile and recordState unchanged.
        if(currentTime < dialog.minVoiceLength){
            dialog.requireView().findViewById<TextView>(R.id.recordTitleTv).text = "按住录音"
            dialog.requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setProgress(0)
            ToastUtils.showToast(dialog.context, R.string.tip_recording_time_too_short)
        }else {
            val recordManager = dialog.recordHelper.recordManager
            dialog.audioFile = recordManager.file
            dialog.requireView().findViewById<TextView>(R.id.recordTitleTv).text = "已录音 ${currentTime}s"
            // state_timeEnd makes the release that follows a timed-out hold only promote the state
            // to complete, instead of submitting the take.
            if(timeEnd) dialog.requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).recordState = VoiceRecordCircleView.state_timeEnd else {
                dialog.requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).recordState = VoiceRecordCircleView.state_complete
            }
            dialog.requireView().findViewById<LinearLayout>(R.id.prelistenerView).visibility = View.VISIBLE
            dialog.requireView().findViewById<LinearLayout>(R.id.deleteView).visibility = View.VISIBLE
        }
    }
}
