/*
 * Reply of user_skill/discover_detail.
 */
package com.evletra.tanz.data

data class UserDiscoverResp(var discover_detail: UserDiscover? = null)
