/*
 * Builds Club9Call protobuf request messages for call actions and sends each one through
 * SocketSender.sendRequest, returning that result unchanged to the caller. The actions are
 * creating, answering or rejecting a call, matching, rating, gifting, AI call reports and pre-call
 * checks. Every method follows the same path: fill a builder from the arguments, pass the built
 * message with two fixed numbers to SocketPacketBuilder.build, and hand that to the messenger. The methods keep no
 * state and share none with each other.
 */
package com.evletra.tanz.socket

import android.util.Log

import com.auvchat.proto.club9.Club9Call
import com.evletra.tanz.socket.rsp.SocketRsp
import com.evletra.tanz.ui.call.rtc.CallQualityConfig

import packet.SocketPacketBuilder
import io.reactivex.Observable

/**
 * 对外发送通话相关的Socket请求
 */
class ChatCallRequests {
    /**
     * The senders live in the companion, so callers invoke them on the class without creating an
     * instance.
     */
    companion object {

        /**
         * 语音通话创建、接听或拒绝
         *
         * @param id 通话的 ID
         * @param chatId 会话 ID
         * @param media 通话类型
         * @param opt 操作类型
         * @param sub_uid 接听或拒绝通话时，传 Subscriber 的用户 ID
         * @param sourceType 来源类型
         * @param sourceId 来源ID
         * @param qualityVal 本次通话的默认质量
         */
        fun sendChatCallReq(
            id: Long,
            chatId: Long,
            media: Int,
            opt: Int,
            sub_uid: Long,
            sourceType: Int = 0,
            sourceId: Long = 0,
            qualityVal: Int = 0,
        ): Observable<SocketRsp> {
            // The log runs before validation, so it records the raw qualityVal the caller passed,
            // not the value actually sent.
            Log.d("TanzOp", "sendChatCallReq id:$id chat_id:$chatId opt:${opt} quality:${qualityVal}")
            val values = CallQualityConfig.getQualities()
            // A quality is sent only if CallQualityConfig lists it. For example, if the list holds
            // 1 and 2, a qualityVal of 5 is sent as 0, while 2 is sent as 2.
            val quality = if (values.contains(qualityVal)) {
                qualityVal
            } else {
                0 // 不支持的质量值传 0
            }
            // opt is mapped through Opt.forNumber. A number with no matching enum constant yields
            // null, which the generated setter rejects with an exception before anything reaches
            // the messenger.
            return SocketSender.sendRequest(
                SocketPacketBuilder.build(
                    3,
                    2036,
                    Club9Call.ChatCallReq.newBuilder()
                        .setId(id)
                        .setChatId(chatId)
                        .setMedia(media)
                        .setOpt(Club9Call.ChatCallReq.Opt.forNumber(opt))
                        .setSubscriberId(sub_uid)
                        .setSourceType(sourceType)
                        .setSourceId(sourceId)
                        .setQualityValue(quality)
                        .build()
                )
            )
        }


        /**
         * 取消匹配
         */
        fun cancelChatCallMatch(): Observable<SocketRsp> {
            // The cancel request carries no fields; the fixed numbers passed to SocketPacketBuilder.build alone
            // identify it.
            return SocketSender.sendRequest(
                SocketPacketBuilder.build(
                    3,
                    2064,
                    Club9Call.CancelChatCallMatchReq.newBuilder().build()
                )
            )
        }

        /**
         * 评价通话
         * @param callId 要评价的通话 ID
         * @param rating 评分
         * @param tag_ids 标签列表
         */
        fun rateChatCall(
            callId: Long,
            snapId: Long,
            rating: Int,
            tag_ids: List<Int?>
        ): Observable<SocketRsp> {
            // snapId goes into the message alongside callId. tag_ids allows nullable elements, but
            // the protobuf builder's addAll throws on a null entry, so only non-null ids may be
            // passed.
            return SocketSender.sendRequest(
                SocketPacketBuilder.build(
                    3,
                    2058,
                    Club9Call.RateChatCallReq.newBuilder()
                        .setCallId(callId)
                        .setSnapId(snapId)
                        .setRating(rating)
                        .addAllTagIds(tag_ids)
                        .build()
                )
            )
        }

        /**
         * 礼物发送
         *
         * @param callId 通话的 ID
         * @param giftId 礼物的 ID
         * @param quantity 礼物数量
         * @param to_uid 接收礼物的用户 ID
         */
        fun sendChatCallGift(
            callId: Long,
            giftId: Long,
            quantity: Int,
            to_uid: Long,
            begId: Long
        ): Observable<SocketRsp> {
            // begId is copied into the message as-is, next to the gift, quantity and recipient.
            return SocketSender.sendRequest(
                SocketPacketBuilder.build(
                    3,
                    2056,
                    Club9Call.SendChatCallGiftReq.newBuilder()
                        .setCallId(callId)
                        .setGiftId(giftId)
                        .setQuantity(quantity)
                        .setToUid(to_uid)
                        .setBegId(begId)
                        .build()
                )
            )
        }

        /**
         * 开始匹配语音聊天
         */
        fun sendChatCallMatch(gender: Int): Observable<SocketRsp> {
            // gender is passed through as a raw int, with no check against any set of allowed
            // values.
            return SocketSender.sendRequest(
                SocketPacketBuilder.build(
                    3,
                    2061,
                    Club9Call.ChatCallMatchReq.newBuilder().setGender(gender).build()
                )
            )
        }

        /**
         * AI通话操作上报
         */
        fun sendAiCallReq(id: Long, chatId: Long, type: Int, opt: Int, rejectReason: Int, duration: Int): Observable<SocketRsp> {
            // The AI call report reuses ChatCallReq.Opt for its opt, so it uses the same numbering
            // as sendChatCallReq. rejectReason and duration are sent unchanged.
            return SocketSender.sendRequest(
                SocketPacketBuilder.build(
                    3,
                    2071,
                    Club9Call.AiCallReq.newBuilder()
                        .setId(id)
                        .setChatId(chatId)
                        .setType(type)
                        .setOpt(Club9Call.ChatCallReq.Opt.forNumber(opt))
                        .setRejectReason(rejectReason)
                        .setDuration(duration)
                        .build(),
                )
            )
        }

        /**
         * 呼叫前检查对方
         */
        fun checkCall(to_uid: Long): Observable<SocketRsp> {
            // Only the target user id is sent; the caller interprets the returned response.
            return SocketSender.sendRequest(
                SocketPacketBuilder.build(
                    3,
                    2059,
                    Club9Call.CheckCallReq.newBuilder().setToUid(to_uid).build()
                )
            )
        }
    }

}
