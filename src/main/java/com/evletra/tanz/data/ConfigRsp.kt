/*
 * Reply of config: the socket servers to connect to, the audit flag (app_audit 1 hides paid
 * features while the store reviews the app), the activity-start check flag, and the extension
 * switches (ad entries, banner ads per banner name, the support contact number).
 */
package com.evletra.tanz.data

import com.evletra.http.model.SocketUrl

class ConfigRsp {
    @JvmField
    var socket_addresses: List<@JvmSuppressWildcards SocketUrl>? = null

    var app_audit: Int = 0

    var start_check: Int = 0

    var extensions: Extensions? = null

    fun isAppAudit(): Boolean = app_audit == 1

    fun isStartCheckEnabled(): Boolean = start_check == 1

    class Extensions {
        var adsAwardShow: Boolean? = null

        var adsMsgAwardShow: Boolean? = null

        var contact_number: String? = null

        /** Banner name to whether its ad is shown. */
        var ads_banner_show: Map<String, Boolean>? = null

        /** Whether the banner ad of this name is shown; false when not listed. */
        fun getAdsBannerShow(bannerName: String): Boolean = ads_banner_show?.get(bannerName) == true
    }
}
