/*
 * A custom FrameLayout that inflates view_liao_yi_liao and drives its tip, greeting and tap
 * animations. setHasLiaoed switches between a disabled, hidden state and an enabled state. The
 * enabled state starts either the sliding tip followed by the bouncing greeting, or the greeting
 * alone. Tapping flLiao plays a shrink-and-restore pulse, disables the image and reports true
 * through liaoYiLiaoCallBack. The animator fields are shared by these methods and are cancelled,
 * with their listeners removed, when the view leaves the window.
 */
package com.dramevik.chat.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.dramevik.chat.utils.SharedPreferencesTool

class LiaoYiLiaoView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * This set is reused for every tap pulse in startLiaoAnima.
     */
    private val ans = AnimatorSet()
    private val tipAnimaSet = AnimatorSet()
    private var hiAnimaY: ObjectAnimator? = null
    private var tipAnimaX: ObjectAnimator? = null

    /**
     * These are the bounce targets for ivHi's translationY, where negative values move it up.
     * currrentHiY steps from minHiY toward maxHiY on each startHiAnima call.
     */
    private var maxHiY = -14f
    private var minHiY = -2f
    private var currrentHiY: Float = minHiY
    private var defaultDuration = 1000L
    private var currentDuration = defaultDuration

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_liao_yi_liao, this, true)
        // The view starts in the disabled state; a caller must pass false to show and animate the
        // button.
        setHasLiaoed(true)
        findViewById<FrameLayout>(R.id.flLiao).setOnClickListener {
            startLiaoAnima()
            // The callback fires right away, while the pulse is still running.
            liaoYiLiaoCallBack?.invoke(true)
        }
    }

    var liaoYiLiaoCallBack: ((liaoOrNot: Boolean) -> Unit)? = null
    fun setHasLiaoed(hasShowAnima: Boolean) {
        if (!hasShowAnima) {
            // If the image is already enabled, its animations were already started, so repeated
            // calls return early instead of restarting them.
            if (findViewById<ImageView>(R.id.ivLiaoYiLiao).isEnabled) {
                return
            }
            findViewById<ImageView>(R.id.ivLiaoLiaoTip).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLiaoYiLiao).isEnabled = true
            findViewById<FrameLayout>(R.id.flLiao).isEnabled = true
            findViewById<ImageView>(R.id.ivHi).visibility = View.VISIBLE
            // A per-user flag under the key LIAOYILIAO, defaulting to true, decides whether the
            // sliding tip plays before the greeting bounce.
            val hasShow = SharedPreferencesTool.getBooleanValue(
                context,
                App.loginInfo.uid,
                "LIAOYILIAO",
                true
            )
            if (hasShow) {
                startFloatAnima()
            } else {
                findViewById<ImageView>(R.id.ivLiaoLiaoTip).visibility = View.GONE
                startHiAnima()
            }
        } else {
            findViewById<ImageView>(R.id.ivLiaoLiaoTip).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.ivLiaoYiLiao).isEnabled = false
            findViewById<FrameLayout>(R.id.flLiao).isEnabled = false
            findViewById<ImageView>(R.id.ivHi).visibility = View.INVISIBLE
        }
    }

    /**
     * The tip slides through keyframes 0, 0, -20 over 1000 ms in reverse mode. repeatCount 5 gives
     * six passes (6000 ms), followed by a 500 ms fade, so the greeting bounce starts after 6.5 s.
     */
    private fun startFloatAnima() {
        tipAnimaX = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.ivLiaoLiaoTip), "translationX",
            0f, 0f, -20f
        )
        tipAnimaX?.duration = 1000
        tipAnimaX?.repeatMode = ValueAnimator.REVERSE
        tipAnimaX?.repeatCount = (5)
        tipAnimaX?.interpolator = AccelerateDecelerateInterpolator()


        val alphaAnimation = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.ivLiaoLiaoTip), "alpha",
            1f, 0f
        )
        alphaAnimation.duration = 500
        tipAnimaSet.playSequentially(tipAnimaX, alphaAnimation)

        tipAnimaSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
                startHiAnima()
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }
        })

        tipAnimaSet.start()
    }

    private fun startHiAnima() {
        // Each call raises the bounce and speeds it up until the height passes maxHiY, then
        // resets. Starting from -2, the target becomes -7 at 800 ms, then -12 at 600 ms, then -17
        // at 400 ms, and the next call returns to -2 at 1000 ms.
        if (currrentHiY > maxHiY) {
            currrentHiY -= 5f
            currentDuration -= 200
        } else {
            currentDuration = defaultDuration
            currrentHiY = minHiY
        }
        // The previous animator is cancelled before it is replaced, so the old bounce stops before
        // the new one starts on ivHi.
        hiAnimaY?.cancel()
        hiAnimaY =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivHi), "translationY", 0f, currrentHiY)
        hiAnimaY?.duration = currentDuration
        hiAnimaY?.repeatMode = ValueAnimator.REVERSE
        // The bounce repeats endlessly in reverse mode after a 1000 ms delay, and it stops only
        // through cancel.
        hiAnimaY?.repeatCount = (ValueAnimator.INFINITE)
        hiAnimaY?.interpolator = AccelerateDecelerateInterpolator()
        hiAnimaY?.removeAllListeners()
        hiAnimaY?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator) {
                hiAnimaY?.cancel()
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }
        })
        hiAnimaY?.startDelay = 1000
        hiAnimaY?.start()
    }

    private fun startLiaoAnima() {
        // Stops the greeting bounce and, if the tip animation was ever created, hides the tip and
        // stops it before the pulse begins.
        hiAnimaY?.cancel()
        tipAnimaX?.let {
            findViewById<ImageView>(R.id.ivLiaoLiaoTip).visibility = View.INVISIBLE
            it.cancel()
        }
        val objectAnimatorX = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flLiao), "scaleX", 1f, .5f)
        val objectAnimatorY = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.flLiao), "scaleY", 1f, .5f)
        objectAnimatorX.duration = 500
        objectAnimatorY.duration = 500
        // One reverse repeat makes each axis shrink to half size over 500 ms and grow back over
        // another 500 ms.
        objectAnimatorX.repeatCount = (1)
        objectAnimatorY.repeatCount = (1)
        objectAnimatorX.repeatMode = ValueAnimator.REVERSE
        objectAnimatorY.repeatMode = ValueAnimator.REVERSE
        objectAnimatorY.addListener(object : Animator.AnimatorListener {
            // At the repeat point, when the button is at its smallest, the image is disabled and
            // the greeting is hidden.
            override fun onAnimationRepeat(p0: Animator?) {
                findViewById<ImageView>(R.id.ivLiaoYiLiao).isEnabled = false
                findViewById<ImageView>(R.id.ivHi).visibility = View.GONE
            }

            override fun onAnimationEnd(p0: Animator?) {
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }
        })
        ans.playTogether(objectAnimatorX, objectAnimatorY)
        ans.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Listeners are removed before cancel so that end callbacks, such as the tip set starting
        // startHiAnima, do not run on a detached view.
        hiAnimaY?.let {
            it.removeAllListeners()
            it.cancel()
            hiAnimaY = null
        }
        tipAnimaX?.let {
            it.removeAllListeners()
            it.cancel()
        }
        tipAnimaSet?.let {
            it.removeAllListeners()
            it.cancel()
        }
        ans?.let {
            it.removeAllListeners()
            it.cancel()
        }
    }

    /**
     * This block is placed after all the property declarations so the animator sets and bounce
     * values are initialized before init() uses them.
     */
    init {
        init()
    }
}
