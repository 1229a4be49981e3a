/*
 * Reply of configs/detail for a banner config: its banners.
 */
package com.evletra.tanz.data

data class ConfigsBannerResp(var bannerList: List<BannerDetailData> = emptyList())
