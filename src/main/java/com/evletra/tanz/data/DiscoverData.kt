/*
 * One entry of the discover grid: a user (type 1) or a featured collection (type 2).
 */
package com.evletra.tanz.data

data class DiscoverData(
    var type: Int = TYPE_USER,
    var user: User? = null,
    var collect: CollectAnchorData? = null
) {
    constructor(user: User) : this(TYPE_USER, user, null)

    /** The user of a user entry, else null. */
    val discoverUser: User?
        get() = if (type == TYPE_USER) user else null

    companion object {
        const val TYPE_USER = 1
        const val TYPE_COLLECT = 2
    }
}
