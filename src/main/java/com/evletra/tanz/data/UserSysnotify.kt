/*
 * One system notice of sys_notify/list. toSnap turns it into a text message for the notice chat.
 */
package com.evletra.tanz.data

data class UserSysnotify(
    var id: Long = 0,
    var title: String? = null,
    var content: String? = null,
    var image_url: String? = null,
    var scheme_url: String? = null,
    var create_time: Long = 0
) {
    /** A text snap with the notice's id, text (content, else title) and time. */
    fun toSnap(): Snap {
        val snap = Snap()
        snap.id = id
        snap.type = Snap.TYPE_TEXT
        snap.text_content = if (content.isNullOrEmpty()) title else content
        snap.create_time = create_time
        return snap
    }
}
