/*
 * Bus event posted when an in-app web page closed; code 1 means it finished a payment.
 */
package com.evletra.tanz.data.event

class TanzEventH5Close(private val code: Int) {
    fun getCode(): Int = code
}
