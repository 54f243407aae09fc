/*
 * Toggles playback of the anchor's voice clip. On first use it creates the activity's
 * MediaRecorderUtil along with a listener that counts down tvAnchorVoice and resets the view when
 * playback stops. Later taps resume a paused clip, pause a playing one, or otherwise start the
 * audio path. ivPlay being selected reflects whether audio is playing.
 */
package com.dramevik.chat.peiliao.avtivity

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dramevik.chat.R
import com.dramevik.chat.peiliao.MediaRecorderUtil
import com.dramevik.chat.utils.Utility

/**
 * 播放语音
 */
internal class VoicePlayClickListener(private val activity: AnchorInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // All handling is gated on isFastDoubleClick returning true.
        if (Utility.isFastDoubleClick()) {
            if (activity.anchorInfo == null) return
            // The tap is ignored when there is no audio path to play.
            if (activity.anchorInfo?.profile?.audio?.path.isNullOrEmpty()) return
            // The player is created once and kept on the activity, so the listener is registered
            // only on the first tap.
            if (activity.mediaRecorderUtil == null) {
                activity.mediaRecorderUtil = MediaRecorderUtil(activity)
                activity.mediaRecorderUtil?.setMediaPlayerListener(object : MediaRecorderUtil.mediaPalyListener {
                    override fun getCurrentPosition(mediaPlayer: MediaPlayer) {
                        // Progress callbacks are ignored while paused or stopped, so the countdown
                        // stays frozen.
                        if (!activity.mediaRecorderUtil!!.isPlaying()) {
                            return
                        }
                        val duration = mediaPlayer.duration
                        val currentPostion = mediaPlayer.currentPosition
                        // Remaining milliseconds are shown as whole seconds, truncated. For
                        // example, duration 15000 and position 3400 give 11600, shown as 11".
                        val time = duration - currentPostion
                        activity.findViewById<TextView>(R.id.tvAnchorVoice).text = (time / 1000).toString() + "\""
                    }

                    override fun stopPlay(currentPostion: Int) {
                        activity.findViewById<ImageView>(R.id.ivPlay).isSelected = false
                        // Restores the full clip length from the profile's audio time once
                        // playback stops.
                        activity.findViewById<TextView>(R.id.tvAnchorVoice).text = activity.anchorInfo!!.profile.audio.time.toString() + "\""
                    }
                })
            }
            // The paused state is checked before the playing state, so a paused clip resumes
            // instead of restarting.
            if (activity.mediaRecorderUtil!!.isPauseing()) {
                activity.mediaRecorderUtil!!.resume()
                activity.findViewById<ImageView>(R.id.ivPlay).isSelected = true
                return
            }
            if (activity.mediaRecorderUtil!!.isPlaying()) {
                activity.mediaRecorderUtil!!.pause()
                activity.findViewById<ImageView>(R.id.ivPlay).isSelected = false
                return
            }
            // Starts from the beginning when the clip is neither paused nor playing.
            activity.anchorInfo?.profile?.audio?.let { activity.mediaRecorderUtil?.playAudio(it.path) }
            activity.findViewById<ImageView>(R.id.ivPlay).isSelected = true
        }
    }
}
