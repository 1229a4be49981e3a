/*
 * Lets the user watch a rewarded video ad and claim coins for it. On create it sets up the ad and
 * the play button, then asks the server for the current ad state. That state holds reward coins,
 * remaining times and a token, and the reply updates the reward text and is posted on the app
 * event bus. Pressing play shows a ready ad, or loads one and sets showWhenLoaded so the load
 * callback shows it. When the ad SDK reports a reward, claimReward sends the token, shows the
 * reward dialog on success and then refetches the ad state.
 */
package com.evletra.tanz.ui.ads

import android.content.Context
import android.content.Intent
import android.os.Bundle

import databinding.ActivityTanzAdsVideoBinding

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.data.AdsData
import com.evletra.tanz.data.AdsResp
import com.evletra.tanz.data.event.TanzEventAdsChanged
import com.evletra.tanz.ui.home.view.RewardDialog

import callback.ApiCallback

import java.util.TimeZone

import util.Logger
import util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TanzAdsVideoActivity : TanzActivity() {

    /**
     * Latest ad state from the server; null until the first successful fetch, and every method
     * that reads it does nothing while it is null.
     */
    private var adsData: AdsData? = null
    private var rewardVideoAd: ATRewardVideoAd? = null
    /**
     * At most one dialog is kept: showRewardDialog cancels the previous one, and onDestroy cancels
     * the last one.
     */
    private var rewardDialog: RewardDialog? = null
    private lateinit var binding: ActivityTanzAdsVideoBinding
    // Show the ad as soon as it finishes loading after a play click
    private var showWhenLoaded = false

    companion object {

        // 启动方法
        fun start(context: Context) {
            val intent = Intent(context, TanzAdsVideoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTanzAdsVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both calls need binding, and fetchAdsInfo's success path writes to binding.tvRewardText,
        // so they must come after setContentView.
        initViews()
        fetchAdsInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps the dialog from outliving the activity window.
        rewardDialog?.cancel()
        rewardDialog = null
    }

    override fun onResume() {
        super.onResume()
    }

    // 加载广告信息
    private fun fetchAdsInfo() {
        // The request carries the current time as formatted by CommonUtils and the device's
        // default time zone id, such as "Asia/Shanghai".
        val formatDate = CommonUtils.formatDate(System.currentTimeMillis())
        val timeZone = TimeZone.getDefault().id
        addDisposable(
            TanzApplication.getInstance().apiService.checkAdReward(formatDate, timeZone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<AdsResp>>() {
                    override fun onSuccess(t: CommonRsp<AdsResp>?) {
                        // Only code 0 with non-null data changes state; any other code or a null
                        // response leaves adsData and the text as they were, with no message.
                        if (t?.code == 0) {
                            t.data?.let {
                                adsData = it.see_ad
                                updateRewardText()
                                // Other screens listening on the event bus receive the same
                                // AdsData that was just stored, which may be null if see_ad was
                                // null.
                                TanzApplication.getEventBus().post(TanzEventAdsChanged(adsData))
                            }
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                    }
                })
        )
    }

    private fun claimReward() {
        adsData?.let {

            // A negative remaining count skips the claim; zero still goes to the server.
            if(it.remain_times < 0) {
                return
            }

            val formatDate = CommonUtils.formatDate(System.currentTimeMillis())
            val timeZone = TimeZone.getDefault().id
            val token = adsData?.token
            addDisposable(
                TanzApplication.getInstance().apiService.getAdReward(formatDate, timeZone, token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ApiCallback<CommonRsp<AdsResp>>() {
                        override fun onSuccess(t: CommonRsp<AdsResp>?) {
                            if (t?.code == 0) {
                                t.data?.let {
                                    // The reply replaces adsData before the dialog is built, so
                                    // the dialog shows the coins and remaining times the server
                                    // returned.
                                    adsData = it.see_ad
                                    showRewardDialog()
                                }
                            }
                        }

                        override fun onEnd() {
                            super.onEnd()
                            // The success path above does not refresh the reward text or post the
                            // event; this refetch does both.
                            fetchAdsInfo()
                        }
                    })
            )
        }
    }

    // 初始化AD广告
    private fun initRewardVideoAd() {
        rewardVideoAd = ATRewardVideoAd(this, "YOUR_PLACEMENT_ID")
        rewardVideoAd?.setAdListener(object : ATRewardVideoListener {
            // The error is shown to the user as a toast; showWhenLoaded is left as it was, so a
            // later successful load after a play click still shows the ad.
            override fun onRewardedVideoAdFailed(er: AdError?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdFailed $er ")
                ToastUtils.show(er.toString())
            }

            override fun onRewardedVideoAdLoaded() {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdLoaded $showWhenLoaded")
                // Loads the user did not ask for, such as the preload after a close, only make the
                // ad ready; the flag is cleared before show so one click gives one showing.
                if(showWhenLoaded) {
                    if (rewardVideoAd?.isAdReady == true) {
                        showWhenLoaded = false
                        rewardVideoAd?.show(this@TanzAdsVideoActivity)
                    }
                }
            }

            override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdPlayStart $info ")
            }

            override fun onRewardedVideoAdPlayEnd(info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdPlayEnd $info ")
            }

            override fun onRewardedVideoAdPlayFailed(er: AdError?, info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdPlayFailed $er ")
            }

            override fun onRewardedVideoAdClosed(info: ATAdInfo?) {
                // Starts loading the next ad as soon as this one closes, so a later play click can
                // usually show it at once.
                rewardVideoAd?.load()
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdClosed $info ")
            }

            override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdPlayClicked $info ")
            }

            override fun onReward(info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onReward $info ")
                // The reward callback is the only path to claimReward; closing an ad early without
                // a reward claims nothing.
                claimReward()
            }
        })
    }

    private fun initViews() {
        initRewardVideoAd()
        binding.btnPlay.setOnClickListener {
            // A ready ad is shown at once; otherwise the flag is set and a load is started.
            // Clicking again while loading calls load again.
            if(rewardVideoAd?.isAdReady == true) {
                showWhenLoaded = false
                rewardVideoAd?.show(this@TanzAdsVideoActivity)
            } else {
                showWhenLoaded = true
                rewardVideoAd?.load()
            }
        }
        binding.btnClose.setOnClickListener {
            finish()
        }
    }

    private fun updateRewardText() {
        adsData?.let {
            // The string resource takes the coins then the remaining times, so 50 coins with 3
            // left fill its two placeholders in that order.
            binding.tvRewardText.text = getString(R.string.tanz_string_advertisement_content, it.reward_coins, it.remain_times)
        }
    }

    private fun showRewardDialog() {
        adsData?.let {
            // Same guard as claimReward: a negative count shows no dialog.
            if(it.remain_times < 0) {
                return
            }
            rewardDialog?.cancel()
            rewardDialog = null
            val dialog = RewardDialog(this, it.reward_coins, it.remain_times)
            // Dismissing leaves the dialog object in rewardDialog until the next one replaces it
            // or onDestroy cancels it.
            dialog.setCloseClickListener {
                dialog.dismiss()
            }
            dialog.show()
            rewardDialog = dialog
        }
    }
}
