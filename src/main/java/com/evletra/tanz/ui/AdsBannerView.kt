/*
 * Shows one native ad inside this layout, using the banner id and name read from XML attributes.
 * At construction it checks the config. If the ad is enabled, it creates an ATNative loader,
 * requests an ad, and renders at once when one is ready; otherwise it renders from the loader's
 * loaded callback. Rendering destroys any previous ad, mounts the single reusable ATNativeAdView,
 * and binds either a self-rendered layout or the express template. The host drives the view
 * through pauseAd and onVisibilityChanged.
 */
package com.evletra.tanz.ui

import util.Logger

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.data.ConfigRsp
import com.evletra.tanz.ui.ads.NativeDemoRender

/**
 * 原生广告横幅视图
 */
class AdsBannerView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    // 广告
    private var atNative: ATNative? = null
    /**
     * Created once and kept, so every rendered ad lands in the same container view.
     */
    private var adView: ATNativeAdView? = null
    /**
     * The ad currently on screen; it is destroyed before it is replaced.
     */
    private var nativeAd: NativeAd? = null

    private var bannerId = ""
    private var bannerName = ""
    init {
        // Missing attributes become empty strings, so later code never sees null ids.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppAds)
        bannerId = typedArray.getString(R.styleable.AppAds_bannerId)?: ""
        bannerName = typedArray.getString(R.styleable.AppAds_bannerName)?:""
        typedArray.recycle() // 回收 TypedArray
        // Runs during construction, so the show-or-hide decision happens as soon as the view is
        // inflated.
        showAdsIfEnabled() //初始化
    }

    // 初始化广告
    private fun initAds() {
        Logger.log("AdsBannerView initAds")
        // 创建 ATNative 实例
        atNative = ATNative(context, bannerId, object : ATNativeNetworkListener {

            override fun onNativeAdLoaded() {
                Logger.log("AdsBannerView initAds onNativeAdLoaded")
                renderAd()
            }

            override fun onNativeAdLoadFail(error: AdError) {
                Logger.log("AdsBannerView initAds onNativeAdLoadFail error:$error")
            }
        })
        // Each initAds builds a new ATNative, but the existing ad view is reused.
        if (adView == null) {
            adView = ATNativeAdView(context)
        }

        // 发起自渲染广告请求
        atNative?.makeAdRequest()
    }

    /**
     * 按配置决定是否展示广告
     */
    private fun showAdsIfEnabled() {
        val config: ConfigRsp? = TanzApplication.getAppInstance().getConfig()
        if (config?.extensions?.getAdsBannerShow(bannerName) == true && !TextUtils.isEmpty(bannerId)) {
            initAds()
            loadAds()
        } else {
            visibility = GONE
        }
    }

    // 加载广告
    private fun loadAds() {
        Logger.log("AdsBannerView loadAds bannerId:$bannerId bannerName:$bannerName")
        if (atNative != null) {
            ATNative.entryAdScenario(bannerId, ""); //场景统计代码，在展示广告之前调用。
            // 检查广告是否就绪
            if (atNative?.checkAdStatus()?.isReady == false) { //判断广告是否就绪，广告就绪后才可以主动展示
                //广告未就绪，等待加载回调
                return
            }
            renderAd()
        }
    }

    // 渲染广告
    private fun renderAd() {
        // Copying the field to a local lets the rest of the method use it without null checks.
        val atNative = atNative ?: return
        // 获取已加载的广告对象
        val nativeAd: NativeAd? = atNative.nativeAd
        // Destroying the old ad first means at most one NativeAd is held and listening at a time.
        if (this.nativeAd != null) {
            this.nativeAd?.destory()
        }
        // 清空广告容器
        removeAllViews()
        // 将广告添加到容器中
        addView(adView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Needed because showAdsIfEnabled may have set the view to GONE earlier.
        visibility = View.VISIBLE
        this.nativeAd = nativeAd
        // 设置广告交互回调
        this.nativeAd?.setNativeEventListener(AdsBannerEventListener())

        this.nativeAd?.setDislikeCallbackListener(AdsBannerDislikeListener())

        // prepareInfo stays null for express ads, whose layout comes from the network itself.
        var prepareInfo: ATNativePrepareInfo? = null
        if (this.nativeAd?.isNativeExpress == false) { // 判断当前广告是否为自渲染广告
            prepareInfo = ATNativePrepareInfo() // 创建 native 广告布局参数类
            // 使用自渲染
            val simpleAdRender = NativeDemoRender(context)
            // 绑定广告物料，生成控件为设置样式做准备
            simpleAdRender.bindAdMaterial(this.nativeAd?.adMaterial, prepareInfo)
            // The demo renderer fills prepareInfo through bindAdMaterial before it is used to
            // render the container.
            this.nativeAd?.renderAdContainer(adView, simpleAdRender)
        } else {
            this.nativeAd?.renderAdContainer(adView, null)
        }

        // 准备创建监听和广告信息数据
        this.nativeAd?.prepare(adView, prepareInfo)
    }

    // 恢复广告
    private fun resumeAd() {
        nativeAd?.onResume()
    }

    // 暂停广告
    fun pauseAd() {
        nativeAd?.onPause()
    }

    /**
     * 可见时恢复广告，否则按配置尝试加载广告
     */
    fun onVisibilityChanged() {
        // A hidden view does not resume an ad. Instead it re-checks the config, which may request
        // a new ad or set the view to GONE.
        if (visibility == VISIBLE) {
            resumeAd()
        } else {
            showAdsIfEnabled()
        }
    }
}
