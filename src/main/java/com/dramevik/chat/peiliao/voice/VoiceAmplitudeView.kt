/*
 * Draws five vertical bars as a voice-level meter, each bar symmetric about the view's horizontal
 * center line, and animates them with one infinite ValueAnimator. onSizeChanged has to run before
 * anything is drawn or animated. It clamps bar width and height to the view, computes the
 * horizontal gap and the vertical step, and rebuilds rectArray with staggered starting offsets.
 * start/startDelay sweep a shared value from 0 to amplitudeHeight and back, add each bar's
 * initOffset and fold any overflow back into range. stop cancels the sweep, and reset puts every
 * bar back at its starting offset.
 */
package com.dramevik.chat.peiliao.voice

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.quararen.logger.LogUtil
import com.quararen.ut.ViewUtil
import com.dramevik.chat.R

import kotlin.math.abs
import kotlin.math.ceil

class VoiceAmplitudeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr:
    Int = 0
) : View(
    context, attrs, defStyleAttr
) {
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mPaint: Paint = Paint()

    private val waveCount = 5

    private var amplitudeWidth = 0f
    private var amplitudeHeight = 0f
    @ColorInt
    private var amplitudeColor = Color.GRAY
    /**
     * Horizontal gap between neighbouring bars.
     */
    private var horDevide = 0f

    /**
     * Number of bars from one edge up to and including the center bar.
     */
    private var pairCount: Int = 0
    /**
     * Offset step between neighbouring bars' starting positions.
     */
    private var verticalDevide = 0f

    init {
        val attrArr = context.obtainStyledAttributes(attrs, R.styleable.VoiceAmplitudeView)
        // Attributes are read in dp and converted to pixels; the defaults are 4dp wide, 10dp high
        // and gray.
        amplitudeWidth =
            ViewUtil.dip2px(attrArr.getFloat(R.styleable.VoiceAmplitudeView_amplitude_width, 4f)).toFloat()
        amplitudeHeight = ViewUtil.dip2px(
            attrArr.getFloat(R.styleable.VoiceAmplitudeView_amplitude_height, 10f)
        ).toFloat()
        amplitudeColor = attrArr.getColor(R.styleable.VoiceAmplitudeView_amplitude_color, Color.GRAY)
        attrArr.recycle()

        mPaint.apply {
            isAntiAlias = true
            color = amplitudeColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.BUTT
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        caculateAmplitudeWidth()
        caculateHorDevide()
        checkAmplitudeHeight()
        caculateVerticalDevide()
        initAmplitude()
    }

    private fun caculateAmplitudeWidth() {
        val tmpWidth = mWidth * 1.0f / waveCount
        if (amplitudeWidth > tmpWidth) {
            amplitudeWidth = tmpWidth
        }
        mPaint.strokeWidth = amplitudeWidth
    }

    private fun caculateHorDevide() {
        // The gap shares what is left after five bar widths among four spaces: width 100 with bars
        // 12 wide gives (100-60)/4 = 10, so bars start at x = 0, 22, 44, 66, 88.
        horDevide = (mWidth - 5 * amplitudeWidth) / (waveCount - 1)
    }

    private fun checkAmplitudeHeight() {
        if (amplitudeHeight * 2 > mHeight) {
            // Bars reach amplitudeHeight above and below the center, so it is capped at half the
            // view height; with mHeight 40 and 30 requested it becomes 20.
            amplitudeHeight = mHeight / 2.0f
        }
    }

    private fun caculateVerticalDevide() {
        pairCount = ceil(waveCount / 2.0f).toInt()
        // With five bars pairCount is ceil(2.5) = 3, so a height of 20 gives a step of 20/2 = 10.
        verticalDevide = amplitudeHeight / (pairCount - 1)
    }

    fun setAmplitudeHeight(height: Float) {
        // Only re-clamps; startY, the vertical step and a running animator's range keep the height
        // they were computed with.
        amplitudeHeight = height
        checkAmplitudeHeight()
        invalidate()
    }

    fun start() {
        startDelay(0)
    }

    fun startDelay(delay: Long) {

        // The sweep range is fixed at creation from the current amplitudeHeight.
        val amplitudeAnim = ValueAnimator.ofFloat(
            0f,
            amplitudeHeight,
            0f
        )
        amplitudeAnim.apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val offset = it.animatedValue as Float
                LogUtil.tag("VoiceAmplitudeView").d("offset:${offset}")
                rectArray?.forEach { ampl ->
                    var curOffset = offset + ampl.initOffset
                    // Folds overflow back: height 20, sweep 15, initOffset 10 gives 25, which
                    // becomes 20 - 5 = 15.
                    if (curOffset > amplitudeHeight) {
                        curOffset =
                            amplitudeHeight - curOffset % amplitudeHeight
                    }
                    ampl.amplitudeOffset = curOffset
                }
                invalidate()
            }
        }
        animator = amplitudeAnim
        animator!!.startDelay = delay
        animator!!.start()
    }

    private var animator: ValueAnimator? = null

    // 停止voice动画
    fun stop() {
        // Cancelling leaves the bars at their last offsets; reset restores the starting ones.
        animator?.cancel()
    }

    /**
     * 重置
     */
    fun reset() {
        // 还原各个矩形的offset
        rectArray?.forEach {
            it.amplitudeOffset = it.initOffset
        }
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Stops the infinite animator so it no longer invalidates this view once it is detached.
        stop()
        super.onDetachedFromWindow()
    }

    private var rectArray: ArrayList<Amplitude>? = null

    private fun initAmplitude() {
        rectArray = arrayListOf()
        val childStartX = 0f
        // For five bars this is 3, the index of the center bar.
        val middleOffset = (waveCount + 1) / 2.0f
        for (i in 1..waveCount) {
            // Starting offsets run 2,1,0,1,2 steps (20,10,0,10,20 at step 10), so the center bar
            // starts tallest and the outer bars start shortest.
            val offset = verticalDevide * ceil(abs(middleOffset - i))
            val amplitude = Amplitude(
                childStartX + (i - 1) * (amplitudeWidth + horDevide),
                mHeight / 2f - amplitudeHeight,
                offset
            ).apply {
                index = i
                amplitudeOffset = offset
            }
            rectArray!!.add(amplitude)
        }
    }

    private fun resetEachAmplitude() {
        initAmplitude()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mWidth <= 0 || mHeight <= 0) {
            return
        }
        rectArray?.forEach {
            it.draw(canvas)
        }
    }

    /**
     * Inner so each bar reads the view's current amplitudeWidth, amplitudeHeight, mHeight and
     * mPaint when it draws.
     */
    inner class Amplitude(
        val startX: Float, // 绘制的起点x
        val startY: Float, // 绘制的起点y
        val initOffset: Float //中间offset 设定的平均值
    ) {
        /**
         * Distance of the bar's top edge below startY; larger values make the bar shorter.
         */
        var amplitudeOffset: Float = 0f
        var index = 0
        private var bounds = RectF()

        private fun fixOffset(): Float {
            // An offset at or above the full height would collapse the bar, so it is held 2px
            // short of it, leaving a bar 4px tall around the center.
            return if (amplitudeOffset >= amplitudeHeight) {
                amplitudeHeight - 2
            } else {
                amplitudeOffset
            }
        }

        fun draw(canvas: Canvas?) {
            val offset = fixOffset()
            // The bottom mirrors the top across the center: with mHeight 40, startY 0 and offset
            // 10 the rect spans y 10 to 30.
            bounds.set(
                startX,
                startY + offset,
                startX + amplitudeWidth,
                mHeight - (startY + offset)
            )

            LogUtil.tag("Amplitude_$index").d("amplitudeOffset:${amplitudeOffset}  offset:${offset}  height:${bounds.height()}  rect:${bounds.toString()}")
            canvas?.drawRect(bounds, mPaint)
        }
    }
}
