/*
 * Bus event with one chat box sync result: the added, updated and deleted chat boxes (a list is
 * null when that part was not synced).
 */
package com.evletra.tanz.socket.model

import com.evletra.tanz.data.ChatBox

class ChatBoxSyncDone(
    val addList: List<ChatBox>?,
    val updateList: List<ChatBox>?,
    val deleteList: List<ChatBox>?
)
