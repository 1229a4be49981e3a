/*
 * The reply to a random-match request: sample avatars to show while waiting and the expected wait
 * in seconds. Built from the socket's Club9Call.ChatCallMatchRsp.
 */
package com.evletra.tanz.data

import com.auvchat.proto.club9.Club9Call

class ChatCallMatchRsp(val randomAvatars: List<String>?, val waitCount: Int) {

    companion object {
        /** Null when there is no reply. */
        @JvmStatic
        fun fromProtoObj(pb: Club9Call.ChatCallMatchRsp?): ChatCallMatchRsp? {
            if (pb == null) {
                return null
            }
            return ChatCallMatchRsp(ArrayList(pb.randomAvatarsList), pb.waitCount)
        }
    }
}
