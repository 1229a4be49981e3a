/*
 * Reply of pay/all_options: the coin options, the VIP options and the options the recharge
 * promotion popup offers.
 */
package com.evletra.tanz.data

data class AllPayOptions(
    var coin: List<CoinChargeData>? = null,
    var vip: List<CoinChargeData>? = null,
    var popup: List<CoinChargeData>? = null
)
