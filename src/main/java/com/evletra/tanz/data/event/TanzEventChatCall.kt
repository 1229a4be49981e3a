/*
 * Bus event wrapping every call state pushed by the server, for the call tracker.
 */
package com.evletra.tanz.data.event

import com.evletra.tanz.data.ChatCall

class TanzEventChatCall(val chatCall: ChatCall)
