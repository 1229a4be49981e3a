/*
 * Reply of pay/option_detail: the option and the payment methods with their prices for it.
 */
package com.evletra.tanz.data

data class PayDetailResp(
    var option: CoinChargeData? = null,
    var pay_modes: List<PayModePrice>? = null
)
