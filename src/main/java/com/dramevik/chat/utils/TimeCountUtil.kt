/*
 * Counts down in one-second steps on a Handler: start() sends the first message, and each handled
 * message reports the remaining millis to onTick, subtracts 1000 and reschedules, until millis
 * reaches zero or below, when onFinish runs half a second later. As a lifecycle observer it
 * silences listener ticks while its owner is paused and drops pending ticks on destroy. millis is
 * not restored by finish or cancel, so a new run continues from what remains unless resetMillis is
 * called first.
 */
package com.dramevik.chat.utils

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Handler
import android.os.Message
import android.util.Log

/***
 *
 * 倒计时
 */
class TimeCountUtil(val millisInFuture: Long) : LifecycleObserver {

    private var isPause = false
    var isCountDownTimering: Boolean = false
        private set
    val WHAT: Int = 102

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * that thread must have one.
     */
    private val handler: Handler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            if (msg.what == WHAT) {
                onTick(millis)
                // Example: millisInFuture 3000 gives onTick(3000), (2000), (1000), then (0), which
                // takes this branch.
                if (millis <= 0) {
                    isCountDownTimering = false
                    removeMessages(WHAT)
                    // The finish goes through this class's onFinish, which clears state before
                    // notifying the listener.
                    this.postDelayed({
                        onFinish()
                    }, 500)

                } else {
                    millis -= 1000
                    sendEmptyMessageDelayed(WHAT, 1000)
                }

            }
        }

    }

    var timeCountUtilListener: TimeCountUtilListener? = null

    var millis = millisInFuture


    fun resetMillis(millis: Long = millisInFuture) {
        this.millis = millis
    }

    fun start() {
        // A second start while running returns early, which keeps one message chain per run.
        if (isCountDownTimering) {
            return
        } else {
            isCountDownTimering = true
        }
        startSchedule()
    }

    /**
     * 开始调度
     */
    private fun startSchedule() {
        handler.sendEmptyMessage(WHAT)
    }

    interface TimeCountUtilListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    fun onFinish() {
        handler.removeMessages(WHAT)
        isCountDownTimering = false
        timeCountUtilListener?.onFinish()

    }

    fun onTick(millisUntilFinished: Long) {
        isCountDownTimering = true
        // Pausing only hides ticks from the listener; millis keeps falling, and skipped ticks are
        // not replayed.
        if (isPause) return
        timeCountUtilListener?.onTick(millisUntilFinished)
        Log.d("onTick", "onTick $millisUntilFinished")
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        handler.removeMessages(WHAT)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        isPause = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause(activity: LifecycleOwner) {
        isPause = true
    }

    /**
     * Stops further ticks without notifying the listener; millis keeps its current value.
     */
    fun cancel() {
        handler.removeMessages(WHAT)
        isCountDownTimering = false
    }

}
