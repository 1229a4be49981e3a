/*
 * Bus event with one message sync result: the added, updated and deleted snaps of all chat boxes.
 * The get...(chatBoxId) functions give the part that belongs to one chat box.
 */
package com.evletra.tanz.socket.model

import com.evletra.tanz.data.Snap

class SnapSyncDone(
    val addList: List<Snap>?,
    val updateList: List<Snap>?,
    val deleteList: List<Snap>?
) {
    fun getAddList(chatBoxId: Long): List<Snap> = ofChatBox(addList, chatBoxId)

    fun getUpdateList(chatBoxId: Long): List<Snap> = ofChatBox(updateList, chatBoxId)

    fun getDeleteList(chatBoxId: Long): List<Snap> = ofChatBox(deleteList, chatBoxId)

    private fun ofChatBox(list: List<Snap>?, chatBoxId: Long): List<Snap> =
        list?.filter { it.chatbox_id == chatBoxId } ?: emptyList()
}
