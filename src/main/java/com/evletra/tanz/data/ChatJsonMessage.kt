/*
 * A structured message waiting to be sent with the next chat message: its kind and its JSON.
 */
package com.evletra.tanz.data

data class ChatJsonMessage(var type: Int = 0, var json: String? = null)
