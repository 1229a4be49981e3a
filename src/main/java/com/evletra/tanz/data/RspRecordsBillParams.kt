/*
 * A page of a wallet bill reply: the records, the transaction types the filter offers, and
 * whether more records follow.
 */
package com.evletra.tanz.data

data class RspRecordsBillParams<T, R>(
    var records: List<T> = emptyList(),
    var trans_types: List<R>? = null,
    var has_more: Boolean = false
)
