/*
 * Pays for one option (coins or VIP) chosen on an offer screen. A bottom panel lists the payment
 * methods the server offers for the option (pay/option_detail); "Pay" asks the server for a pay
 * order (pay/order), stores it as a pending check (AppPreferences.addCheckOrder) and then either
 * runs the Play Store purchase (pay mode 4) or opens the provider's page in the browser, whose
 * return link (TanzSchemeActivity) posts TanzEventWebClosed. Either way the order is then checked
 * with the server (pay/check, with the store receipt for Play): only the server's "paid" answer
 * credits the user; an unpaid order stays stored for the batch check until it expires.
 */
package com.evletra.tanz.ui.pay

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.CoinChargeData
import com.evletra.tanz.data.PayDetailResp
import com.evletra.tanz.data.PayOrderInfo
import com.evletra.tanz.data.ThirdPayInfo
import com.evletra.tanz.data.event.TanzEventGetVipRecharge
import com.evletra.tanz.data.event.TanzEventPaySuccess
import com.evletra.tanz.data.event.TanzEventWebClosed
import com.evletra.tanz.ui.pay.adapter.PayOptionsAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import util.Logger
import util.ToastUtils

class TanzPayHandlerActivity : TanzActivity() {

    companion object {
        /** The Play Store among the server's pay modes. */
        const val PAY_MODE_GOOGLE = 4

        private const val EXTRA_ITEM = "pay_item"
        private const val EXTRA_FROM_TYPE = "from_type"

        /** fromType tells the server where the purchase started; it is stored with the order. */
        @JvmStatic
        fun start(activity: Activity, item: CoinChargeData, fromType: Int) {
            val intent = Intent(activity, TanzPayHandlerActivity::class.java)
            intent.putExtra(EXTRA_ITEM, item)
            intent.putExtra(EXTRA_FROM_TYPE, fromType)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }

    private lateinit var item: CoinChargeData
    private var fromType = 0
    private lateinit var adapter: PayOptionsAdapter
    private var panel: BasePanel? = null
    private var payButton: Button? = null

    /** The order whose provider page was opened in the browser, until its check is sent. */
    private var webOrderId = 0L
    private var webPayMode = 0

    /** While an order is being paid the panel may close without closing the screen. */
    private var paying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tanz_layout_activity_empty)
        val option = intent.getParcelableExtra<CoinChargeData>(EXTRA_ITEM)
        if (option == null) {
            finish()
            return
        }
        item = option
        fromType = intent.getIntExtra(EXTRA_FROM_TYPE, 0)
        adapter = PayOptionsAdapter(this)
        showPanel()
        loadPayModes()
    }

    private fun showPanel() {
        val pad = dpToPixels(16f)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(pad, pad, pad, pad)
        content.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadii = floatArrayOf(pad.toFloat(), pad.toFloat(), pad.toFloat(), pad.toFloat(), 0f, 0f, 0f, 0f)
        }

        val title = TextView(this)
        title.textSize = 17f
        title.setTextColor(Color.BLACK)
        title.text = getString(R.string.tanz_string_pay_method)
        content.addView(title)

        val option = TextView(this)
        option.text = listOf(item.convertHead + " " + item.convertUnit, item.name)
            .filter { it.isNotBlank() }.joinToString(" · ")
        option.setPadding(0, dpToPixels(4f), 0, dpToPixels(12f))
        content.addView(option)

        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        content.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val pay = Button(this)
        pay.text = getString(R.string.tanz_string_pay)
        pay.isEnabled = false
        pay.setOnClickListener { onPayClick() }
        payButton = pay
        val payParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        payParams.topMargin = dpToPixels(12f)
        payParams.gravity = Gravity.CENTER_HORIZONTAL
        content.addView(pay, payParams)

        val p = BasePanel(this)
        p.setContent(content) { _, _ -> }
        p.setOnDismissListener {
            // Closing the panel by hand gives the purchase up; during a payment the screen stays
            // until the payment ends.
            if (!paying && !isFinishing) finish()
        }
        panel = p
        p.show()
    }

    private fun loadPayModes() {
        showLoading()
        addDisposable(
            TanzApplication.getInstance().apiService.getPayOptionDetail(item.id.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<PayDetailResp>>() {
                    override fun onSuccess(rsp: CommonRsp<PayDetailResp>) {
                        val modes = rsp.data?.pay_modes
                        if (rsp.code == 0 && !modes.isNullOrEmpty()) {
                            adapter.updatePrices(modes, item.google_prod_id)
                            payButton?.isEnabled = true
                        } else {
                            ToastUtils.showText(if (TextUtils.isEmpty(rsp.msg)) getString(R.string.tanz_string_no_data) else rsp.msg)
                        }
                    }

                    override fun onFailure(msg: String) {
                        ToastUtils.showTextRes(R.string.tanz_string_network_error)
                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading()
                    }
                })
        )
    }

    private fun onPayClick() {
        val mode = adapter.getSelectedPrice() ?: return
        payButton?.isEnabled = false
        paying = true
        showLoading()
        addDisposable(
            TanzApplication.getInstance().apiService.createPayOrder(mode.pay_mode, item.id.toInt(), fromType.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<Map<String, ThirdPayInfo>>>() {
                    override fun onSuccess(rsp: CommonRsp<Map<String, ThirdPayInfo>>) {
                        val info = rsp.data?.get("pay_info")
                        if (rsp.code != 0 || info == null || info.order_id <= 0) {
                            failPay(rsp.msg)
                            return
                        }
                        AppPreferences.addCheckOrder(info.order_id, fromType)
                        if (mode.pay_mode == PAY_MODE_GOOGLE) {
                            payWithStore(info)
                        } else {
                            payOnWeb(mode.pay_mode, info)
                        }
                    }

                    override fun onFailure(msg: String) {
                        failPay(null)
                    }
                })
        )
    }

    private fun payWithStore(info: ThirdPayInfo) {
        GooglePayManager.purchase(this, item.google_prod_id, info.order_id) { result, purchase ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
                val receipt = JSONObject()
                    .put("purchase_data", purchase.originalJson)
                    .put("signature", purchase.signature)
                    .toString()
                checkOrder(PAY_MODE_GOOGLE, info.order_id, receipt, purchase)
            } else {
                // Not bought: the stored order is left to the batch check, which drops it when it
                // expires.
                Logger.log("TanzPayHandlerActivity store answered ${result.responseCode} ${result.debugMessage}")
                failPay(null)
            }
        }
    }

    private fun payOnWeb(payMode: Int, info: ThirdPayInfo) {
        if (TextUtils.isEmpty(info.pay_url)) {
            failPay(null)
            return
        }
        webOrderId = info.order_id
        webPayMode = payMode
        hideLoading()
        // The user may close the panel while the page is open; the stored order is then left to
        // the batch check.
        paying = false
        AppNavigator.openWebUrl(this, info.pay_url)
    }

    /** The provider's page sent the user back through the app's link: ask about that order. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventWebClosed) {
        val orderId = webOrderId
        if (orderId <= 0) return
        webOrderId = 0
        showLoading()
        checkOrder(webPayMode, orderId, "", null)
    }

    private fun checkOrder(payMode: Int, orderId: Long, receipt: String, purchase: Purchase?) {
        addDisposable(
            TanzApplication.getInstance().apiService.checkPayOrder(payMode, orderId, receipt)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<Map<String, String>>>() {
                    override fun onSuccess(rsp: CommonRsp<Map<String, String>>) {
                        if (rsp.code == 0 && rsp.data?.get("result") == "1") {
                            onPaid(orderId, purchase)
                        } else {
                            // Unpaid or not settled yet: the stored order stays for the batch check.
                            ToastUtils.showTextRes(R.string.tanz_string_recharge_delay)
                            endPay(Activity.RESULT_CANCELED)
                        }
                    }

                    override fun onFailure(msg: String) {
                        ToastUtils.showTextRes(R.string.tanz_string_recharge_delay)
                        endPay(Activity.RESULT_CANCELED)
                    }
                })
        )
    }

    private fun onPaid(orderId: Long, purchase: Purchase?) {
        AppPreferences.removeCheckOrder(orderId)
        purchase?.let { GooglePayManager.consume(it) }
        val bus = TanzApplication.getEventBus()
        bus.post(TanzEventPaySuccess())
        if (item.account_type == PayOrderInfo.PAY_VIP_TYPE) {
            // TanzEventVIPSuccess follows the refreshed user, whose VIP state its handlers read.
            TanzApplication.getInstance().syncUserInfo(true)
            bus.post(TanzEventGetVipRecharge())
        }
        ToastUtils.showToastRes(R.string.tanz_string_recharge_success)
        endPay(Activity.RESULT_OK)
    }

    private fun failPay(msg: String?) {
        ToastUtils.showText(if (TextUtils.isEmpty(msg)) getString(R.string.tanz_string_recharge_fail) else msg)
        endPay(Activity.RESULT_CANCELED)
    }

    private fun endPay(resultCode: Int) {
        hideLoading()
        paying = false
        setResult(resultCode)
        panel?.dismiss()
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
