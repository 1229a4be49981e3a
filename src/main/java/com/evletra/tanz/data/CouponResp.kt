/*
 * Reply of profile/coupons and profile/receive_coupon: the user's coupons.
 */
package com.evletra.tanz.data

data class CouponResp(var coupons: List<Coupon>? = null) {

    /**
     * The first experience card that is neither used up nor expired (received or still to
     * receive), or null.
     */
    fun availableExperienceCard(): Coupon? = coupons?.firstOrNull {
        it.isExperienceCard() && it.status != Coupon.STATUS_USED && !it.isExpired()
    }
}
