/*
 * One wallet transaction: its text, the amount (negative when spent), when it happened (ms), and
 * extras: the gift icon for gift income and the call length (s) for call income.
 */
package com.evletra.tanz.data

data class UserAccountTrans(
    var id: Long = 0,
    var type: Int = 0,
    var info: String = "",
    var amount: Float = 0f,
    var create_time: Long = 0,
    var extend: Extend = Extend()
) {
    data class Extend(
        var gift_icon: String? = null,
        var duration: Int = 0
    )
}
