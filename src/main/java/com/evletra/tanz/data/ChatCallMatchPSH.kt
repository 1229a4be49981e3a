/*
 * A random-match push: the call the server set up and the user it matched. Built from the
 * socket's Club9Call.ChatCallMatchPSH.
 */
package com.evletra.tanz.data

import com.auvchat.proto.club9.Club9Call

class ChatCallMatchPSH(val call: ChatCall, val match_user: User) {

    constructor(pb: Club9Call.ChatCallMatchPSH) : this(
        ChatCall(pb.call),
        User().apply {
            val u = pb.matchUser
            uid = u.uid
            nick_name = u.nickName
            avatar_url = u.avatarUrl
            gender = u.gender
        }
    )
}
