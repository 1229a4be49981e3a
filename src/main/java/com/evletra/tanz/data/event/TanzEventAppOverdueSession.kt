/*
 * Bus event posted when the session is no longer valid; message is the server's text, if any.
 */
package com.evletra.tanz.data.event

class TanzEventAppOverdueSession {
    @JvmField
    var message: String? = null
}
