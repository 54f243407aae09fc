/*
 * Draws a circular progress ring and can run it as a timer that counts up from 0 or down from max.
 * The constructor reads colours, stroke width, progress, max, text and direction from XML
 * attributes and sets up both paints. onSizeChanged fixes the arc bounds and the sweep gradient,
 * and onDraw paints a plain track, then the gradient arc, then the centred text. start posts
 * progressChangeTask on the view's queue. Each run moves progress one step, notifies the listener,
 * redraws and reposts itself, until progress would leave 0..max.
 */
package com.dramevik.chat.peiliao.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.support.annotation.ColorInt
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.quararen.ut.StrUtil
import com.quararen.ut.ViewUtil
import com.dramevik.chat.R

class CircleProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * Called from progressChangeTask after each step that stays within 0..max, with the tag given
     * to setCountdownProgressListener and the new progress; the step that overshoots is not
     * reported.
     */
    interface OnCountdownProgressListener {
        fun onProgress(what: Int, progress: Int)
    }

    enum class ProgressType {
        COUNT,
        COUNT_BACK;

        companion object {
            /**
             * Maps the XML integer to a direction: 0 gives COUNT, 1 gives COUNT_BACK, and any
             * other value falls back to COUNT.
             */
            fun valueOf(type: Int): ProgressType {
                return when (type) {
                    0 -> COUNT
                    1 -> COUNT_BACK
                    else -> COUNT
                }
            }
        }
    }

    //进度条背景颜色
    private var progress_bg_color: Int = Color.WHITE

    //进度条渐变开始颜色
    private var progress_start_color: Int = Color.BLUE

    //进度条渐变中间颜色
    private var progress_center_color: Int = Color.BLUE

    //进度条渐变结束颜色
    private var progress_end_color: Int = Color.BLUE

    //进度条宽度
    private var progressLineWidth = 8
    private val mPaint = Paint()
    /**
     * Arc bounds, inset by the stroke width on every side; set in onSizeChanged and
     * setProgressLineWidth.
     */
    private val mRect = RectF()
    private var mWidth = 0
    private var mHeight = 0
    private var max = 100

    /**
     * Sweep gradient for the progress arc, centred on the view; rebuilt when the size or the
     * colours change.
     */
    private var gradient: Shader? = null

    private var text: String? = null
    private var textPaint = TextPaint()

    private var mProgressType = ProgressType.COUNT_BACK

    /**
     * Total run time of the timer; each one-unit step waits timeMillis / 100 ms.
     */
    private var timeMillis: Long = 3000L


    private var listenerWhat = 0
    private var mCountdownProgressListener: OnCountdownProgressListener? = null
    private var curProgress = 0
    private var textPrefix: String? = null
    private var textSuffix: String? = null

    init {
        //初始化自定义属性
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
        // Setting the direction here does not reset curProgress, which is read from its own
        // attribute below.
        mProgressType = ProgressType.Companion.valueOf(ta.getInt(11, ProgressType.COUNT.ordinal))
        progress_bg_color = ta.getColor(0, Color.WHITE)
        progress_start_color = ta.getColor(5, Color.BLUE)
        progress_center_color = ta.getColor(1, Color.WHITE)
        progress_end_color = ta.getColor(2, Color.BLUE)
        progressLineWidth = ta.getInt(6, 8)
        curProgress = ta.getInt(4, 0)
        max = ta.getInt(3, 100)
        textPrefix = ta.getString(8)
        textSuffix = ta.getString(10)
        val text_color = ta.getColor(7, Color.BLACK)
        val text_size = ta.getInt(9, ViewUtil.sp2px(14f))
        //回收ta
        ta.recycle()

        //初始化画笔
        mPaint.isAntiAlias = true  //抗锯齿
        mPaint.strokeWidth = progressLineWidth.toFloat() //画笔宽度
        mPaint.style = Paint.Style.STROKE //空心
        mPaint.strokeCap = Paint.Cap.ROUND //圆角,有始有终的圆
        mPaint.shader = null

        textPaint.isAntiAlias = true
        textPaint.color = text_color
        textPaint.textSize = text_size.toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // Example: a 100×100 view with line width 8 gives the rect (8, 8, 92, 92), so half the
        // stroke sits inside the rect.
        val right = w.toFloat() - progressLineWidth
        val bottom = h.toFloat() - progressLineWidth
        mRect.set(0 + progressLineWidth.toFloat(), 0 + progressLineWidth.toFloat(), right, bottom)

        gradient = createPaintShader()
    }

    var prefixText: String?
        get() = textPrefix
        set(value) {
            textPrefix = value
            invalidate()
        }

    var suffixText: String?
        get() = textSuffix
        set(value) {
            textSuffix = value
            invalidate()
        }

    /**
     * Joins the prefix, the current progress and the suffix; e.g. prefix "T-", progress 7 and
     * suffix "s" give "T-7s".
     */
    fun getDrawText(): String {
        return StrUtil.stringNotNull(prefixText) + getProgress() + StrUtil.stringNotNull(suffixText)
    }

    /**
     * 设置进度值颜色
     */
    fun setProgressColor(@ColorInt startColor: Int, @ColorInt centerColor: Int = -1, @ColorInt endColor: Int) {
        progress_start_color = startColor
        progress_center_color = centerColor
        progress_end_color = endColor

        gradient = createPaintShader()
        invalidate()
    }

    /**
     * The centre comes from mWidth/mHeight, so a shader built before the first layout is centred
     * at (0, 0) until onSizeChanged rebuilds it.
     */
    protected fun createPaintShader(): Shader {
        // A centre colour of -1, the default, drops the middle stop and builds a
        // two-stop sweep.
        return if (progress_center_color == -1) {
            SweepGradient(mWidth / 2f, mHeight / 2f,
                    intArrayOf(progress_start_color, progress_end_color), null)
        } else {
            SweepGradient(mWidth / 2f, mHeight / 2f,
                    intArrayOf(progress_start_color, progress_center_color, progress_end_color), null)
        }
    }

    fun setProgressLineWidth(progressLineWidth: Int) {
        this.progressLineWidth = progressLineWidth
        mPaint.strokeWidth = progressLineWidth.toFloat()
        mRect.set(progressLineWidth.toFloat(), progressLineWidth.toFloat(),
                mWidth.toFloat() - progressLineWidth, mHeight.toFloat() - progressLineWidth)
        invalidate()
    }

    /**
     * 完全控制该视图的绘制过程
     */
    override fun onDraw(canvas: Canvas) {
        // No size yet, so there is nothing to draw.
        if (mWidth <= 0 || mHeight <= 0) {
            return
        }
        mPaint.color = progress_bg_color
        // The shader is cleared so the full background ring uses the flat bg colour.
        mPaint.shader = null
        mPaint.maskFilter = null
        canvas.drawArc(mRect, 0f, 360f, false, mPaint)

        canvas.save()
        // Rotating by -90° moves the arc's 0° start from 3 o'clock to 12 o'clock, so progress
        // grows clockwise from the top.
        canvas.rotate(-90f, (mWidth / 2).toFloat(), (mHeight / 2).toFloat())

        mPaint.shader = gradient
        // Sweep = 359 × progress / max; e.g. 50 of 100 gives 179.5°.
        canvas.drawArc(mRect, 0f, 359f * curProgress / max, false, mPaint)
        canvas.restore()

        val txt = getDrawText()
        if (!TextUtils.isEmpty(txt)) {
            // Ascent is negative, so subtracting half of ascent+descent lowers the baseline and
            // centres the glyph box on that y.
            val dy = (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(txt, (mWidth - textPaint.measureText(txt)) / 2, mWidth / 2f - dy, textPaint)
        }
    }

    fun getProgress(): Int {
        return curProgress
    }

    /**
     * 设置进度
     */
    fun setProgress(progress: Int) {
        this.curProgress = validateProgress(progress)
        invalidate()
    }

    /**
     * Clamps into 0..max; e.g. with max 100, 120 gives 100 and -3 gives 0.
     */
    private fun validateProgress(progress: Int): Int {
        if (progress > max) {
            return max
        } else if (progress < 0) {
            return 0
        }
        return progress
    }

    fun setProgressType(progressType: ProgressType) {
        mProgressType = progressType
        resetProgress()
        invalidate()
    }

    /**
     * COUNT starts from 0 and COUNT_BACK from max.
     */
    private fun resetProgress() {
        when (mProgressType) {
            ProgressType.COUNT -> curProgress = 0
            ProgressType.COUNT_BACK -> curProgress = max
        }
    }

    fun getProgressType(): ProgressType {
        return mProgressType
    }

    fun setCountdownProgressListener(what: Int, mCountdownProgressListener: OnCountdownProgressListener) {
        listenerWhat = what
        this.mCountdownProgressListener = mCountdownProgressListener
    }

    fun setTimeMillis(timeMillis: Long) {
        this.timeMillis = timeMillis
        invalidate()
    }

    fun getTimeMillis(): Long {
        return timeMillis
    }

    fun start() {
        // Removing any pending task first keeps only one task in the queue, so calling start twice
        // does not double the speed.
        stop()
        post(progressChangeTask)
    }

    fun reStart() {
        resetProgress()
        start()
    }

    fun stop() {
        removeCallbacks(progressChangeTask)
    }

    private val progressChangeTask = object : Runnable {
        override fun run() {
            removeCallbacks(this)
            when (mProgressType) {
                ProgressType.COUNT -> curProgress++
                ProgressType.COUNT_BACK -> curProgress--
            }
            // Once a step leaves 0..max, progress is clamped back and the task returns without
            // notifying, redrawing or reposting, which ends the run. E.g. COUNT_BACK at 0 goes to
            // -1, back to 0, and stops.
            if (curProgress < 0 || curProgress > max) {
                curProgress = validateProgress(curProgress)
                return
            }
            mCountdownProgressListener?.onProgress(listenerWhat, curProgress)
            invalidate()
            // With the default 3000 ms each step waits 30 ms, so 100 steps over max 100 take about
            // 3 s.
            postDelayed(this, timeMillis / 100)
        }
    }
}
