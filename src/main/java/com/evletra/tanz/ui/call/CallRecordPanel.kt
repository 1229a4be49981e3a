/*
 * The balance panel of a running call (the call screen's call-panel button): the user's coin
 * balance, a recharge button and the gifts the server offers; a tapped gift is posted as
 * TanzEventSendGift, which the call view sends after its balance check. Once shown it reads the
 * coin account, shows the amount and passes the account to the account-apply listener, so the
 * call screen's gift checks use it; updateBalance changes the shown amount after a gift. The
 * recharge listener decides what recharging opens. The companion's instance lets every screen, on
 * resume, bring back the panel that was open on it and refresh its balance (after the user came
 * back from a payment page).
 */
package com.evletra.tanz.ui.call

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.UserAccount
import com.evletra.tanz.data.event.TanzEventSendGift
import com.evletra.tanz.ui.promotion.WalletAccounts
import io.reactivex.disposables.Disposable
import util.DensityUtils
import java.lang.ref.WeakReference

class CallRecordPanel(private val activity: Activity) {

    private val panel = BasePanel(activity)
    private val balanceText = TextView(activity)
    private var onRecharge: ((CallRecordPanel) -> Unit)? = null
    private var onUserAccountApply: ((UserAccount) -> Unit)? = null

    init {
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)
        val padding = DensityUtils.dp2px(activity, 16f)
        content.setPadding(padding, padding, padding, padding)
        val balanceRow = LinearLayout(activity)
        balanceRow.orientation = LinearLayout.HORIZONTAL
        balanceRow.gravity = Gravity.CENTER_VERTICAL
        balanceText.setTextColor(Color.BLACK)
        balanceText.textSize = 20f
        balanceRow.addView(balanceText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val rechargeButton = Button(activity)
        rechargeButton.text = "+"
        rechargeButton.setOnClickListener { onRecharge?.invoke(this) }
        balanceRow.addView(rechargeButton)
        content.addView(balanceRow)
        val giftAdapter = GiftGridAdapter { TanzApplication.getEventBus().post(TanzEventSendGift(it)) }
        val giftGrid = RecyclerView(activity)
        giftGrid.layoutManager = GridLayoutManager(activity, 4)
        giftGrid.adapter = giftAdapter
        content.addView(giftGrid)
        disposeWithScreen(giftAdapter.load())
        panel.setContent(content) { _, _ -> }
        panel.setOnDismissListener {
            if (current?.get() === this) {
                current = null
            }
        }
    }

    fun setOnRechargeListener(listener: (CallRecordPanel) -> Unit): CallRecordPanel {
        onRecharge = listener
        return this
    }

    /** Runs each time the panel is shown, with the panel. */
    fun setCallback(callback: (BasePanel) -> Unit): CallRecordPanel {
        panel.setCallback(callback)
        return this
    }

    fun setOnUserAccountApply(listener: (UserAccount) -> Unit): CallRecordPanel {
        onUserAccountApply = listener
        return this
    }

    fun show(): CallRecordPanel? {
        if (activity.isFinishing) {
            return null
        }
        panel.show()
        current = WeakReference(this)
        refreshBalance()
        return this
    }

    fun isShowing(): Boolean = panel.isShowing

    fun dismiss() {
        panel.dismiss()
    }

    fun updateBalance(balance: String) {
        balanceText.text = balance
    }

    /** Reads the coin account, shows it and hands it to the account-apply listener. */
    fun refreshBalance() {
        disposeWithScreen(WalletAccounts.queryCoinAccount { account ->
            updateBalance(account.formatAmount)
            onUserAccountApply?.invoke(account)
        })
    }

    /** The panel's requests end with its screen: a TanzActivity disposes what it is given. */
    private fun disposeWithScreen(disposable: Disposable) {
        if (activity is TanzActivity) {
            activity.addDisposable(disposable)
        }
    }

    /** Brings back, on a screen's resume, the panel that was last open on that screen. */
    class Restorer {
        /** onShown gets true when a panel of this activity is shown again, else false. */
        fun show(activity: Activity, onShown: (Boolean) -> Unit) {
            val panel = current?.get()
            if (panel == null || panel.activity !== activity || activity.isFinishing) {
                onShown(false)
                return
            }
            if (!panel.isShowing()) {
                panel.panel.show()
            }
            panel.refreshBalance()
            onShown(true)
        }
    }

    companion object {
        /** The panel shown last, until it is dismissed. */
        private var current: WeakReference<CallRecordPanel>? = null

        @JvmField
        val instance = Restorer()
    }
}
