/*
 * Bus event asking the foreground screen to show the recharge promotion; fromType tells where the
 * request came from (0: the server said the balance is short).
 */
package com.evletra.tanz.data.event

class TanzEventPromptRecharge(private val fromType: Int) {
    fun getFromType(): Int = fromType
}
