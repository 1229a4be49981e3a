/*
 * Bus event posted when the messages of a chat were cleared by a sync; chatBoxId is the chat box
 * whose messages went.
 */
package com.evletra.tanz.socket.model

class SnapClearSyncDone(val chatBoxId: Long = 0)
