/*
 * Gives a FrameLayout a GradientDrawable background built once, at construction, from the
 * AppDrawableView styled attributes. Attributes are read by styleable index; the shape type then
 * picks one of three branches: a filled oval, a two-color gradient, or a filled rectangle (the
 * default for any other value). The gradient and rectangle branches share the same stroke and
 * corner logic, with per-corner radii falling back to the all-corners value. The drawable is never
 * rebuilt afterwards, so later changes to the attributes have no effect.
 */
package com.evletra.tanz.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

import com.evletra.base.R

/** 自定义背景Drawable的布局,支持圆角矩形、椭圆形、渐变圆角矩形 */
class AppDrawableView : FrameLayout {

    /**
     * Shape codes: 2 selects the oval, 3 selects the gradient, and every other value, including
     * the default 1, falls to the rectangle branch. Orientation codes 1 to 8 map in order onto the
     * GradientDrawable.Orientation values in the when below.
     */
    companion object {
        private var defaultShapeType = 1 //默认形状
        private var shapeOval = 2 //椭圆
        private var shapeGradient = 3 //渐变

        private var orientationTopBottom = 1 //渐变起止位置
        private var orientationTrBl = 2
        private var orientationRightLeft = 3
        private var orientationBrTl = 4
        private var orientationBottomTop = 5
        private var orientationBlTr = 6
        private var orientationLeftRight = 7
        private var orientationTlBr = 8
    }

    /**
     * Delegates with defStyleAttr 0. No single-Context constructor exists, so every instance reads
     * attributes through applyAttributes.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs, defStyleAttr)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Declared as var because the gradient branch replaces this instance with one built from
        // an orientation and a color array.
        var drawable = GradientDrawable()
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppDrawableView, defStyleAttr, 0)
        //按R.styleable.AppDrawableView中的下标读取属性
        val shapeType = typedArray.getInt(R.styleable.AppDrawableView_adv_shape, defaultShapeType)
        val solidColor = typedArray.getColor(R.styleable.AppDrawableView_adv_solidColor, Color.TRANSPARENT)
        // A corner read as 0 means "not set" and later falls back to cornersAll.
        val leftTopCorner = typedArray.getDimensionPixelSize(R.styleable.AppDrawableView_adv_leftTopCorner, 0)
        val leftBottomCorner = typedArray.getDimensionPixelSize(R.styleable.AppDrawableView_adv_leftBottomCorner, 0)
        val rightTopCorner = typedArray.getDimensionPixelSize(R.styleable.AppDrawableView_adv_rightTopCorner, 0)
        val rightBottomCorner = typedArray.getDimensionPixelSize(R.styleable.AppDrawableView_adv_rightBottomCorner, 0)
        val cornersAll = typedArray.getDimensionPixelSize(R.styleable.AppDrawableView_adv_corners, 0)
        val strokeColor = typedArray.getColor(R.styleable.AppDrawableView_adv_strokeColor, Color.TRANSPARENT)
        val strokeWidth = typedArray.getDimensionPixelSize(R.styleable.AppDrawableView_adv_strokeWidth, 0)

        // The oval branch applies only the solid color; stroke and corner attributes are read but
        // ignored here.
        if (shapeType == shapeOval) {
            drawable.shape = GradientDrawable.OVAL
            drawable.setColor(solidColor)
        } else if (shapeType == shapeGradient) { //渐变
            // Any code outside 1 to 8 falls back to TOP_BOTTOM, the same as the default.
            val orientation = typedArray.getInt(R.styleable.AppDrawableView_adv_gradientOrientation, orientationTopBottom)
            val gradientOrientation = when (orientation) {
                orientationTopBottom -> GradientDrawable.Orientation.TOP_BOTTOM
                orientationTrBl -> GradientDrawable.Orientation.TR_BL
                orientationRightLeft -> GradientDrawable.Orientation.RIGHT_LEFT
                orientationBrTl -> GradientDrawable.Orientation.BR_TL
                orientationBottomTop -> GradientDrawable.Orientation.BOTTOM_TOP
                orientationBlTr -> GradientDrawable.Orientation.BL_TR
                orientationLeftRight -> GradientDrawable.Orientation.LEFT_RIGHT
                orientationTlBr -> GradientDrawable.Orientation.TL_BR
                else -> GradientDrawable.Orientation.TOP_BOTTOM
            }
            val gradientStartColor = typedArray.getColor(R.styleable.AppDrawableView_adv_gradientStartColor, Color.TRANSPARENT)
            val gradientEndColor = typedArray.getColor(R.styleable.AppDrawableView_adv_gradientEndColor, Color.TRANSPARENT)
            // The two-element array draws from the start color to the end color along the chosen
            // orientation.
            drawable = GradientDrawable(gradientOrientation, intArrayOf(gradientStartColor, gradientEndColor)) //渐变圆角Drawable
            if (strokeWidth>0) {
                drawable.setStroke(strokeWidth, strokeColor) //边框
            }
            // Radii are set only when at least one corner value is positive. For example,
            // cornersAll = 8 and leftTopCorner = 20 with the others at 0 gives ltc = 20 and lbc =
            // rtc = rbc = 8.
            if ((cornersAll + leftTopCorner + leftBottomCorner + rightTopCorner + rightBottomCorner) > 0) {
                val ltc = if (leftTopCorner <= 0) cornersAll else leftTopCorner
                val lbc = if (leftBottomCorner <= 0) cornersAll else leftBottomCorner
                val rtc = if (rightTopCorner <= 0) cornersAll else rightTopCorner
                val rbc = if (rightBottomCorner <= 0) cornersAll else rightBottomCorner
                // Each corner supplies an equal x and y radius, so every corner is a circular arc.
                drawable.cornerRadii = floatArrayOf(ltc.toFloat(), ltc.toFloat(), rtc.toFloat(), rtc.toFloat(), rbc.toFloat(), rbc.toFloat(), lbc.toFloat(), lbc.toFloat())
            }
        } else { //圆角矩形
            drawable.setColor(solidColor)
            if (strokeWidth>0) {
                drawable.setStroke(strokeWidth, strokeColor) //边框
            }
            if ((cornersAll + leftTopCorner + leftBottomCorner + rightTopCorner + rightBottomCorner) > 0) {
                val ltc = if (leftTopCorner <= 0) cornersAll else leftTopCorner
                val lbc = if (leftBottomCorner <= 0) cornersAll else leftBottomCorner
                val rtc = if (rightTopCorner <= 0) cornersAll else rightTopCorner
                val rbc = if (rightBottomCorner <= 0) cornersAll else rightBottomCorner
                // The rectangle branch uses the same fallback as the gradient branch, so a value
                // of 0 or less on any corner takes cornersAll.
                drawable.cornerRadii = floatArrayOf(ltc.toFloat(), ltc.toFloat(), rtc.toFloat(), rtc.toFloat(), rbc.toFloat(), rbc.toFloat(), lbc.toFloat(), lbc.toFloat())
            }
        }
        // All attribute reads are finished at this point, so recycling afterwards loses nothing.
        background = drawable
        typedArray.recycle()
    }
}
