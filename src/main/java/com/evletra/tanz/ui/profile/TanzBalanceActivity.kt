/*
 * The coin balance page opened from the "me" page: the balance (first the one the caller passes,
 * then the coin account from wallet/accounts), the coin packages (pay/all_options "coin", kept in
 * the shared TanzActivity.payOptions cache) shown by BalanceAdapter, and the bills entry. Tapping
 * a package hands it to TanzPayHandlerActivity; after a payment the balance is read again.
 */
package com.evletra.tanz.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.AllPayOptions
import com.evletra.tanz.data.CoinChargeData
import com.evletra.tanz.data.UserAccountList
import com.evletra.tanz.data.event.TanzEventPayOptionsCacheUpdate
import com.evletra.tanz.data.event.TanzEventPaySuccess
import com.evletra.tanz.ui.pay.TanzPayHandlerActivity
import com.evletra.tanz.ui.profile.adapter.BalanceAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.DialogUtil

/**
 * Builds its whole view tree in code inside a ScreenFrame, then fills it through two independent
 * requests: loadPackages fills the adapter from the inherited payOptions cache or a fresh fetch,
 * and loadBalance replaces the passed-in balance with the server's coin account. Neither waits on
 * the other, so the screen first shows the caller's number. Two bus subscriptions keep it current
 * afterwards: a pay success rereads the balance, and a cache update refills the packages from
 * payOptions.
 */
class TanzBalanceActivity : TanzActivity() {

    companion object {
        private const val EXTRA_BALANCE = "balance"

        /** Coin wallet account type on the server. */
        private const val ACCOUNT_COIN = 1

        @JvmStatic
        fun start(ctx: Context, balance: Float) {
            val intent = Intent(ctx, TanzBalanceActivity::class.java)
            intent.putExtra(EXTRA_BALANCE, balance)
            ctx.startActivity(intent)
        }
    }

    private lateinit var balanceText: TextView
    private lateinit var adapter: BalanceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frame = ScreenFrame(this, R.string.tanz_string_my_balance)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        frame.body.addView(content)

        balanceText = TextView(this)
        balanceText.textSize = 32f
        balanceText.setTextColor(Color.BLACK)
        balanceText.gravity = Gravity.CENTER
        balanceText.setPadding(0, frame.dp(24), 0, frame.dp(24))
        content.addView(balanceText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A missing extra shows 0 here; loadBalance overwrites it once the server answers with a
        // coin account.
        showBalance(intent.getFloatExtra(EXTRA_BALANCE, 0f))

        frame.addRow(content, R.string.tanz_string_bills) { TransactionsActivity.start(this) }

        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        adapter = BalanceAdapter(this)
        // Only CoinChargeData rows start a payment; any other item the adapter reports is ignored.
        // fromType 0 goes to the server as this screen's origin.
        adapter.setOnItemClickListener { _, item ->
            if (item is CoinChargeData) {
                TanzPayHandlerActivity.start(this, item, 0)
            }
        }
        list.adapter = adapter
        // Height 0 with weight 1 lets the list take the space left below the balance and the bills
        // row.
        content.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(frame.root)

        loadPackages()
        loadBalance()
    }

    private fun showBalance(amount: Float) {
        balanceText.text = DialogUtil.formatMoney(amount)
    }

    private fun loadPackages() {
        // A non-null coin list is used as is, even an empty one; only a null cache or null coin
        // list leads to a fetch.
        val cached = payOptions?.coin
        if (cached != null) {
            adapter.setItems(cached)
            return
        }
        // The order of observeOn and subscribeOn doesn't change anything here: the request runs on
        // io and the options reach the adapter on the main thread.
        addDisposable(
            TanzApplication.getInstance().apiService.getAllPayOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetMemberShipDialogActivity.AllPayOptionsCallback { options: AllPayOptions ->
                    adapter.setItems(options.coin)
                })
        )
    }

    private fun loadBalance() {
        addDisposable(
            TanzApplication.getInstance().apiService.getWalletAccounts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<UserAccountList>>() {
                    override fun onSuccess(rsp: CommonRsp<UserAccountList>) {
                        // Picks the first account of type 1, e.g. accounts [type 2 amount 10, type
                        // 1 amount 35.5] show 35.5; with no match or a non-zero code the shown
                        // balance is left as is.
                        val account = rsp.data?.accounts?.firstOrNull { it.type == ACCOUNT_COIN }
                        if (rsp.code == 0 && account != null) {
                            showBalance(account.amount)
                        }
                    }
                })
        )
    }

    /** The base class refetches the pay options and the user; the balance is read here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: TanzEventPaySuccess) {
        // super has to run so the base class refreshes its caches; the balance request goes out
        // alongside it.
        super.onEventMainThread(event)
        loadBalance()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventPayOptionsCacheUpdate) {
        // Refills only when the cache holds a coin list; otherwise the current rows stay.
        payOptions?.coin?.let { adapter.setItems(it) }
    }
}
