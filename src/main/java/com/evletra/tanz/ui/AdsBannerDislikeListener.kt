/*
 * Logs a click on the ad's close button through a_2.a. No view is removed or hidden here.
 */
package com.evletra.tanz.ui

import a5.a_2

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener

class AdsBannerDislikeListener : ATNativeDislikeListener() {
    override fun onAdCloseButtonClick(nativeAdView: ATNativeAdView?, entity: ATAdInfo?) {
        a_2.a("AdsBannerView showAds onAdCloseButtonClick ")
    }
}
