/*
 * A pay order the server created for a payment: the order, and the page or payload the payment
 * provider needs.
 */
package com.evletra.tanz.data

data class ThirdPayInfo(
    var order_id: Long = 0,
    var pay_mode: Int = 0,
    var pay_url: String? = null,
    var pay_data: String? = null
)
