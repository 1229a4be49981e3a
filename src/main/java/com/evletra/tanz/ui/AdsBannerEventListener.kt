/*
 * Receives impression, click and video events for the banner's native ad and only logs each one
 * through a_2.a. No state or view changes on any of these events.
 */
package com.evletra.tanz.ui

import a5.a_2

import com.anythink.core.api.ATAdInfo
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener

class AdsBannerEventListener : ATNativeEventListener {
    override fun onAdImpressed(nativeAdView: ATNativeAdView?, entity: ATAdInfo?) {
        a_2.a("AdsBannerView showAds onAdImpressed ")
    }

    override fun onAdClicked(nativeAdView: ATNativeAdView?, entity: ATAdInfo?) {
        a_2.a("AdsBannerView showAds onAdClicked ")
    }

    override fun onAdVideoStart(nativeAdView: ATNativeAdView?) {
        a_2.a("AdsBannerView showAds onAdVideoStart ")
    }

    override fun onAdVideoEnd(nativeAdView: ATNativeAdView?) {
        a_2.a("AdsBannerView showAds onAdVideoEnd ")
    }

    /**
     * Only the event itself is logged; the progress value is not included.
     */
    override fun onAdVideoProgress(nativeAdView: ATNativeAdView?, progress: Int) {
        a_2.a("AdsBannerView showAds onAdVideoProgress ")
    }
}
