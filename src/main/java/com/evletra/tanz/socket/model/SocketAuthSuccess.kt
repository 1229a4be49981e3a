/*
 * Bus event posted when the socket auth succeeded; authType 1 is the guide (pre-login) auth and 2
 * the session auth.
 */
package com.evletra.tanz.socket.model

class SocketAuthSuccess(val authType: Int)
