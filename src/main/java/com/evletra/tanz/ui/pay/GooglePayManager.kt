/*
 * The app's one Play Billing client. initialize() connects it at app start; querySkuDetails()
 * answers a product's store details (price text) or null when the store does not know it or is
 * not reachable, and keeps answers it got; purchase() runs the store's purchase flow for one
 * product and hands back the store's answer; consume() spends a bought product once the server
 * has credited it. It decides nothing about payment itself: whether an order is paid is the
 * server's word (TanzPayHandlerActivity sends it the receipt).
 */
package com.evletra.tanz.ui.pay

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import util.Logger

object GooglePayManager : PurchasesUpdatedListener {

    private var billingClient: BillingClient? = null
    private var connecting = false

    /** Work waiting for the connection; each gets true once connected, false if that failed. */
    private val waiting = ArrayList<(Boolean) -> Unit>()

    private val skuCache = HashMap<String, SkuDetails>()

    /** The purchase in progress (the store allows one flow at a time). */
    private var purchaseCallback: ((BillingResult, Purchase?) -> Unit)? = null

    @JvmStatic
    fun initialize(context: Context) {
        if (billingClient != null) return
        billingClient = BillingClient.newBuilder(context.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        connect { ready -> Logger.log("GooglePayManager connected: $ready") }
    }

    private fun connect(then: (Boolean) -> Unit) {
        val client = billingClient
        if (client == null) {
            then(false)
            return
        }
        if (client.isReady) {
            then(true)
            return
        }
        waiting.add(then)
        if (connecting) return
        connecting = true
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                connecting = false
                val ok = result.responseCode == BillingClient.BillingResponseCode.OK
                val list = ArrayList(waiting)
                waiting.clear()
                list.forEach { it(ok) }
            }

            override fun onBillingServiceDisconnected() {
                connecting = false
                val list = ArrayList(waiting)
                waiting.clear()
                list.forEach { it(false) }
            }
        })
    }

    /** Answers the store details of prodId, or null; the answer comes on the main thread. */
    @JvmStatic
    fun querySkuDetails(prodId: String?, callback: (SkuDetails?) -> Unit) {
        if (TextUtils.isEmpty(prodId)) {
            callback(null)
            return
        }
        skuCache[prodId!!]?.let {
            callback(it)
            return
        }
        connect { ready ->
            val client = billingClient
            if (!ready || client == null) {
                callback(null)
                return@connect
            }
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(listOf(prodId))
                .setType(BillingClient.SkuType.INAPP)
                .build()
            client.querySkuDetailsAsync(params) { result, list ->
                val details = if (result.responseCode == BillingClient.BillingResponseCode.OK)
                    list?.firstOrNull { it.sku == prodId } else null
                if (details != null) {
                    skuCache[prodId] = details
                }
                callback(details)
            }
        }
    }

    /**
     * Buys prodId for the given pay order (its id goes to the store as the buyer's account id, so
     * the receipt names the order). The callback gets the store's result and, when bought, the
     * purchase; any failure to start the flow is answered the same way.
     */
    fun purchase(activity: Activity, prodId: String, orderId: Long, callback: (BillingResult, Purchase?) -> Unit) {
        querySkuDetails(prodId) { details ->
            val client = billingClient
            if (details == null || client == null) {
                callback(BillingResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "product not found"), null)
                return@querySkuDetails
            }
            if (activity.isFinishing) {
                callback(BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, "screen closed"), null)
                return@querySkuDetails
            }
            val params = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .setObfuscatedAccountId(orderId.toString())
                .build()
            purchaseCallback = callback
            val started = client.launchBillingFlow(activity, params)
            if (started.responseCode != BillingClient.BillingResponseCode.OK) {
                purchaseCallback = null
                callback(started, null)
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val callback = purchaseCallback
        purchaseCallback = null
        val purchase = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        Logger.log("GooglePayManager onPurchasesUpdated code=${result.responseCode} purchase=${purchase?.orderId}")
        callback?.invoke(result, purchase)
    }

    /** Spends a bought product after the server credited it, so it can be bought again. */
    fun consume(purchase: Purchase, callback: ((Boolean) -> Unit)? = null) {
        connect { ready ->
            val client = billingClient
            if (!ready || client == null) {
                callback?.invoke(false)
                return@connect
            }
            val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            client.consumeAsync(params) { result, _ ->
                callback?.invoke(result.responseCode == BillingClient.BillingResponseCode.OK)
            }
        }
    }
}
