package com.evletra.tanz

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import databinding.ActivityTanzMainBinding
import app.databinding.AppUpdateDialogBinding
import threading.MainSchedulers
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.evletra.base.dlg.FcCommonDlg
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.AdsData
import com.evletra.tanz.data.AdsResp
import com.evletra.tanz.data.GoldAwardData
import com.evletra.tanz.data.GoldAwardResp
import com.evletra.tanz.data.OperationalActivityVo
import com.evletra.tanz.data.event.LotteryActivityChange
import com.evletra.tanz.data.event.TanzEventAdsChanged
import com.evletra.tanz.data.event.TanzEventAppUpdate
import com.evletra.tanz.data.event.TanzEventChatSnapUnreadCountChanged
import com.evletra.tanz.data.event.TanzEventHangupCall
import com.evletra.tanz.socket.model.ActivityNotifyEvent
import com.evletra.tanz.socket.model.ChatBoxSyncDone
import com.evletra.tanz.socket.model.SnapSyncDone
import com.evletra.tanz.ui.chat.ChatMessageManager
import com.evletra.tanz.ui.chat.TanzSystemNotificationActivity
import com.evletra.tanz.ui.home.HomePagerAdapter
import com.evletra.tanz.ui.home.fragment.MatchingFragment
import com.evletra.tanz.ui.home.view.CoinsDialog
import com.evletra.tanz.ui.home.view.GoldAwardDialog
import com.evletra.tanz.ui.home.view.GreenTipDialog
import com.evletra.tanz.ui.home.view.RatingDialog
import com.evletra.tanz.ui.home.view.RewardDialog
import com.evletra.tanz.ui.lottery.LotteryActivityManager
import com.evletra.tanz.push.PushHandler
import com.lzf.easyfloat.utils.DisplayUtils
import callback.ApiCallback
import schedulers.IoSchedulers
import org.greenrobot.eventbus.Subscribe
import util.Logger
import util.ToastUtils
import util.ViewUtils
import io.reactivex.observers.DisposableObserver
import org.greenrobot.eventbus.ThreadMode
import java.util.TimeZone

class TanzMainActivity : TanzActivity() {
    private lateinit var binding: ActivityTanzMainBinding
    private var currentTab = -1
    private var lastBackPressTime: Long = 0L
    private var regionTabIndex = 0

    // First charge icon auto-flash flag (once per activity instance)
    private var firstChargeShown = false

    // Lottery activity data
    private var activityVo: OperationalActivityVo? = null

    private var updateDialog: FcCommonDlg? = null
    private var updateDialogShown = false
    private var updateDialogType = 0
    private var coinRewardDialog: CoinsDialog? = null
    private var goldAwardDialog: GoldAwardDialog? = null
    private var adsRewardDialog: RewardDialog? = null
    private var ratingDialog: RatingDialog? = null
    private var visibleFlag = false
    var adsData: AdsData? = null
        private set
    private var rewardVideoAd: ATRewardVideoAd? = null
    private var pendingRewardShow = false

