/*
 * Reply of live/gifts: the gifts that can be sent.
 */
package com.evletra.tanz.data

data class GiftsResp(var gifts: List<Gift>? = null)
