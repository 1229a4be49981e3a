/*
 * A pay order still to be confirmed with the server: its id, when it was stored (ms) and where
 * the purchase started. Sent as is in the pay/batch_check list.
 */
package com.evletra.tanz.data

data class PayCheckOrder(
    var id: Long = 0,
    var time: Long = 0,
    var from: Int = 0
)
