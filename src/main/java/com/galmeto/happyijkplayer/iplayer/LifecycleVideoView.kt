/*
 * Wraps a platform VideoView with the controller laid over it and keeps the two in step. Start,
 * pause, completion and release call the controller's state methods, and progressTick reports the
 * position every 500 ms while playing. Full screen moves this view into the activity's content
 * view and back, remembering its old parent, index and layout params. Once this view observes a
 * lifecycle, the owner's pause pauses playback and the owner's destroy calls release().
 */
package com.galmeto.happyijkplayer.iplayer

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import com.galmeto.happyijkplayer.DefaultProgressController

/**
 * Plays a URL with the platform's VideoView, under a DefaultProgressController. Playback starts
 * from the controller's play button. It pauses when its lifecycle owner pauses and is released
 * when the owner is destroyed.
 */
class LifecycleVideoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), LifecycleObserver {

    private val videoView = VideoView(context)
    private var controller: DefaultProgressController? = null
    private var url: String? = null

    /**
     * Records where the view sat before full screen; enterFullScreen sets these fields and
     * exitFullScreen clears them.
     */
    private var normalParent: ViewGroup? = null
    private var normalIndex = 0
    private var normalParams: ViewGroup.LayoutParams? = null

    var isFullScreen = false
        private set

    private val progressTick = object : Runnable {
        override fun run() {
            controller?.onProgress(videoView.currentPosition, videoView.duration)
            // The tick re-posts itself only while playing, so ticks stop on their own after a
            // pause or the end.
            if (videoView.isPlaying) postDelayed(this, 500)
        }
    }

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        videoView.setOnPreparedListener {
            removeCallbacks(progressTick)
            // If start() ran before the video was prepared, the first tick found it not playing
            // and stopped; this restarts the ticks.
            post(progressTick)
        }
        videoView.setOnCompletionListener {
            removeCallbacks(progressTick)
            controller?.onPaused()
        }
    }

    fun setController(controller: DefaultProgressController) {
        // The old controller is detached and removed, so it no longer sends commands to this
        // player.
        this.controller?.let {
            it.attach(null)
            removeView(it)
        }
        this.controller = controller
        (controller.parent as? ViewGroup)?.removeView(controller)
        // Added after the VideoView, so the controller is drawn on top of the video.
        addView(controller, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        controller.attach(this)
    }

    /**
     * Loads the url (with optional request headers); playing waits for the play button.
     */
    fun setUp(url: String, headers: Map<String, String>?) {
        this.url = url
        videoView.setVideoURI(Uri.parse(url), headers)
    }

    fun start() {
        if (url == null) return
        videoView.start()
        controller?.onPlaying()
        removeCallbacks(progressTick)
        post(progressTick)
    }

    fun pause() {
        videoView.pause()
        removeCallbacks(progressTick)
        controller?.onPaused()
    }

    fun isPlaying(): Boolean = videoView.isPlaying

    fun seekTo(ms: Int) {
        videoView.seekTo(ms)
    }

    /** Stops playback and drops the url; the controller goes back to its cover. */
    fun releasePlayer() {
        removeCallbacks(progressTick)
        videoView.stopPlayback()
        url = null
        controller?.onReset()
    }

    /** Leaves full screen and releases the player. */
    fun release() {
        // Leaving full screen first puts the view back in its own layout before the player stops.
        if (isFullScreen) exitFullScreen()
        releasePlayer()
    }

    /** Moves this view over the whole window and hides the system bars. */
    fun enterFullScreen() {
        val activity = findActivity() ?: return
        if (isFullScreen) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        normalParent = parent as? ViewGroup
        normalIndex = normalParent?.indexOfChild(this) ?: 0
        normalParams = layoutParams
        normalParent?.removeView(this)
        // Reparented into android.R.id.content at full size, so the view covers the activity's
        // whole layout.
        content.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        isFullScreen = true
    }

    /** Puts this view back where it was before full screen. */
    fun exitFullScreen() {
        if (!isFullScreen) return
        (parent as? ViewGroup)?.removeView(this)
        // The safe call skips the arguments when there is no old parent. The index is capped at
        // the child count in case the old parent lost children meanwhile.
        normalParent?.addView(this, Math.min(normalIndex, normalParent!!.childCount), normalParams)
        systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        normalParent = null
        normalParams = null
        isFullScreen = false
    }

    private fun findActivity(): Activity? {
        var c: Context? = context
        // Unwraps ContextWrapper layers until it meets an Activity; a context that is not a
        // wrapper gives null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onOwnerPause() {
        if (videoView.isPlaying) pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onOwnerDestroy() {
        release()
    }
}
