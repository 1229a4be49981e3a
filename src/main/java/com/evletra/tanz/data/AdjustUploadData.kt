/*
 * Install attribution read from Adjust, sent to the server as the ad_info JSON (client info and
 * profile/update_ad_info). All eleven values are the attribution's strings, costAmount included.
 */
package com.evletra.tanz.data

data class AdjustUploadData(
    var tracker_token: String?,
    var tracker_name: String?,
    var network: String?,
    var campaign: String?,
    var adgroup: String?,
    var creative: String?,
    var click_label: String?,
    var adid: String?,
    var cost_type: String?,
    var cost_amount: String?,
    var cost_currency: String?
)
