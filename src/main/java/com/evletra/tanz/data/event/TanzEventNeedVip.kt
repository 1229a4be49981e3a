/*
 * Bus event posted when sending a chat message needs VIP; the chat re-checks its send permission.
 */
package com.evletra.tanz.data.event

class TanzEventNeedVip
