/*
 * Holds one channel's sync result: added snaps, updated snaps and deleted ids.
 */
package com.evletra.tanz.socket.model

import com.evletra.tanz.data.Snap

class ChannelSyncDone(
    val spaceId: Long,
    val channelId: Long,
    val addList:List<Snap>,
    val updateList:List<Snap>,
    val deleteList:List<Long>
)
