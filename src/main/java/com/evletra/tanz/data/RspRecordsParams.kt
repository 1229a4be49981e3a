/*
 * A page of a list reply: the records, the total count, the page number and whether more pages
 * follow.
 */
package com.evletra.tanz.data

data class RspRecordsParams<T>(
    var records: List<T>? = null,
    var total: Int = 0,
    var page: Int = 0,
    var has_more: Boolean = false
)
