/*
 * Receives impression, click and video events for the banner's native ad and only logs each one
 * through Logger.log. No state or view changes on any of these events.
 */
package com.evletra.tanz.ui

import util.Logger

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener

class AdsBannerEventListener : ATNativeEventListener {
    override fun onAdImpressed(nativeAdView: ATNativeAdView?, entity: ATAdInfo?) {
        Logger.log("AdsBannerView showAds onAdImpressed ")
    }

    override fun onAdClicked(nativeAdView: ATNativeAdView?, entity: ATAdInfo?) {
        Logger.log("AdsBannerView showAds onAdClicked ")
    }

    override fun onAdVideoStart(nativeAdView: ATNativeAdView?) {
        Logger.log("AdsBannerView showAds onAdVideoStart ")
    }

    override fun onAdVideoEnd(nativeAdView: ATNativeAdView?) {
        Logger.log("AdsBannerView showAds onAdVideoEnd ")
    }

    /**
     * Only the event itself is logged; the progress value is not included.
     */
    override fun onAdVideoProgress(nativeAdView: ATNativeAdView?, progress: Int) {
        Logger.log("AdsBannerView showAds onAdVideoProgress ")
    }
}
