/*
 * Pulse animations of the call screen: a view grows from its own size to `scale` times while
 * fading out, over `duration` ms, and repeats until stopped. Used for the rings behind the avatar
 * while a call connects and for the promotion button once connected.
 */
package com.evletra.tanz.ui.call

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation

object CallAnimations {

    @JvmStatic
    fun pulse(scale: Float, duration: Int): Animation {
        val set = AnimationSet(true)
        val scaleAnimation = ScaleAnimation(
            1f, scale, 1f, scale,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.repeatCount = Animation.INFINITE
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.repeatCount = Animation.INFINITE
        set.addAnimation(scaleAnimation)
        set.addAnimation(alphaAnimation)
        set.duration = duration.toLong()
        set.interpolator = LinearInterpolator()
        return set
    }

    /** Cancels and removes whatever animation the view runs. */
    @JvmStatic
    fun stop(view: View) {
        view.animation?.cancel()
        view.clearAnimation()
    }
}
