/*
 * The pay orders still to be confirmed, keyed by order id; stored as JSON in AppPreferences.
 */
package com.evletra.tanz.data

data class PayCheckOrders(var orders: MutableMap<Long, PayCheckOrder> = HashMap())
