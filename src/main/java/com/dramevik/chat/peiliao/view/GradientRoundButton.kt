/*
 * A button whose background is a pill-shaped linear gradient with a pressed variant. The
 * constructor reads the gradient colours, direction and shift amount from XML. It builds a normal
 * drawable and a pressed one whose colours are shifted in HSV, and puts both in a state list.
 * onSizeChanged sets both corner radii to half the height and only then installs the state list as
 * the background.
 */
package com.dramevik.chat.peiliao.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import com.dramevik.chat.R

/**
 * 继承自按钮
 * 可以设置圆角背景，设置文字，设置选择器
 */
class GradientRoundButton : AppCompatButton {
    private val defaultColor: Int

    private var startColor: Int = 0
    private var centerColor: Int = 0
    private var endColor: Int = 0
    /**
     * Amount added to saturation and taken from value for the pressed colours; the default -0.2
     * makes them less saturated and brighter.
     */
    private var colorHSV: Float = 0f
    private var orientationValue: Int = 0

    private var normalBg: GradientDrawable
    private var pressBg: GradientDrawable
    private var selectorBg: StateListDrawable

    constructor(context: Context) : this(context, null, 0) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        defaultColor = ContextCompat.getColor(context, R.color.colorAccent)
        normalBg = GradientDrawable()
        pressBg = GradientDrawable()
        selectorBg = StateListDrawable()

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientRoundButton)
        //分别获取属性
        startColor = typedArray.getColor(4, defaultColor)
        // Transparent acts as "no centre colour" and selects a two-stop gradient below.
        centerColor =
            typedArray.getColor(0, Color.TRANSPARENT)
        endColor = typedArray.getColor(2, defaultColor)
        colorHSV = typedArray.getFloat(1, -0.2f)
        // The default is LEFT_RIGHT's ordinal, 6, which getOrientation maps back to LEFT_RIGHT.
        orientationValue = typedArray.getInt(
            3,
            GradientDrawable.Orientation.LEFT_RIGHT.ordinal
        )

        typedArray.recycle()

        //设置属性
        normalBg.shape = GradientDrawable.RECTANGLE
        pressBg.shape = GradientDrawable.RECTANGLE

        normalBg.orientation = getOrientation(orientationValue)
        pressBg.orientation = getOrientation(orientationValue)

        if (centerColor == Color.TRANSPARENT) {
            normalBg.colors = intArrayOf(startColor, endColor)
            pressBg.colors = intArrayOf(getHSVColor(startColor), getHSVColor(endColor))
        } else {
            normalBg.colors = intArrayOf(startColor, centerColor, endColor)
            pressBg.colors =
                intArrayOf(getHSVColor(startColor), getHSVColor(centerColor), getHSVColor(endColor))
        }

        selectorBg = StateListDrawable()

        // The first matching entry wins, so pressed, selected and checked all use pressBg; the
        // normal entry is listed last and applies when none of them match.
        selectorBg.addState(intArrayOf(android.R.attr.state_pressed), pressBg)
        selectorBg.addState(intArrayOf(android.R.attr.state_selected), pressBg)
        selectorBg.addState(intArrayOf(android.R.attr.state_checked), pressBg)
        selectorBg.addState(intArrayOf(0), normalBg)
    }

    /**
     * 获取HSV颜色，
     *
     * @param color 颜色值
     * @return HSV颜色值
     */
    private fun getHSVColor(color: Int): Int {
        // Example with colorHSV -0.2: S 0.8 and V 0.6 become S 0.6 and V 0.8.
        val hsvs = FloatArray(3)
        Color.colorToHSV(color, hsvs)
        hsvs[1] += colorHSV
        hsvs[2] -= colorHSV
        return Color.HSVToColor(hsvs)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the height gives round ends; e.g. h = 45 gives a radius of 22.5. The background is
        // only assigned here, so the default background shows until the first size change.
        normalBg.cornerRadius = h / 2.toFloat()
        pressBg.cornerRadius = h / 2.toFloat()
        background = selectorBg
    }

    private fun getOrientation(value: Int): GradientDrawable.Orientation {
        when (value) {
            0 -> return GradientDrawable.Orientation.TOP_BOTTOM
            1 -> return GradientDrawable.Orientation.TR_BL
            2 -> return GradientDrawable.Orientation.RIGHT_LEFT
            3 -> return GradientDrawable.Orientation.BR_TL
            4 -> return GradientDrawable.Orientation.BOTTOM_TOP
            5 -> return GradientDrawable.Orientation.BL_TR

            6 -> return GradientDrawable.Orientation.LEFT_RIGHT
            7 -> return GradientDrawable.Orientation.TL_BR
            else -> return GradientDrawable.Orientation.LEFT_RIGHT
        }

    }
}
