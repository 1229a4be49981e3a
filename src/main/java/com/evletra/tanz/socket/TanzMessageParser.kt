/*
 * Decodes push messages arriving over the socket and turns them into event bus posts, stored
 * counters and call handling. enqueueMessage queues each message on a single background thread.
 * There, parseMessage skips any seqno already seen, dispatches by message type to a parse method
 * and then records the seqno. Each parse method unpacks its protobuf payload, posts an app event
 * or updates AppPreferences or the active call, and prints a decode failure instead of throwing.
 * Call, gift and two plain types are acknowledged through SocketSender; system, activity, follow,
 * tip and session notices are not.
 */
package com.evletra.tanz.socket

import com.auvchat.proto.base.AuvAuth
import com.auvchat.proto.base.AuvMessage
import com.auvchat.proto.club9.Club9Call
import com.auvchat.proto.club9.Club9Common
import com.auvchat.proto.club9.Club9Feed
import com.auvchat.proto.club9.Club9Object
import com.google.protobuf.InvalidProtocolBufferException
import com.evletra.base.BaseApplication
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.TanzBusCenter
import com.evletra.tanz.data.ChatBegGiftPSH
import com.evletra.tanz.data.ChatCall
import com.evletra.tanz.data.ChatCallGiftPSH
import com.evletra.tanz.data.ChatCallMatchPSH
import com.evletra.tanz.data.SysNotifyLatestInfo
import com.evletra.tanz.data.TipNotify
import com.evletra.tanz.data.event.TanzEventAppOverdueSession
import com.evletra.tanz.data.event.TanzEventChatCall
import com.evletra.tanz.data.event.TanzEventPromptRecharge
import com.evletra.tanz.data.event.TanzEventRatePsh
import com.evletra.tanz.data.event.TanzEventUserPicsUpdate
import com.evletra.tanz.socket.model.ActivityNotifyEvent
import com.evletra.tanz.ui.call.PhoneCallNotifyHelper
import com.evletra.tanz.ui.call.TanzPhoneCallActivity
import com.evletra.tanz.ui.call.TanzPhoneCallNotifyActivity
import utils.JsonUtils
import util.Logger
import java.util.concurrent.Executors

