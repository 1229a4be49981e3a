/*
 * One visit to the user's profile: who visited and when (ms).
 */
package com.evletra.tanz.data

data class UserVisitor(
    var user: User? = null,
    var visit_time: Long = 0
)
