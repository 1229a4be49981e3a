/*
 * Bus event posted when the user hung up a call; the call state is synced with the server.
 */
package com.evletra.tanz.data.event

class TanzEventHangupCall