    private fun fetchAdsAndShow() {
        if (adsData == null || adsData!!.remain_times < 0) {
            return
        }

        addDisposable(
            TanzApplication.getInstance().apiService.getAdReward(
                CommonUtils.formatDate(System.currentTimeMillis()),
                TimeZone.getDefault().id,
                adsData?.token
            )
                .observeOn(MainSchedulers.mainThread())
                .subscribeOn(IoSchedulers.get())
                .subscribeWith(object : ApiCallback<CommonRsp<AdsResp>>() {
                    override fun onSuccess(resp: CommonRsp<AdsResp>?) {
                        if (resp == null || resp.code != 0) {
                            return
                        }
                        if (resp.data != null) {
                            adsData = resp.data?.see_ad
                            showAdsDialog()
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                    }
                })
        )
    }

    private fun fetchAdsInfo(isShow: Boolean) {
        addDisposable(
            TanzApplication.getInstance().apiService.checkAdReward(
                CommonUtils.formatDate(System.currentTimeMillis()),
                TimeZone.getDefault().id
            )
                .observeOn(MainSchedulers.mainThread())
                .subscribeOn(IoSchedulers.get())
                .subscribeWith(object : ApiCallback<CommonRsp<AdsResp>>() {
                    override fun onSuccess(resp: CommonRsp<AdsResp>?) {
                        if (resp == null || resp.code != 0) {
                            return
                        }
                        if (resp.data != null) {
                            adsData = resp.data?.see_ad
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        if (isShow) {
                            fetchAdsAndShow()
                        }
                    }
                })
        )
    }

    private fun checkGoldAward() {
        Logger.log("TanzMainActivity onCreate checkGoldAward  isChecked =" + AppPreferences.isCheckGoldAward())
        if (AppPreferences.isCheckGoldAward()) {
            return
        }

        addDisposable(
            TanzApplication.getInstance().apiService.checkOldUserReward()
                .observeOn(MainSchedulers.mainThread())
                .subscribeOn(IoSchedulers.get())
                .subscribeWith(object : ApiCallback<CommonRsp<GoldAwardResp>>() {
                    override fun onSuccess(resp: CommonRsp<GoldAwardResp>) {
                        if (resp.code == 0) {
                            resp.data?.takeIf { it.reward_coins > 0 }?.let { data ->
                                showCoinDialog(data.reward_coins)
                            }
                        }
                    }
                })
        )
    }

    // ---- Event handlers ----
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventAppUpdate?) {
        if (updateDialog != null) {
            if (!updateDialog!!.isShowing()) {
                updateDialogShown = false
            }
        } else {
            updateDialogShown = false
        }
        handleUpdateState()
        PushHandler.cancelNotifications(0)
    }

    private fun handleUpdateState() {
        val state = AppPreferences.getAppUpdateNeeded()
        if (updateDialog != null && updateDialog!!.isShowing() && (state != 2 || updateDialogType == 2)) {
            if (state == 0) updateDialog!!.dismiss()
        } else if (state == 2) {
            showUpdateDialog(state)
            TanzApplication.getSocketManager().disconnect()
        } else if (state == 1 && !updateDialogShown) {
            updateDialogShown = true
            showUpdateDialog(state)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventChatSnapUnreadCountChanged?) {
        event ?: return
        refreshUnreadBadge()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SnapSyncDone?) {
        event ?: return
        refreshUnreadBadge()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChatBoxSyncDone?) {
        event ?: return
        refreshUnreadBadge()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LotteryActivityChange) {
        refreshLotteryPanel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventHangupCall?) {
        event ?: return
        val matchFragment = MatchingFragment
        val coupon = matchFragment.coupon
        if (coupon != null && coupon.hasChatCallExperienceCard()) {
            matchFragment.addCallback {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityNotifyEvent?) {
        event ?: return
        refreshUnreadBadge()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventAdsChanged?) {
        if (event != null && event.ad != null) {
            adsData = event.ad
        }
    }

    private fun claimGoldAward() {
        addDisposable(
            TanzApplication.getInstance().apiService.getOldUserReward()
                .observeOn(MainSchedulers.mainThread())
                .subscribeOn(IoSchedulers.get())
                .subscribeWith(object : ApiCallback<CommonRsp<GoldAwardResp>>() {
                    override fun onSuccess(resp: CommonRsp<GoldAwardResp>) {
                        if (resp.code == 0) {
                            val reward = resp.data?.reward
                            if (reward != null) {
                                AppPreferences.setCheckGoldAward(true)
                                showGoldAwardDialog(reward)
                            }
                        }
                    }
                })
        )
    }

    private fun showGoldAwardDialog(data: GoldAwardData) {
        goldAwardDialog?.run { cancel(); goldAwardDialog = null }
        val dialog = GoldAwardDialog(this, data)
        dialog.show()
        goldAwardDialog = dialog
    }

    private fun initRewardVideo() {
        rewardVideoAd = ATRewardVideoAd(this, "YOUR_PLACEMENT_ID")
        rewardVideoAd?.setAdListener(object : ATRewardVideoListener {
            override fun onRewardedVideoAdLoaded() {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdLoaded " + pendingRewardShow)
                if (pendingRewardShow && rewardVideoAd != null && rewardVideoAd!!.isAdReady()) {
                    pendingRewardShow = false
                    rewardVideoAd?.show(this@TanzMainActivity)
                }
            }

            override fun onRewardedVideoAdFailed(error: AdError?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdFailed $error ")
                ToastUtils.showError(error.toString())
            }

            override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdPlayStart $info ")
            }

            override fun onRewardedVideoAdPlayEnd(info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdPlayEnd $info ")
            }

            override fun onRewardedVideoAdPlayFailed(error: AdError?, info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdPlayFailed $error ")
            }

            override fun onRewardedVideoAdClosed(info: ATAdInfo?) {
                rewardVideoAd?.load()
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdClosed $info ")
            }

            override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onRewardedVideoAdPlayClicked $info ")
            }

            override fun onReward(info: ATAdInfo?) {
                Logger.log("TanzAdsVideoActivity onReward $info ")
                fetchAdsInfo(true)
            }
        })
        fetchAdsInfo(false)
    }

    // ---- UI setup ----
    private fun setupViewPager() {
        val pagerAdapter = HomePagerAdapter(supportFragmentManager)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.setCurrentItem(0)
        selectTab(0)
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
    }

    private fun setupViews() {
        if (DisplayUtils.hasNavigationBar(this)) {
            val navBarHeight = DisplayUtils.getNavigationBarHeight(this)
            val lp = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin += navBarHeight
        }
        setupViewPager()
        binding.homeTab.setOnClickListener(this::onHomeTabClick)
        binding.messageTab.setOnClickListener(this::onMessageTabClick)
        binding.mineTab.setOnClickListener(this::onMineTabClick)
    }

    private fun onHomeTabClick(v: View) {
        binding.viewPager.setCurrentItem(0, false)
    }

    private fun onMessageTabClick(v: View) {
        binding.viewPager.setCurrentItem(1, false)
    }

    private fun onMineTabClick(v: View) {
        binding.viewPager.setCurrentItem(2, false)
    }

    /**
     * Marks the tab at [index] as selected, refreshes the lottery panel
     * and applies the launch intent (its push type only once).
     */
    private fun selectTab(index: Int) {
        if (this.currentTab == index) return
        this.currentTab = index
        refreshLotteryPanel()
        clearTabSelection()
        val isGod = TanzApplication.getAppInstance().getCurrentUser().isGod
        when (index) {
            0 -> binding.homeTab.isSelected = true
            1 -> binding.messageTab.isSelected = true
            2, 3 -> binding.mineTab.isSelected = true
        }
        handleIntent(this.getIntent())
    }

    /**
     * Clears selected state from ALL three tab containers.
     * Called before selectTab() applies the new selection.
     */
    private fun clearTabSelection() {
        binding.homeTab.isSelected = false
        binding.messageTab.isSelected = false
        binding.mineTab.isSelected = false
    }

    private fun showAdsDialog() {
        if (adsData == null || adsData!!.remain_times < 0) {
            return
        }
        adsRewardDialog?.run { cancel(); adsRewardDialog = null }
        val dialog = RewardDialog(this, adsData!!.reward_coins, adsData!!.remain_times)
        dialog.setCloseClickListener { view -> dismissOnClick(dialog, view) }
        dialog.show()
        adsRewardDialog = dialog
    }

    private fun dismissOnClick(dialog: RewardDialog, view: View) {
        dialog.dismiss()
    }

    private fun showCoinDialog(coins: Int) {
        coinRewardDialog?.run { cancel(); coinRewardDialog = null }
        val dialog = CoinsDialog(this, coins)
        dialog.setConfirmClickListener { view -> claimCoinOnClick(dialog, view) }
        dialog.show()
        coinRewardDialog = dialog
    }

    private fun claimCoinOnClick(dialog: CoinsDialog, view: View) {
        claimGoldAward()
        dialog.dismiss()
    }

    private fun showUpdateDialog(type: Int) {
        // A dialog built for another type is rebuilt, so its listener has the current type.
        if (updateDialog == null || updateDialogType != type) {
            updateDialog?.dismiss()
            updateDialogType = type
            updateDialog = FcCommonDlg(this)
            val binding = AppUpdateDialogBinding.inflate(layoutInflater)
            updateDialog?.setContentView(
                binding.root, UpdateDialogListener(binding, this, type)
            )
        }
        updateDialog?.show()
    }

    // ---- Refresh methods ----
    fun refreshLotteryPanel() {
        // Hide lottery panels during audit, on non-home tabs or on a home region tab past the
        // first (regionTabIndex is the region tab index that DiscoverTabFragment reports)
        val isAudit = TanzApplication.getInstance().isAppAudit
        if (isAudit || currentTab > 0 || regionTabIndex > 0) {
            binding.lotteryView.clear()
            binding.lotteryView.visibility = View.GONE
            return
        }

        val activity = LotteryActivityManager.getInstance().getActiveOperation()
        activityVo = activity

        if (activity != null) {
            binding.lotteryView.visibility = View.VISIBLE

            val lotteryShouldShow = activity.isLottery &&
                    !AppPreferences.isLotteryAcShowed(activity.lottery?.id ?: 0L)
            val firstChargeShouldShow = activity.isFirstCharge &&
                    AppPreferences.getEnterAppTime() > 1 &&
                    !firstChargeShown

            binding.lotteryView.bind(
                activity, isActivityVisible && (lotteryShouldShow || firstChargeShouldShow)
            )

            if (firstChargeShouldShow) {
                firstChargeShown = true
            }
            if (activity.isFirstCharge) {
                ViewUtils.setMarginTop(binding.lotteryView, 0)
            }
        } else {
            binding.lotteryView.clear()
            binding.lotteryView.visibility = View.GONE
        }
    }

    fun handleIntent(intent: Intent) {
        val pushType = intent.getIntExtra("push_type", -1)
        // Handled once: selectTab calls this on every tab change with the launch intent.
        intent.removeExtra("push_type")

        when (pushType) {
            TYPE_CHAT_BOX -> {
                val chatBoxId = intent.getLongExtra("chat_box_id", 0)
                binding.viewPager.setCurrentItem(1)
                AppNavigator.openChatBox(this, chatBoxId)
                return
            }

            TYPE_HOME -> {
                binding.viewPager.setCurrentItem(0)
                return
            }

            TYPE_MESSAGE -> {
                binding.viewPager.setCurrentItem(1)
                return
            }

            TYPE_SYSTEM -> {
                binding.viewPager.setCurrentItem(1)
                openPage(TanzSystemNotificationActivity::class.java)
                return
            }
        }
    }

    val isLotteryShowing: Boolean
        get() {
            val lotteryShowing = binding.lotteryView.lotteryPanel?.isShowing ?: false
            Log.d("TanzMainActivity", "isLotteryShowing:${lotteryShowing}")

            val firstChargeShowing = binding.lotteryView.firstChargePanel?.isShowing ?: false
            Log.d("KoligMainActivity", "isLotteryShowing:${lotteryShowing}")

            return lotteryShowing || firstChargeShowing
        }

    fun refreshUnreadBadge() {
        binding.unreadBadge.background =
            ViewUtils.roundedRect(R.color.tanz_color_FF4E4E, dpToPixels(9f))

        Log.i("MainActivity2", "refreshPrivateUnread")
        addDisposable(ChatMessageManager.getUnreadCount()
            .subscribeOn(IoSchedulers.get())
            .observeOn(MainSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Any>() {
                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                }

                override fun onNext(unread: Any) {
                    updateBadge((unread as Number).toInt())
                }

                private fun updateBadge(unread: Int) {
                    if (unread > 0) {
                        binding.unreadBadge.visibility = View.VISIBLE
                        binding.unreadBadge.text =
                            (if (unread > 99) "99+" else unread.toString())
                    } else {
                        binding.unreadBadge.visibility = View.GONE
                        binding.unreadBadge.text = ""
                    }
                    binding.unreadBadge.requestLayout()
                    return
                }
            }))
    }

    fun updateRegionTabIndex(index: Int) {
        this.regionTabIndex = index
        refreshLotteryPanel()
    }

    fun setVisibleFlag(value: Boolean) {
        this.visibleFlag = value
    }

    fun showRewardVideo() {
        if (rewardVideoAd != null && rewardVideoAd!!.isAdReady()) {
            pendingRewardShow = false
            rewardVideoAd?.show(this@TanzMainActivity)
            return
        }
        pendingRewardShow = true
        rewardVideoAd?.load()
    }

    override fun onBackPressed() {
        val now = SystemClock.uptimeMillis()
        if (now - lastBackPressTime < 2000) {
            super.onBackPressed()
        } else {
            lastBackPressTime = now
            ToastUtils.showMessage(R.string.tanz_string_click_again_to_exit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTanzMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        MatchingFragment.addCallback {
        }
        submitPendingPayChecksOnUi()
        showLoginPrompt("cne_open_app")

        if (AppPreferences.getFlag(GreenTipDialog.prefKey())) {
            val greenTipDialog = GreenTipDialog(this)
            greenTipDialog.show()
        }

        AppPreferences.incrementEnterAppTime()
        checkGoldAward()
        initRewardVideo()
        // The socket may have authorised (and stored an update state) before this screen existed.
        handleUpdateState()
        TanzApplication.getInstance().loadTicket()
    }

    override fun onDestroy() {
        super.onDestroy()
        ratingDialog?.dismiss()
        ratingDialog = null
        updateDialog?.dismiss()
        updateDialog = null
        coinRewardDialog?.run { cancel(); coinRewardDialog = null }
        goldAwardDialog?.run { cancel(); goldAwardDialog = null }
        adsRewardDialog?.run { cancel(); adsRewardDialog = null }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        this.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        refreshUnreadBadge()
        LotteryActivityManager.getInstance().fetchActivities(true)
    }

    /**
     * Sets up the update dialog's texts and buttons when it is shown.
     */
    private class UpdateDialogListener(
        private val binding: AppUpdateDialogBinding,
        private val activity: TanzMainActivity,
        private val type: Int
    ) : FcCommonDlg.DialogListener {

        override fun onShow(dialog: Dialog) {
            if (AppPreferences.getAppUpdateUrl().contains("play.google.com")) {
                binding.downLoad.setText(activity.getString(R.string.app_update_store))
            } else {
                binding.downLoad.setText(activity.getString(R.string.app_update_down_apk))
            }
            binding.downLoad.setOnClickListener { view -> onUpdateClick(type, activity, view) }
            binding.desc.text = ToastUtils.formatHtml(AppPreferences.getAppUpdateDesc())
            activity.updateDialog?.setCancelable(false)
            if (this.type == 2) {
                binding.cancelBtn.visibility = View.GONE
                binding.cancelBtn.setOnClickListener { view -> onNoOpClick(view) }
                return
            }
            binding.cancelBtn.visibility = View.VISIBLE
            binding.cancelBtn.setOnClickListener { view -> onCloseClick(dialog, view) }
        }

        private fun onCloseClick(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        override fun onDismiss(dialog: Dialog) {
        }

        private fun onNoOpClick(view: View) {
        }

        private fun onUpdateClick(type: Int, activity: TanzMainActivity, view: View) {
            if (type != 2 && activity.updateDialog != null) {
                activity.updateDialog!!.dismiss()
            }
            ToastUtils.openUrl(activity, AppPreferences.getAppUpdateUrl())
        }
    }

    companion object {
        /** Set false by the application when it goes to the background. */
        var inForeground = true

        private const val TYPE_HOME: Int = 3
        private const val TYPE_CHAT_BOX: Int = 2
        private const val TYPE_MESSAGE: Int = 1
        private const val TYPE_SYSTEM: Int = 4

        private var sCheckRequested = false

        fun setCheckFlag(value: Boolean) {
            sCheckRequested = value
        }

        @JvmStatic
        @JvmOverloads
        fun launch(pushType: Int, chatBoxId: Long = 0) {
            val context = TanzApplication.getInstance()
            val intent = Intent(TanzApplication.getInstance(), TanzMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("push_type", pushType)
            intent.putExtra("chat_box_id", chatBoxId)
            context.startActivity(intent)
        }
    }
}
