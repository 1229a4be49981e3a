/*
 * A gift shown in the call view's gift banners: the gift, how many, who sent it to whom, and when
 * its banner started (displayTime, 0 until shown). Repeats from the same sender merge while the
 * banner is within DISPLAY_EFFECT_TIME of its start.
 */
package com.evletra.tanz.data

import com.evletra.tanz.TanzApplication

class ChatCallGift(
    var quantity: Int,
    val call_id: Long,
    val from: User,
    val to: User,
    val gift: Gift,
    var displayTime: Long,
    val create_time: Long = System.currentTimeMillis()
) {
    /** A gift with a full-screen animation. */
    val isBigGift: Boolean
        get() = gift.hasAnimation()

    val isSendByMe: Boolean
        get() = from.uid == TanzApplication.getInstance()?.uid

    /** True while the banner started less than DISPLAY_EFFECT_TIME ms ago. */
    fun isInDisplayEffectTime(): Boolean =
        displayTime > 0 && System.currentTimeMillis() - displayTime < DISPLAY_EFFECT_TIME

    companion object {
        const val DISPLAY_EFFECT_TIME = 3000L
    }
}
