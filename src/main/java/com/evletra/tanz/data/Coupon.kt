/*
 * One coupon of the user. A chat-call experience card (type 1) gives quantity free calls of
 * duration seconds each; status says whether it still has to be received, can be used, or is used
 * up. expire_time (ms) of 0 means it does not expire.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Coupon(
    /** The user's coupon id, sent to profile/receive_coupon. */
    var id: Long = 0,
    var coupon_id: Int = 0,
    var type: Int = 0,
    var name: String = "",
    var desc: String = "",
    var icon: String = "",
    var duration: Int = 0,
    var quantity: Int = 0,
    var status: Int = 0,
    var expire_time: Long = 0
) : Parcelable {

    fun isExperienceCard(): Boolean = type == TYPE_CHAT_CALL_EXPERIENCE

    fun isExpired(): Boolean = expire_time > 0 && expire_time < System.currentTimeMillis()

    /** A received, unexpired experience card with free calls left. */
    fun hasChatCallExperienceCard(): Boolean =
        isExperienceCard() && status == STATUS_RECEIVED && quantity > 0 && !isExpired()

    companion object {
        const val TYPE_CHAT_CALL_EXPERIENCE = 1

        const val STATUS_NOT_RECEIVED = 0
        const val STATUS_RECEIVED = 1
        const val STATUS_USED = 2
    }
}
