/*
 * Logs a click on the ad's close button through Logger.log. No view is removed or hidden here.
 */
package com.evletra.tanz.ui

import util.Logger

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener

class AdsBannerDislikeListener : ATNativeDislikeListener() {
    override fun onAdCloseButtonClick(nativeAdView: ATNativeAdView?, entity: ATAdInfo?) {
        Logger.log("AdsBannerView showAds onAdCloseButtonClick ")
    }
}
