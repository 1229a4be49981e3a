/*
 * The JSON content of a gift message in a chat (message type 8): the gift, to whom and how many,
 * with the fields the receiver needs to show and animate it.
 */
package com.evletra.tanz.data

data class ChatGiftSnap(
    var type: Int,
    var gift_id: Long,
    var to_uid: Long,
    var quantity: Int,
    var min_duration: Int,
    var max_duration: Int,
    var name: String?,
    var icon: String?,
    var animation_type: Int,
    var animation_url: String?,
    var price: Int,
    var value: Int
)
