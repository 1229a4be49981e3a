/*
 * The call peer asks for a gift: the gift wanted and the request id a gift sent in answer carries.
 * Built from the socket's Club9Call.BegGiftPSH.
 */
package com.evletra.tanz.data

import com.auvchat.proto.club9.Club9Call

class ChatBegGiftPSH(val beg_id: Long, val call_id: Long, val gift: Gift) {

    constructor(pb: Club9Call.BegGiftPSH) : this(
        pb.begId,
        pb.callId,
        pb.gift.let {
            Gift(it.id, it.name, it.icon, it.price, it.value, it.animationType, it.animationUrl,
                it.minDuration, it.maxDuration)
        }
    )
}
