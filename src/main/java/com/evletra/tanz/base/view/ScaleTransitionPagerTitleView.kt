/*
 * Extends the color-transition tab title so it also scales with the navigator's swipe progress:
 * the onEnter override grows it from minScale toward full size, and onLeave shrinks it back.
 */
package com.evletra.tanz.base.view

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ScaleTransitionPagerTitleView(context: Context?) : ColorTransitionPagerTitleView(context) {
    /**
     * Both overrides read this value, so changing it changes how far titles scale on later
     * callbacks.
     */
    var minScale = 0.75f

    //缩放随进度从minScale变到1
    override fun onEnter(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, percent, leftToRight)
        // With minScale 0.75 and percent 0.5, the scale is 0.75 + 0.25 × 0.5 = 0.875.
        scaleX = minScale + (1.0f - minScale) * percent
        scaleY = minScale + (1.0f - minScale) * percent
    }

    //缩放随进度从1变到minScale
    override fun onLeave(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, percent, leftToRight)
        // The text size is reset to 18 on every onLeave callback, before scaling is applied.
        textSize = 18f
        scaleX = (minScale - 1.0f) * percent + 1.0f
        scaleY = (minScale - 1.0f) * percent + 1.0f
    }
}
