/*
 * Shows the signed-in user's profile page: avatar, name, user code, VIP state, balance,
 * new-visitor badge and a do-not-disturb switch, and routes taps to the edit, settings, VIP,
 * balance, visitors, ad and customer-service screens. onResume first redraws from the
 * application's cached user, then starts account and guest requests whose callbacks patch the
 * balance text and the visitor badge. Once loaded, primaryAccount overrides the cached user
 * balance, both on screen and when the balance screen is opened. Turning the switch on asks for
 * confirmation before sending mode 1, while turning it off sends mode 0 at once. EventBus events
 * on the main thread trigger redraws or a user-info update.
 */
package com.evletra.tanz.ui.home.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import callback.ApiCallback
import com.evletra.base.ui.view.IosSwitchView
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.base.TanzBindingFragment
import com.evletra.tanz.data.DisturbResp
import com.evletra.tanz.data.UserAccount
import com.evletra.tanz.data.UserAccountList
import com.evletra.tanz.data.UserGuest
import com.evletra.tanz.data.event.TanzEventGetVipRecharge
import com.evletra.tanz.data.event.TanzEventProfileUserInfoChanged
import com.evletra.tanz.data.event.TanzEventUserPicsUpdate
import com.evletra.tanz.ui.ads.TanzAdsVideoActivity
import com.evletra.tanz.ui.profile.TanzBalanceActivity
import com.evletra.tanz.ui.profile.TanzEditProfileActivity
import com.evletra.tanz.ui.profile.TanzGetVipActivity
import com.evletra.tanz.ui.profile.TanzSettingActivity
import com.evletra.tanz.ui.profile.TanzUserVisitorsActivity
import com.evletra.tanz.ui.profile.dialog.CustomServiceDialog
import com.evletra.tanz.ui.promotion.WalletAccounts
import app.databinding.FragmentProfileBinding
import dialog.ConfirmDialog
import image.ImageLoader
import net.aihelp.config.ConversationConfig
import net.aihelp.config.FaqConfig
import net.aihelp.config.UserConfig
import net.aihelp.config.enums.ConversationIntent
import net.aihelp.config.enums.ShowConversationMoment
import net.aihelp.init.AIHelpSupport
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import statusbar.StatusBarHelper
import util.DialogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MeFragment : TanzBindingFragment<FragmentProfileBinding>() {
    /**
     * Holds the first account with type 1 from loadAccounts; while it is null the cached user
     * balance is used instead.
     */
    var primaryAccount: UserAccount? = null
    /**
     * Holds the first account with type 3; it is assigned in loadAccounts and not read anywhere
     * else in this class.
     */
    var secondaryAccount: UserAccount? = null

    private var serviceDialog: CustomServiceDialog? = null
    /**
     * Passed to the visitors screen; it starts at 0 and no code here changes it.
     */
    private var visitorCount = 0


    /**
     * Sets the switch to match mode (1 on, anything else off) before the server answers. The
     * cached user is updated and the page redrawn only when the reply has code 0 and non-null
     * data. On any other reply the switch keeps the state set here until the next redraw reads
     * ui.isNoDisturb.
     */
    private fun applyDisturbMode(mode: Int) {
        binding.disturbSwitch.setOpened(mode == 1)
        addDisposable(
            TanzApplication.getInstance().apiService.updateNoDisturb(mode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<DisturbResp>>() {
                    override fun onEnd() {
                        super.onEnd()
                    }

                    override fun onSuccess(rsp: CommonRsp<DisturbResp>) {
                        if (rsp.code == 0 && rsp.data != null) {
                            TanzApplication.getInstance().currentUser.setNoDisturb(mode)
                            refreshUserProfile()
                        }
                    }

                })
        )
    }

    /**
     * Replaced by a new dialog on every showDisturbDialog call; the button listeners close
     * whichever dialog the field holds at that moment.
     */
    private var disturbDialog: ConfirmDialog? = null

    /**
     * 打开AiHelp客服窗口
     */

    private fun openAiHelp() {
        // Opens the bot page with the human-agent button shown, then sends the user id (from
        // userCode) and the nickname to AIHelp.
        val conversationConfig = ConversationConfig.Builder()
            .setConversationIntent(ConversationIntent.BOT_SUPPORT) // Bot support page is the home page.
            .setAlwaysShowHumanSupportButtonInBotPage(true) // Show the "Talk to an agent" button in the Bot support
            // page.
            .build()
        val faqconfig = FaqConfig.Builder()
            .setShowConversationMoment(ShowConversationMoment.ALWAYS)
            .setConversationConfig(conversationConfig)
            .build()
        AIHelpSupport.showConversation(conversationConfig)
        val config = UserConfig.Builder()
            .setUserId(TanzApplication.getInstance().userCode.toString())
            .setUserName(TanzApplication.getInstance().currentUser.nick_name)
            .build()
        AIHelpSupport.updateUserInfo(config)
    }

    /**
     * The switch is already on when this runs. The positive button closes the dialog and sends
     * mode 1. The negative button only turns the switch back off, so no request is made.
     */
    private fun showDisturbDialog() {
        disturbDialog = ConfirmDialog(activity)
        disturbDialog?.setMessage(getString(R.string.tanz_string_disturb_mode_desc))
        disturbDialog?.setPositiveText(getString(R.string.tanz_string_ok))
        disturbDialog?.setPositiveListener {
            disturbDialog?.close()
            applyDisturbMode(1)
        }
        disturbDialog?.setNegativeListener {
            binding.disturbSwitch.setOpened(false)
            disturbDialog?.close()
        }
        disturbDialog?.show()
    }

    /**
     * Dismisses any earlier dialog first so that serviceDialog holds one dialog at most. Each
     * action cancels the dialog before sharing or opening AIHelp.
     */
    private fun showCustomServiceDialog() {
        if (serviceDialog != null) {
            serviceDialog?.dismiss()
            serviceDialog = null
        }
        val dialog = CustomServiceDialog(context)
        serviceDialog = dialog
        dialog.setOnCloseListener { dialog.cancel() }

        dialog.setOnShareListener {
            dialog.cancel()
            shareAccountInfo()
        }

        dialog.setOnAiHelpListener {
            dialog.cancel()
            openAiHelp()
        }
        dialog.show()
    }

    /**
     * Builds a one-line summary of app name, version, user code, nickname, VIP flag, device brand
     * and language. It is passed through Uri.encode so it can sit in the text query parameter of a
     * WhatsApp send link aimed at the configured contact number. The link is opened with
     * ACTION_VIEW.
     */
    private fun shareAccountInfo() {
        val sb = StringBuilder()
        val clientInfo = TanzApplication.getApp().clientInfo
        sb.append(getString(R.string.app_name))
            .append(" Version:" + clientInfo.version + " ")
        var ui = TanzApplication.getApp().currentUser
        sb.append("ID:" + ui.ucode + "  ")
            .append("NAME:" + ui.nick_name + "  ")
            .append("VIP:" + ui.isVip + "  ")
            .append("Brand:" + clientInfo.brand + "  ")
            .append("Lang:" + clientInfo.lang + "  ")
        var conf = TanzApplication.getApp().config
        val contact = if (conf?.extensions == null) null else conf?.extensions?.contact_number
        val url = "https://api.whatsapp.com/send?phone=$contact&text=${Uri.encode(sb.toString())}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }


    /**
     * Redraws everything from the cached application user. The avatar is requested at 80dp square
     * converted to pixels, and the balance is delegated to refreshBalanceText.
     */
    private fun refreshUserProfile() {
        var ui = TanzApplication.getInstance().currentUser

        ImageLoader.load(
            ui.avatar_url,
            binding.headView,
            dpToPx(80f),
            dpToPx(80f)
        )


        binding.name.text = ui.nick_name
        binding.ucodeView.text = getString(R.string.tanz_string_ucode_str, ui.ucode)

        // VIP users see the badge and an expiry line built from vipExpireTime read as a Long;
        // non-VIP users have both views hidden.
        if (ui.isVip) {
            binding.vipView.visibility = View.VISIBLE
            binding.vipExpiredText.visibility = View.VISIBLE
            binding.vipExpiredText.text =
                getString(
                    R.string.tanz_string_vip_expired,
                    CommonUtils.formatDate(ui.vipExpireTime.toLong())
                )
        } else {
            binding.vipView.visibility = View.GONE
            binding.vipExpiredText.visibility = View.GONE
        }
        binding.vipView.visibility = if (ui.isVip) View.VISIBLE else View.GONE
        binding.disturbSwitch.setOpened(ui.isNoDisturb)
        refreshBalanceText()
    }

    /**
     * Uses primaryAccount.amount when an account has loaded, otherwise the cached user balance,
     * and treats null as 0. Values above 99999 collapse to a fixed label: 150000 shows "10W+",
     * while 99999 goes through DialogUtil.formatMoney.
     */
    private fun refreshBalanceText() {
        var fBalance = if (primaryAccount == null)
            TanzApplication.getInstance().currentUser.balance
        else
            primaryAccount?.amount

        if (fBalance == null) {
            fBalance = 0f
        }
        val balanceStr =
            if (fBalance > 99999f) "10W+" else DialogUtil.formatMoney(fBalance)
        binding.balanceCount.text = balanceStr
    }

    /**
     * The ads row is shown only when adsAwardShow is exactly true; a missing config or missing
     * extensions hides it.
     */
    private fun updateAdsAwardVisibility() {
        val conf = TanzApplication.getApp().config
        val adsAwardShow = conf?.extensions?.adsAwardShow == true
        if (adsAwardShow) {
            binding.adsLayout.visibility = View.VISIBLE
        } else {
            binding.adsLayout.visibility = View.GONE
        }
    }

    /**
     * A reply with a non-zero code or null data leaves both accounts untouched. Otherwise the type
     * 1 and type 3 accounts (null when the reply lacks one) are stored and the balance redrawn.
     */
    private fun loadAccounts() {
        addDisposable(
            TanzApplication.getInstance().apiService.getWalletAccounts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<UserAccountList>>() {
                    override fun onSuccess(rsp: CommonRsp<UserAccountList>) {
                        if (rsp.code != 0 || rsp.data == null) return
                        val accounts: List<UserAccount>? = rsp.data?.accounts
                        if (accounts != null) {
                            primaryAccount = accounts.firstOrNull { it.type == WalletAccounts.ACCOUNT_TYPE_COIN }
                            secondaryAccount = accounts.firstOrNull { it.type == 3 }
                            refreshBalanceText()
                        }
                    }
                })
        )
    }

    /**
     * With user_guest_new at 0 the badge is hidden. At 5 it is shown and filled by formatting the
     * plus-count string with 5. A non-zero code or null data changes nothing.
     */
    private fun loadGuestCount() {
        addDisposable(
            TanzApplication.getInstance().apiService.getGuestTip()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<UserGuest>>() {
                    override fun onSuccess(rsp: CommonRsp<UserGuest>) {
                        if (rsp.code != 0) {
                            return
                        } else {
                            val guest = rsp.data
                            if (guest != null) {
                                val guestNew = guest.user_guest_new
                                binding.likesCount.visibility =
                                    if (guestNew > 0) View.VISIBLE else View.GONE
                                binding.likesCount.text =
                                    getString(R.string.tanz_string_plus_count, guestNew)
                            }
                        }
                    }
                })
        )
    }

    private fun onLoadExtra() {

    }

    /**
     * Only wires listeners; all data loading happens in onResume.
     */
    override fun initViews() {

        binding.headLayout.setOnClickListener {
            val activity = activity
            if (activity != null) {
                TanzEditProfileActivity.start(activity)
            }
        }
        binding.settingLayout.setOnClickListener {
            val intent = Intent(context, TanzSettingActivity::class.java)
            context?.startActivity(intent)
        }
        binding.whatsappLayout.setOnClickListener {
            showCustomServiceDialog()
        }
        binding.openVipLayout.setOnClickListener {
            // checkNonEmpty is called with the tap's name and 1 before the VIP screen is started.
            TanzApplication.getInstance().checkNonEmpty("click_on_me_vip", 1)
            TanzGetVipActivity.start(context)
        }
        binding.balanceLayout.setOnClickListener {
            TanzApplication.getInstance().checkNonEmpty("click_on_me_coins", 1)
            // Picks the balance in the same order as refreshBalanceText, falling back to 0f, and
            // does nothing without a context.
            context?.let {
                val fBalance =
                    if (primaryAccount == null) TanzApplication.getInstance().currentUser.balance else primaryAccount?.amount
                TanzBalanceActivity.start(it, fBalance ?: 0f)
            }
        }
        binding.likesLayout.setOnClickListener {
            // Nothing is started when the fragment has no activity.
            activity?.let { TanzUserVisitorsActivity.start(it, visitorCount) }
        }

        // 设置免打扰
        binding.disturbSwitch.setOnStateChangedListener(object : IosSwitchView.OnStateChangedListener {
            // Turning on only opens the confirmation dialog; the request waits for its positive
            // button.
            override fun onSwitchOn(view: IosSwitchView) {
                TanzApplication.getInstance().checkNonEmpty("click_on_disturb_switch", 1)
                TanzApplication.getInstance().checkNonEmpty("click_on_disturb_switch_on", 1)
                showDisturbDialog()
            }

            // Turning off needs no confirmation and sends mode 0 straight away.
            override fun onSwitchOff(view: IosSwitchView) {
                TanzApplication.getInstance().checkNonEmpty("click_on_disturb_switch", 1)
                TanzApplication.getInstance().checkNonEmpty("click_on_disturb_switch_off", 1)
                applyDisturbMode(0)

            }
        })

        // requireActivity throws if the fragment is not attached when the tap arrives.
        binding.adsLayout.setOnClickListener {
            TanzAdsVideoActivity.start(requireActivity())
        }

        // 观看广告
        binding.adsLayout.setOnClickListener {
            TanzAdsVideoActivity.start(requireActivity())
        }


    }

    /**
     * Pads the header so it sits below the status bar once the activity exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarHelper.applyPadding(context, binding.headLayout)
    }


    /**
     * Null events are ignored; anything else redraws from the cached user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(evt: TanzEventProfileUserInfoChanged?) {
        if (evt == null) return
        refreshUserProfile()
    }

    /**
     * Redraws from the cached user first so the page fills at once. It then calls updateUserInfo
     * on the application, sets ads visibility, and starts the account and guest requests, whose
     * results arrive later through their callbacks.
     */
    override fun onResume() {
        super.onResume()
        refreshUserProfile()
        TanzApplication.getApp().updateUserInfo()
        updateAdsAwardVisibility()
        loadAccounts()
        loadGuestCount()
        onLoadExtra()
        val conf = TanzApplication.getApp().config
        val adsAwardShow = conf?.extensions?.adsAwardShow == true
        if (adsAwardShow) {
            binding.adsLayout.visibility = View.VISIBLE
        } else {
            binding.adsLayout.visibility = View.GONE
        }
    }

    /**
     * Only calls updateUserInfo on the application; this handler does not redraw the page itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(ev: TanzEventUserPicsUpdate) {
        TanzApplication.getApp().updateUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(evt: TanzEventGetVipRecharge?) {
        if (evt == null) return
        refreshUserProfile()
    }
}
