/*
 * Transparent layer over the chat list where small hearts float up from the bottom centre. Each
 * addHeart picks one of the drawables given to setDrawables, sends it up along a random S-shaped
 * path while it fades out, and removes it when the path ends.
 */
package com.evletra.tanz.base.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import java.util.Random

class FloatHeartLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val drawables = ArrayList<Int>()
    private val random = Random()
    private val heartSize = (28 * resources.displayMetrics.density).toInt()

    fun setDrawables(vararg resIds: Int) {
        drawables.clear()
        resIds.forEach { drawables.add(it) }
    }

    /**
     * Does nothing before setDrawables or while the layer has no size yet.
     */
    fun addHeart() {
        if (drawables.isEmpty() || width <= 0 || height <= 0) return
        val heart = ImageView(context)
        heart.setImageResource(drawables[random.nextInt(drawables.size)])
        val lp = LayoutParams(heartSize, heartSize)
        addView(heart, lp)

        val startX = (width - heartSize) / 2f
        val startY = (height - heartSize).toFloat()
        // Two control points to either side give each heart its own wavy climb.
        val swing = width / 2f
        val c1 = startX + (random.nextFloat() - 0.5f) * swing
        val c2 = startX + (random.nextFloat() - 0.5f) * swing
        val endX = random.nextFloat() * (width - heartSize)

        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 2500L + random.nextInt(1000)
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val t = it.animatedValue as Float
            val u = 1 - t
            heart.x = u * u * u * startX + 3 * u * u * t * c1 + 3 * u * t * t * c2 + t * t * t * endX
            heart.y = startY * u
            heart.alpha = 1f - t
            val scale = 0.6f + 0.4f * minOf(1f, t * 4)
            heart.scaleX = scale
            heart.scaleY = scale
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                removeView(heart)
            }
        })
        animator.start()
    }
}
