/*
 * The extras a user carries under "extend": the profile part (age, figure, chat price, country)
 * and the online state. Stored with the cached profile as JSON.
 */
package com.evletra.tanz.data

data class UserExtend(
    var profile: Profile = Profile(),
    var online_status: OnlineStatus? = null
) {
    data class Profile(
        var age: Int = 0,
        var height: Int = 0,
        var weight: Int = 0,
        var chat_price: Int = 0,
        var country_region: ProfileRegion? = null
    )
}
