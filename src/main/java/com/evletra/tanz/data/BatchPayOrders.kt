/*
 * Reply of pay/batch_check: one result per order sent.
 */
package com.evletra.tanz.data

data class BatchPayOrders(var orders: List<BatchPayCheckInfo>? = null)
