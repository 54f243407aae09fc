/*
 * Hosts the bottom-sheet voice recording dialog. It wires the record button to
 * VoiceRecordTouchCallback and recorder events to RecordEventListener, and both of these act back
 * on this instance. Recording runs through startRecord and stopRecord on the lazily built
 * RecordHelper. The listener fills audioFile when a take is long enough, and the touch callback
 * later hands the result to callback and dismisses. The preview and delete buttons act on
 * audioFile, and delete returns every view to its idle look so a new take can begin.
 */
package com.dramevik.chat.peiliao.voice

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.qssq666.voiceutil.PlayEngine
import cn.qssq666.voiceutil.RecordHelper

import com.quararen.ut.callback.Callback
import com.dramevik.chat.R
import com.dramevik.chat.peiliao.ext.requireView
import com.dramevik.chat.peiliao.model.NewAudioBean

import java.io.File
import java.io.IOException

class VoiceRecordDialog : DialogFragment , View.OnClickListener {

    /**
     * The lint check is suppressed because this constructor takes an argument. A fragment
     * recreated through the no-argument constructor keeps callback null, so the safe call in the
     * touch callback sends nothing.
     */
    @SuppressLint("ValidFragment")
    constructor(callback: Callback<NewAudioBean>?)
    {
        this.callback = callback
    }

    /**
     * Set by RecordEventListener only for takes of at least minVoiceLength seconds, and cleared by
     * delete. While it is null, preview does nothing.
     */
    internal var audioFile: File ?= null
    val recordHelper: RecordHelper by lazy { RecordHelper()  }
    private val touchCallback = VoiceRecordTouchCallback(this)
    private val recordEventlistener = RecordEventListener(this)
    /**
     * Whole seconds, compared against the truncated duration in RecordEventListener.onStop.
     */
    val minVoiceLength = 3//录音最小时间
    /**
     * Used both as the button's maximum progress and as the limit passed to startRecordCreateFile.
     */
    private val minVoiceMaxLength = 30//录音最大时间
    internal var callback: Callback<NewAudioBean>? = null

    constructor():super()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.voice_dialog_record, container, false);
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.BottomViewWhiteWithDim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.window!!.setWindowAnimations(R.style.AnimBottomIn)
        return dialog;
    }
    /**
     * Wiring happens after the view exists because requireView() is needed to find the buttons.
     * The listener must be registered before the first press starts a recording.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setMaxProgress(minVoiceMaxLength)
        requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).touchCallback = touchCallback
        requireView().findViewById<Button>(R.id.prelistenerBtn).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.deleteBtn).setOnClickListener(this)
        recordHelper.setOnRecordEventlistener(recordEventlistener)
    }

    /**
     * Applied here because the dialog window exists by now. The window is anchored to the bottom
     * at full width, with its height wrapping the content.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        dialog!!.window!!.setAttributes(wlp)
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Stops preview playback so it does not outlive the dialog.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        PlayEngine.pausePlay()
    }

    /**
     * IOException reaches VoiceRecordTouchCallback, which reports it and calls stopRecord.
     */
    @Throws(IOException::class)
    fun startRecord() {
        recordHelper.recordManager.startRecordCreateFile(minVoiceMaxLength)
    }

    fun stopRecord() {
        recordHelper.recordManager.stopRecord()
    }
    override fun onClick(v: View?) {
          // Buttons are matched by identity against fresh lookups.
          if(v == requireView().findViewById<Button>(R.id.prelistenerBtn)){
            if(audioFile != null){
                // The listener swaps the button background between the play and pause drawables as
                // playback starts and pauses.
                PlayEngine.play(audioFile?.absolutePath, null,object : PlayEngine.PlayListener{
                    override fun onPause(flag: Int, pause: Boolean) {
                        requireView().findViewById<Button>(R.id.prelistenerBtn)?.setBackgroundResource(R.drawable.voice_record_prelistener)
                    }

                    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {

                    }

                    override fun onStart(fromCache: Boolean) {
                        requireView().findViewById<Button>(R.id.prelistenerBtn)?.setBackgroundResource(R.drawable.voice_record_pause)
                    }

                    override fun onPositionChange(position: Int, duration: Int) {

                    }
                })
            }

        } else if(v == requireView().findViewById<Button>(R.id.deleteBtn)){
            // The file is deleted only if it is present, but audioFile is cleared in either case.
            // Resetting to state_idle lets onPressdown start a new take.
            if(audioFile?.exists() == true){
                audioFile?.delete()
            }
            audioFile = null
            requireView().findViewById<TextView>(R.id.recordTitleTv).text = "按住录音"

            requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).setProgress(0)
            requireView().findViewById<VoiceRecordCircleView>(R.id.recordBtn).recordState = VoiceRecordCircleView.state_idle

            requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima1).reset()
            requireView().findViewById<VoiceAmplitudeView>(R.id.voiceAnima2).reset()
            // Stops playback in case the deleted file was being previewed.
            PlayEngine.pausePlay()
            requireView().findViewById<LinearLayout>(R.id.prelistenerView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.deleteView).visibility = View.GONE
        }

    }
}
