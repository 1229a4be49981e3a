/*
 * One video call as the server reports it over the socket. status runs 0 trying, 1 ringing,
 * 2 answered (a pre-recorded "induce" call plays its video here), 3 confirmed, then one of the end
 * states 4 timeout, 5 busy, 6 rejected, 7 cancelled, 8 hung up, 9 ended (bye_reason says why).
 * fromProtoObj and the proto constructor copy a Club9Call.Call.
 */
package com.evletra.tanz.data

import android.text.TextUtils
import com.auvchat.proto.club9.Club9Call
import com.evletra.tanz.TanzApplication

class ChatCall(
    var id: Long = 0,
    var chat_id: Long = 0,
    var media: Int = 0,
    var status: Int = 0,
    /** The uid of the user who placed the call. */
    var from: Long = 0,
    var subscriber_id: Long = 0,
    var source_type: Int = 0,
    var channel_key: String? = null,
    var chat_price: Int = 0,
    var balance: Long = 0,
    var cost: Int = 0,
    var duration: Int = 0,
    var deduction_time: Int = 0,
    var induce_video: String? = null,
    @get:JvmName("getIs_induce")
    var is_induce: Boolean = false,
    var bye_reason: Int = 0,
    var ai_type: Int = 0,
    var ratingCard: ChatCallRating? = null
) {

    constructor(pb: Club9Call.Call) : this() {
        id = pb.id
        chat_id = pb.chatId
        media = pb.media
        status = pb.status
        from = pb.from
        subscriber_id = pb.subscriberId
        source_type = pb.sourceType
        channel_key = pb.channelKey
        chat_price = pb.chatPrice
        balance = pb.balance
        cost = pb.cost
        duration = pb.duration
        deduction_time = pb.deductionTime
        induce_video = pb.induceVideo
        is_induce = pb.isInduce
        bye_reason = pb.byeReason
        ai_type = pb.aiType
        if (pb.hasRatingCard()) {
            val card = pb.ratingCard
            ratingCard = ChatCallRating(
                card.callId,
                card.snapId,
                card.tagsList.map { ChatCallRating.Tag(it.id, it.tag) }
            )
        }
    }

    /** Read as a function by the call view; the same flag as the property. */
    fun is_induce(): Boolean = is_induce

    /** True when the signed-in user placed this call. */
    val isMeCalling: Boolean
        get() = from != 0L && from == TanzApplication.getInstance()?.uid

    val isEnd: Boolean
        get() = isEnd(status)

    /** A call that plays a pre-recorded video instead of a live peer. */
    fun hasVideo(): Boolean = !TextUtils.isEmpty(induce_video)

    /** An AI video call. */
    fun aivCall(): Boolean = ai_type == AI_TYPE_VIDEO

    /** An AI call-forward call. */
    fun aicfCall(): Boolean = ai_type == AI_TYPE_CALL_FORWARD

    companion object {
        const val STATUS_TRYING = 0
        const val STATUS_RINGING = 1
        const val STATUS_ANSWERED = 2
        const val STATUS_CONFIRMED = 3
        const val STATUS_TIMEOUT = 4
        const val STATUS_BYE = 9

        /** The opt that places a call. */
        const val OPT_INVITE = 0

        const val AI_TYPE_VIDEO = 1
        const val AI_TYPE_CALL_FORWARD = 2

        /** Statuses from 4 (timeout) on end a call. */
        @JvmStatic
        fun isEnd(status: Int): Boolean = status >= STATUS_TIMEOUT

        /** A ChatCall for a call of a socket reply; null when the reply carries no call. */
        @JvmStatic
        fun fromProtoObj(pb: Club9Call.Call?): ChatCall? {
            if (pb == null || pb.id == 0L) {
                return null
            }
            return ChatCall(pb)
        }
    }
}
