/*
 * Bus event posted when the unread message counts may have changed; the badge and the
 * conversation list refresh.
 */
package com.evletra.tanz.data.event

class TanzEventChatSnapUnreadCountChanged
