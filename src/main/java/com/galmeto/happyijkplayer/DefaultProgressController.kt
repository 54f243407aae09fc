/*
 * Builds a FrameLayout with three layers in order: a full-size cover, a centred play button, and a
 * bottom bar holding a seek bar and a full-screen button. Every action goes to the
 * LifecycleVideoView given to attach(), and does nothing while none is attached. The player drives
 * the display back through onPlaying, onPaused, onReset and onProgress, which only switch
 * visibilities and move the seek bar.
 */
package com.galmeto.happyijkplayer

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.galmeto.happyijkplayer.iplayer.LifecycleVideoView

/**
 * Controls drawn over a LifecycleVideoView: a cover image, a play button, and a bar with the
 * playback progress and a full-screen toggle. Tapping the video while it plays pauses it.
 */
class DefaultProgressController(context: Context) : FrameLayout(context) {
    private val cover = ImageView(context)
    private val play = ImageView(context)
    private val bar = LinearLayout(context)
    private val seekBar = SeekBar(context)
    private val fullScreen = ImageView(context)
    private var player: LifecycleVideoView? = null

    init {
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        play.setImageResource(android.R.drawable.ic_media_play)
        addView(play, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        play.setOnClickListener { player?.start() }

        bar.orientation = LinearLayout.HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        // Translucent black bar: the top byte 0x66 is the alpha of the ARGB colour, about 40%
        // opaque.
        bar.setBackgroundColor(0x66000000)
        bar.addView(seekBar, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        fullScreen.setImageResource(android.R.drawable.ic_menu_crop)
        fullScreen.setColorFilter(Color.WHITE)
        bar.addView(fullScreen, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        bar.visibility = View.GONE
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        fullScreen.setOnClickListener {
            player?.let { if (it.isFullScreen) it.exitFullScreen() else it.enterFullScreen() }
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The fromUser check keeps onProgress's own updates from seeking. A user drag
                // seeks to the bar's value, which is in milliseconds because onProgress sets max
                // to the duration.
                if (fromUser) player?.seekTo(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // A tap that no child handles pauses a playing video. While paused, the tap does nothing,
        // and playback resumes through the play button.
        setOnClickListener { player?.let { if (it.isPlaying()) it.pause() } }
    }

    /**
     * Exposes the cover so the caller can load a thumbnail into it.
     */
    fun imageView(): ImageView = cover

    fun playButton(): View = play

    internal fun attach(player: LifecycleVideoView?) {
        this.player = player
    }

    /** Playback started: the cover and play button give way to the progress bar. */
    internal fun onPlaying() {
        cover.visibility = View.GONE
        play.visibility = View.GONE
        bar.visibility = View.VISIBLE
    }

    /** Paused or finished: the play button comes back over the current frame. */
    internal fun onPaused() {
        // The bar stays visible, so seeking still works while paused.
        play.visibility = View.VISIBLE
    }

    /** Player released: back to the cover. */
    internal fun onReset() {
        cover.visibility = View.VISIBLE
        bar.visibility = View.GONE
        seekBar.progress = 0
    }

    internal fun onProgress(position: Int, duration: Int) {
        // A duration of 0 or less keeps the old max and only moves the progress.
        if (duration > 0) seekBar.max = duration
        seekBar.progress = position
    }
}
