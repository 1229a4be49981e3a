/*
 * Bus event posted after the latest activity notice was stored in AppPreferences.
 */
package com.evletra.tanz.socket.model

class ActivityNotifyEvent
