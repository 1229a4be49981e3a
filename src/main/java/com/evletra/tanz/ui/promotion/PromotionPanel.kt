/*
 * The recharge offer panel of the call screen (opened from the call panel, the gift "can't
 * afford" dialog and the low-balance reminder): a bottom panel with the promotional coin offers.
 * Once shown it reads the user's coin account and passes it to the account-update listener, so
 * the call screen's balance checks use the real amount; queryAccount reads it again on demand
 * (after a web payment page closed).
 */
package com.evletra.tanz.ui.promotion

import android.app.Activity
import com.evletra.tanz.R
import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.UserAccount
import io.reactivex.disposables.Disposable

class PromotionPanel(private val activity: Activity) {

    private val panel = BasePanel(activity)
    private val offersView = RechargeOffersView(activity, FROM_TYPE_CALL) { dismiss() }
    private var onUserAccountUpdate: ((UserAccount) -> Unit)? = null

    init {
        offersView.titleView.setText(R.string.tanz_string_your_yu_e_not_enough)
        panel.setContent(offersView) { _, _ -> }
    }

    /** Runs each time the panel is shown, with the panel. */
    fun setCallback(callback: (BasePanel) -> Unit): PromotionPanel {
        panel.setCallback(callback)
        return this
    }

    fun setOnUserAccountUpdate(listener: (UserAccount) -> Unit): PromotionPanel {
        onUserAccountUpdate = listener
        return this
    }

    fun show(): PromotionPanel? {
        if (activity.isFinishing) {
            return null
        }
        panel.show()
        track(RechargeOffersView.loadPayOptions { options ->
            offersView.setOffers(options?.popup ?: options?.coin)
        })
        queryAccount { account -> onUserAccountUpdate?.invoke(account) }
        return this
    }

    fun isShowing(): Boolean = panel.isShowing

    fun dismiss() {
        panel.dismiss()
    }

    /** Reads the user's coin account and hands it to callback. */
    fun queryAccount(callback: (UserAccount) -> Unit) {
        track(WalletAccounts.queryCoinAccount(callback))
    }

    private fun track(disposable: Disposable?) {
        if (disposable != null && activity is TanzActivity) {
            activity.addDisposable(disposable)
        }
    }

    companion object {
        /** The fromType reported with a purchase started from the call screen. */
        const val FROM_TYPE_CALL = 12
    }
}
