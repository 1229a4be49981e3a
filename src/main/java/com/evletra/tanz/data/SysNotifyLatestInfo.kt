/*
 * The newest system or activity notice: its title (and a shorter showTitle for the list row), the
 * unread count and when it was published (ms); snap_type and category say what kind of notice it
 * is. Stored as JSON in AppPreferences.
 */
package com.evletra.tanz.data

class SysNotifyLatestInfo @JvmOverloads constructor(
    var title: String? = null,
    var unread_count: Int = 0,
    var update_time: Long = 0,
    var snap_type: Int = 0,
    var category: Int = 0,
    var showTitle: String? = null
) {
    /** A notice with nothing unread, as a placeholder row shows it. */
    constructor(title: String?, update_time: Long) : this(title, 0, update_time)
}
