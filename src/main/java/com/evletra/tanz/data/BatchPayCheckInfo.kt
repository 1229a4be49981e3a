/*
 * One entry of the pay/batch_check reply: result 1 means the order is paid; order is the order as
 * the server has it.
 */
package com.evletra.tanz.data

data class BatchPayCheckInfo(
    var result: Int = 0,
    var order: PayOrderInfo = PayOrderInfo()
)
