/*
 * Today's rewarded-ad state (see_ad): how many rewards remain, the coins one reward gives, and the
 * token the reward claim must send back.
 */
package com.evletra.tanz.data

data class AdsData(
    var remain_times: Int = 0,
    var reward_coins: Int = 0,
    var token: String? = null
)
