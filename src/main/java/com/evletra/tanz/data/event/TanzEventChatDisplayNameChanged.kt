/*
 * Bus event posted when the display name of a chat peer changed; the open chat rebinds its
 * peer.
 */
package com.evletra.tanz.data.event

class TanzEventChatDisplayNameChanged
