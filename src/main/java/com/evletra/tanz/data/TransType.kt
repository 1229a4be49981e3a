/*
 * A kind of wallet transaction the bill filter offers: its type code and name.
 */
package com.evletra.tanz.data

data class TransType(var type: Int = 0, var name: String = "")
