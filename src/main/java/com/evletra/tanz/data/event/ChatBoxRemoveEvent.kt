/*
 * Bus event asking the conversation list to delete the given chat box.
 */
package com.evletra.tanz.data.event

import com.evletra.tanz.data.ChatBox

class ChatBoxRemoveEvent(val chatBox: ChatBox)
