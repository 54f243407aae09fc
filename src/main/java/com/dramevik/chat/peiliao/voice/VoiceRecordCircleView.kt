/*
 * Draws a round record button: a blurred shadow disc, a filled inner circle, a progress arc that
 * runs clockwise from the top, and either a text label or a centered drawable. XML attributes are
 * read once in init into the paints and fields. The setters then change those values and call
 * invalidate. Touch handling swaps the inner fill color between pressed and normal and reports the
 * press to touchCallback. onSizeChanged stores the size that onDraw and the drawable bounds rely
 * on, so nothing is drawn until the view has a nonzero size.
 */
package com.dramevik.chat.peiliao.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quararen.ut.ViewUtil
import com.dramevik.chat.R
import kotlin.jvm.JvmOverloads

class VoiceRecordCircleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mWidth = 0;
    private var mHeight = 0;
    /**
     * onPressdown is called on ACTION_DOWN. onPressup is called on either ACTION_UP or
     * ACTION_CANCEL.
     */
    interface TouchCallback {
        fun onPressdown()
        fun onPressup()
    }
    var touchCallback: TouchCallback? = null
    private var pressDown: Boolean = false

    //中间的文字画笔
    private var centerTextPaint: Paint = Paint()
    private var centerText: String = ""
    private var centerTextColor: Int = 0xFF0000FF.toInt()
    private var centerTextSize: Int = 0

    //内部圆的画笔
    private var bgPaint: Paint = Paint()
    //内部圆的颜色
    private var innerColor: Int = 0xFFFFFFFF.toInt()
    private var innerPressColor: Int = 0xFFFFFFFF.toInt()

    //阴影
    private var shadowPaint: Paint = Paint()
    private var shadowColor: Int = 0xFF888888.toInt()

    //进度条画笔
    private var paintPb: Paint = Paint()
    private var pbRect: RectF = RectF()

    private var pbwidth: Int = 0
    private var mProgress: Int = 0
    /**
     * This is the divisor for the arc sweep in onDraw and the wrap limit in setProgress.
     */
    private var maxProgress: Int = 60
    /**
     * Setting this redraws the view. A value of state_complete or higher shows centerText instead
     * of centerDrawable.
     */
    var recordState: Int = state_idle
        set(value) {
            field = value
            invalidate()
        }


    //阴影
    private var shadowRadiu: Float = 0f

    private var pressWithShadow: Boolean = false
    private var centerDrawable: Drawable? = null
    companion object {

        val state_idle = 0
        var state_recording = 1
            private set

        /**
         * state_complete and state_timeEnd are both at least state_complete, so both show the text
         * label.
         */
        var state_complete = 2
            private set

        var state_timeEnd = 3
            private set
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceRecordCircleView)
        centerDrawable = typedArray.getDrawable(R.styleable.VoiceRecordCircleView_center_drawable)
        innerColor = typedArray.getColor(R.styleable.VoiceRecordCircleView_innerColor, 0xFFFFFFFF.toInt())
        innerPressColor = typedArray.getColor(R.styleable.VoiceRecordCircleView_innerPressColor, 0xFFFFFFFF.toInt())
        shadowColor = typedArray.getColor(R.styleable.VoiceRecordCircleView_shadowColor, 0xFF888888.toInt())
        // This value serves as both the shadow blur radius and the inset of the circle and arc
        // from the view edge, so the blur stays inside the view.
        shadowRadiu = typedArray.getFloat(R.styleable.VoiceRecordCircleView_shadowRadiu, 24f)
        pressWithShadow = typedArray.getBoolean(R.styleable.VoiceRecordCircleView_pressWithShadow, false)

        val pbcolor = typedArray.getColor(R.styleable.VoiceRecordCircleView_pbcolor, 0xFF0000FF.toInt())
        pbwidth = typedArray.getInt(R.styleable.VoiceRecordCircleView_pbwidth, 10)

        centerText = typedArray.getString(R.styleable.VoiceRecordCircleView_centerText) ?: ""
        centerTextColor = typedArray.getInt(R.styleable.VoiceRecordCircleView_centerTextColor, 0xFF0000FF.toInt())
        centerTextSize = typedArray.getInt(R.styleable.VoiceRecordCircleView_centerTextSize, ViewUtil.sp2px(16f))
        typedArray.recycle()

        bgPaint.isAntiAlias = true
        bgPaint.style = Paint.Style.FILL
        bgPaint.color = innerColor

        // The shadow disc is filled white and drawn under the inner circle, so only its blurred
        // edge shows.
        shadowPaint.color = 0xFFFFFFFF.toInt()
        shadowPaint.setShadowLayer(shadowRadiu, 0f, 0f, shadowColor)

        paintPb.isAntiAlias = true
        paintPb.style = Paint.Style.STROKE
        paintPb.strokeCap = Paint.Cap.ROUND
        paintPb.color = pbcolor
        paintPb.strokeWidth = pbwidth.toFloat()
        paintPb.shader = null

        centerTextPaint.isAntiAlias = true
        centerTextPaint.color = centerTextColor
        centerTextPaint.textSize = centerTextSize.toFloat()

        //阴影需要使用软件绘制图层
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * 设置内圆颜色
     */
    fun setInnerColor(@ColorInt innerColor: Int) {
        bgPaint.color = innerColor
        invalidate()
    }

    /**
     * 设置进度条颜色
     */
    fun setPbColor(@ColorInt pbColor: Int) {
        paintPb.color = pbColor
        invalidate()
    }

    fun setPbWidth(pbwidth: Float) {
        paintPb.strokeWidth = pbwidth
        invalidate()
    }

    /**
     * 设置进度,与最大进度相关
     */
    fun setProgress(progress: Int) {
        // Progress above the maximum wraps around. For example, 75 with a maximum of 60 becomes
        // 15. A value equal to the maximum stays as it is and draws a full ring.
        if (progress > maxProgress && maxProgress > 0) {
            mProgress = progress % maxProgress
        } else {
            mProgress = progress
        }
        invalidate()
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        // Only the stored progress is wrapped here, using the same modulo as setProgress.
        if (mProgress > maxProgress) {
            this.mProgress = this.mProgress % maxProgress
        }
        invalidate()
    }

    fun setCenterText(text: String) {
        centerText = text
        invalidate()
    }

    fun showCenterDrawable(@DrawableRes resId: Int) {
        // Bounds come from the last size seen by onSizeChanged. If this is called before layout,
        // onSizeChanged later recenters the drawable.
        centerDrawable = resources.getDrawable(resId).apply {
            setBounds(mWidth/2-intrinsicWidth/2, mHeight/2-intrinsicHeight/2, mWidth/2+intrinsicWidth/2, mHeight/2+intrinsicHeight/2)
        }
        invalidate()
    }



    /**
     * Returning true on ACTION_DOWN makes the view receive the matching UP or CANCEL. Those events
     * reset the color and then fall through to super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                pressDown = true
                bgPaint.color = innerPressColor
                invalidate()
                touchCallback?.onPressdown()
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                pressDown = false
                bgPaint.color = innerColor
                invalidate()
                touchCallback?.onPressup()
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // Integer division centers the drawable. For a 200 px view and a 48 px drawable, the
        // bounds are 76 to 124 on each axis.
        centerDrawable?.apply {
            val w1 = this.intrinsicWidth
            val h1 = this.intrinsicHeight
            this.setBounds(w/2-w1/2, h/2-h1/2, w/2+w1/2, h/2+h1/2)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mWidth == 0 || mHeight == 0) return
        // The radius uses only the width. For a width of 200 and a shadow of 24, the radius is 76.
        val radius = mWidth / 2f - shadowRadiu
        // The shadow is hidden while the button is pressed unless pressWithShadow is true.
        if ((!pressDown || pressWithShadow)) {
            canvas?.drawCircle(mWidth / 2f, mHeight / 2f, radius, shadowPaint)
        }
        canvas?.drawCircle(mWidth / 2f, mHeight / 2f, radius, bgPaint)

        // The arc's oval is inset by the shadow radius on every side. In a square view it
        // therefore traces the inner circle's edge.
        pbRect.set(shadowRadiu, shadowRadiu, width - shadowRadiu, height - shadowRadiu)
        // The arc starts at -90 degrees, which is 12 o'clock. Progress 15 of 60 sweeps 90 degrees.
        canvas?.drawArc(pbRect, -90f, mProgress  *1.0f/ maxProgress * 360, false, paintPb)

        if (recordState >= state_complete) {
            // Ascent is negative, so subtracting descent plus ascent from the width and halving it
            // puts the baseline where the text appears vertically centered.
            val textHeight = centerTextPaint.descent() + centerTextPaint.ascent()
            canvas?.drawText(centerText, (mWidth - centerTextPaint.measureText(centerText)) / 2f, (mWidth - textHeight) / 2f, centerTextPaint)
        } else {
            centerDrawable?.draw(canvas)
        }
    }


}
