/*
 * A gift the user received, as the profile lists it: the gift and how many times it came.
 */
package com.evletra.tanz.data

data class UserGift(
    var gift_id: Long = 0,
    var name: String = "",
    var icon: String = "",
    var total_count: Int = 0
)
