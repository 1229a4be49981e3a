/*
 * The ripple of the match screen: a ring grows from nothing to `scale` times its size and fades
 * out over `duration` ms, starting again each time. The match screen adds its own repeating
 * listener to the returned set.
 */
package com.evletra.tanz.ui.call

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation

object CallAnimationUtils {

    @JvmStatic
    fun createRippleAnimation(scale: Float, duration: Long): AnimationSet {
        val set = AnimationSet(true)
        val scaleAnimation = ScaleAnimation(
            0f, scale, 0f, scale,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.repeatCount = Animation.INFINITE
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.repeatCount = Animation.INFINITE
        set.addAnimation(scaleAnimation)
        set.addAnimation(alphaAnimation)
        set.duration = duration
        set.interpolator = LinearInterpolator()
        return set
    }
}
