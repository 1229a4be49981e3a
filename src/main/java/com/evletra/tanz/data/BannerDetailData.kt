/*
 * One banner: its image and what a tap opens (type 0 scheme_url as a web page, 1 as an app
 * scheme).
 */
package com.evletra.tanz.data

data class BannerDetailData(
    var image_url: String = "",
    var type: Int = 0,
    var scheme_url: String = ""
)
