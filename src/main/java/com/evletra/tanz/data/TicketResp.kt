/*
 * Reply of common/ticket: the ticket under login_entries.
 */
package com.evletra.tanz.data

data class TicketResp(var login_entries: TicketData? = null)
