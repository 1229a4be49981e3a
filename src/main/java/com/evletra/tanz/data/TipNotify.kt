/*
 * A short in-app banner message pushed by the server: an icon and a text. Built from the socket's
 * Club9Common.TipNotify.
 */
package com.evletra.tanz.data

import com.auvchat.proto.club9.Club9Common

class TipNotify(val icon_url: String?, val msg: String?) {

    constructor(pb: Club9Common.TipNotify) : this(pb.iconUrl, pb.msg)
}
