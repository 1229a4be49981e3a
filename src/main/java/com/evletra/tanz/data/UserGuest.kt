/*
 * Reply of profile/guest_tip: the number of profile visits not yet seen.
 */
package com.evletra.tanz.data

data class UserGuest(var user_guest_new: Int = 0)
