/*
 * A gift sent during a call, pushed to both parties: who sent it to whom, how many, in which call
 * and when. Built from the socket's Club9Call.ChatCallGiftPSH.
 */
package com.evletra.tanz.data

import com.auvchat.proto.club9.Club9Call

class ChatCallGiftPSH(
    val from_uid: Long,
    val to_uid: Long,
    val quantity: Int,
    val call_id: Long,
    val gift: Gift,
    val create_time: Long
) {
    constructor(pb: Club9Call.ChatCallGiftPSH) : this(
        pb.fromUid,
        pb.toUid,
        pb.quantity,
        pb.callId,
        pb.gift.let {
            Gift(it.id, it.name, it.icon, it.price, it.value, it.animationType, it.animationUrl,
                it.minDuration, it.maxDuration)
        },
        pb.createTime
    )
}
