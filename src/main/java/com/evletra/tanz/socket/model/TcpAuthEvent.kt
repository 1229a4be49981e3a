/*
 * Bus event posted when a connection came up outside call mode and must send its auth again.
 */
package com.evletra.tanz.socket.model

class TcpAuthEvent