class TanzMessageParser {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TanzMessageParser() }
        @JvmStatic
        fun getInstance(): TanzMessageParser {
            return lazyInstance.value
        }

        /**
         * 已处理过的消息seq_no
         */
        val processedSeqnos = HashSet<Int>()

        @JvmStatic
        fun isInCall(): Boolean {
            // True while either call screen exists; parseChatCall treats this as the user already
            // being in a call.
            return TanzPhoneCallActivity.isCreated() || TanzPhoneCallNotifyActivity.isCreated()
        }
    }

    private fun parseBalanceInsufficient(message: AuvMessage.Message) {
        try {
            // Only the presence of a decodable payload matters. None of its fields are read before
            // the recharge prompt event is posted.
            val res = message.messageObject.unpack(Club9Common.BalanceInsufficientNotify::class.java)
            if (res != null) {
                TanzApplication.getEventBus().post(TanzEventPromptRecharge(0))
            }
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }

    }

    /**
     * 如果已经处理过则不再处理，否则，到相应parser中处理，并且将seq_no记录
     */
    private fun parseMessage(message: AuvMessage.Message) {
        val messageType = message.messageType
        // A redelivered message whose seqno is already in the set is dropped entirely, including
        // any acknowledgement its handler would send.
        if (processedSeqnos.contains(message.seqno)) {
            Logger.logWithTag("TanzMessageParser", "parseMessage contains seq_no, msg handled")
            return
        }
        Logger.logWithTag("TanzMessageParser", "parseMessage messageType:${messageType}")
        // Types without a branch are ignored but are still recorded as processed below.
        when (messageType) {
            2027 -> {
                parseSysNotify(message)
            }

            2028 -> {
                parseActivityNotify(message)
            }

            2066 -> {
                //余额不足
                parseBalanceInsufficient(message)
            }

            2065 -> {
                parseTipNotify(message)
            }

            2063 -> {
                //通话psh
                parseChatCallMatchPsh(message)
            }

            2029 -> {
                //关注
                parseFeedFollowNotify(message)
            }

            9 -> {
                parseSessionInvalid(message)
            }

            2038 -> {
                parseChatCall(message)
            }

            //用户相册变化
            2068 -> {
                parseAuthUserPics()
            }
            //评分
            2072 -> {
                parseRatePsh()
            }
            2051 -> {
                acknowledgeIgnoredMessage(message)
            }
            2044 -> {
                acknowledgeMessage(message)
            }
            2057 -> {
                parseChatCallGiftPsh(message)
            }
            2074 -> {
                parseBegGiftPsh(message)
            }
        }

        // Recording happens after the handler returns, so a seqno counts as handled only once its
        // parse method has finished.
        processedSeqnos.add(message.seqno)

    }


    private fun parseBegGiftPsh(message: AuvMessage.Message) {
        try {
            val res = message.messageObject.unpack(Club9Call.BegGiftPSH::class.java)
            if (res != null) {
                TanzApplication.getEventBus().post(ChatBegGiftPSH(res))
            }
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
        // The acknowledgement is sent even when the payload fails to decode, so the server gets
        // one ack for this message either way.
        SocketSender.sendAck(0, message.messageCate, message.messageType, message.seqno)
    }

    private fun parseChatCallGiftPsh(message: AuvMessage.Message) {
        try {
            val res = message.messageObject.unpack(Club9Call.ChatCallGiftPSH::class.java)
            if (res != null) {
                TanzApplication.getEventBus().post(ChatCallGiftPSH(res))
            }
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
        SocketSender.sendAck(0, message.messageCate, message.messageType, message.seqno)
    }


    private fun parseChatCallMatchPsh(message: AuvMessage.Message) {
        try {
            val res = message.messageObject.unpack(Club9Call.ChatCallMatchPSH::class.java)
            if (res != null) {
                val m = ChatCallMatchPSH(res)
                // In the foreground the match is posted as an event. Otherwise only its call is
                // stored as the application's active call.
                if (BaseApplication.isAppForeground()) {
                    TanzApplication.getEventBus().post(ChatCallMatchPSH(res))
                } else {
                    TanzApplication.getInstance().setActiveCall(m.call)
                }

            }
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
        SocketSender.sendAck(0, message.messageCate, message.messageType, message.seqno)
    }


    /**
     * 收到服务端发来的通话消息
     */
    private fun parseChatCall(message: AuvMessage.Message) {
        try {
            val res = message.messageObject.unpack(Club9Call.ChatCallPsh::class.java)
            if (res != null && res.call != null) {
                val call = res.call
                val chatCall = ChatCall(call)
                Logger.logWithTag("TanzMessageParser", "parseChatCall chatCall:${JsonUtils.toJson(chatCall)}")
                // Status 0 from another user is treated as an incoming call. If a call screen is
                // already open, or TanzBusCenter reports this call id busy, requestChatCall is
                // invoked with 2 unless is_induce is set. The message is then acked and the method
                // returns, so the ack at the end is not sent a second time.
                if (chatCall.status == 0 && !chatCall.isMeCalling) {
                    TanzBusCenter.updateActivityStatus()
                    when {
                        isInCall() -> {
                            if (!chatCall.is_induce) {
                                PhoneCallNotifyHelper.requestChatCall(chatCall.id, chatCall.chat_id, chatCall.media, 2, chatCall.subscriber_id)
                            }
                            SocketSender.sendAck(0, message.messageCate, message.messageType, message.seqno)
                            return
                        }

                        TanzBusCenter.isBusy(chatCall.id) -> {
                            if (!chatCall.is_induce) {
                                PhoneCallNotifyHelper.requestChatCall(chatCall.id, chatCall.chat_id, chatCall.media, 2, chatCall.subscriber_id)
                            }
                            SocketSender.sendAck(0, message.messageCate, message.messageType, message.seqno)
                            return
                        }
                    }
                }
                // Every call that reaches this point is posted wrapped in TanzEventChatCall,
                // including those with a nonzero status or started by this user.
                TanzApplication.getEventBus().post(TanzEventChatCall(chatCall))

                // The raw ChatCall is also posted when the app is in the foreground or the call
                // screen exists. Otherwise a non-induced call is stored as the active call, and an
                // induced one is delivered only through the event above.
                if (BaseApplication.isAppForeground() || TanzPhoneCallActivity.isCreated()) {
                    TanzApplication.getEventBus().post(chatCall)
                } else {
                    if (!chatCall.is_induce) {
                        TanzApplication.getInstance().setActiveCall(chatCall)
                    }

                }
            }
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
        SocketSender.sendAck(0, message.messageCate, message.messageType, message.seqno)
    }

    /**
     * 收到服务端发来的系统消息
     */
    private fun parseSysNotify(message: AuvMessage.Message) {
        try {
            val notify = message.messageObject.unpack(Club9Object.SysNotify::class.java)
            TanzApplication.getEventBus().post(notify)
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
    }

    /**
     * 收到服务端发来的活动通知消息
     */
    private fun parseActivityNotify(message: AuvMessage.Message) {
        try {
            val notify = message.messageObject.unpack(Club9Feed.ActivityNotify::class.java)
            // The preferences are written before the event is posted, so a subscriber reading them
            // on receipt sees the new unread count and latest content. syncSysNotify is started
            // afterwards.
            AppPreferences.setActivityUnreadCount(notify.unreadCount)
            AppPreferences.saveFeedNotifyInfo(SysNotifyLatestInfo(notify.content, notify.unreadCount, notify.publishTime))
            TanzApplication.getEventBus().post(ActivityNotifyEvent())
            TanzApplication.getInstance().syncSysNotify()
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
    }

    /**
     * 收到服务端发来的关注消息
     */
    private fun parseFeedFollowNotify(message: AuvMessage.Message) {
        try {
            val notify = message.messageObject.unpack(Club9Feed.FeedFollowNotify::class.java)
            AppPreferences.setFeedFollowerUnreadCount(notify.unreadCount)
            TanzApplication.getEventBus().post(notify)
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
    }


    /**
     * 收到服务端发来的会话失效消息
     */
    private fun parseSessionInvalid(message: AuvMessage.Message) {
        try {
            Logger.log("parseSessionInvalidNotify")
            val notify = message.messageObject.unpack(AuvAuth.SessionInvalidNotify::class.java)
            val event = TanzEventAppOverdueSession()
            // The notice's msg text is copied into the event before it is posted.
            event.message = notify.msg
            TanzApplication.getEventBus().post(event)
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
    }

    //用户相册变化
    private fun parseAuthUserPics() {
        try {
            Logger.log("parseAuthUserPics")
            // No payload is read; the message type alone triggers the pictures-update event.
            TanzApplication.getEventBus().post(TanzEventUserPicsUpdate())
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
    }

    private fun parseRatePsh() {
        try {
            Logger.log("parseRatePSH")
            // This message also carries no data that is read; only the rate event is posted.
            TanzApplication.getEventBus().post(TanzEventRatePsh())
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
    }

    /**
     * Type 2044 is only acknowledged; nothing in it is decoded.
     */
    private fun acknowledgeMessage(message: AuvMessage.Message) {
        SocketSender.sendAck(0, message.messageCate, message.messageType, message.seqno)
    }

    /**
     * Type 2051 is acknowledged the same way, without decoding.
     */
    private fun acknowledgeIgnoredMessage(message: AuvMessage.Message) {
        SocketSender.sendAck(0, message.messageCate, message.messageType, message.seqno)

    }

    private fun parseTipNotify(message: AuvMessage.Message) {
        try {
            val tip = message.messageObject.unpack(Club9Common.TipNotify::class.java)
            if (tip != null) {
                // The tip is wrapped in TipNotify and posted. Tips are not acknowledged.
                val tipNotify = TipNotify(tip)
                TanzApplication.getEventBus().post(tipNotify)
            }
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }

    }

    /**
     * A single thread parses messages one at a time in arrival order. This also keeps
     * parseMessage's reads and writes of processedSeqnos, a plain HashSet, on one thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun enqueueMessage(message: AuvMessage.Message) {
        // Returns at once; parsing happens later on the executor thread.
        executor.execute { parseMessage(message) }
    }
}
