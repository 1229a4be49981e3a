/*
 * Images to send in a chat: the chat box and the local paths of the pictures.
 */
package com.evletra.tanz.data

data class ChatImageMessage(val chatBoxId: Long, val paths: List<String>)
