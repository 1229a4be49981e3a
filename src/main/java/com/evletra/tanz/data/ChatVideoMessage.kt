/*
 * A video to send in a chat: the chat box and the local path of the video.
 */
package com.evletra.tanz.data

data class ChatVideoMessage(val chatBoxId: Long, val path: String)
