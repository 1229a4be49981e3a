/*
 * The old-user reward that was just granted: the coins added and the balance after them.
 */
package com.evletra.tanz.data

data class GoldAwardData(
    var reward_coins: Int = 0,
    var balance: Long = 0
)
