/*
 * The content the recharge screens share: a title line, the list of coin offers (the first
 * discounted one selected) and a pay button. Pay hands the selected offer and the screen's
 * fromType to TanzPayHandlerActivity and then runs onPaid, which closes the hosting panel,
 * dialog or screen. The offers come from TanzActivity.payOptions when that cache holds them,
 * else from pay/all_options.
 */
package com.evletra.tanz.ui.promotion

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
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
import com.evletra.tanz.ui.pay.TanzPayHandlerActivity
import com.evletra.tanz.ui.profile.adapter.CoinChargeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import util.DensityUtils

internal class RechargeOffersView(
    private val activity: Activity,
    private val fromType: Int,
    private val onPaid: () -> Unit
) : LinearLayout(activity) {

    val titleView = TextView(activity)
    private val adapter = CoinChargeAdapter(activity, 0)
    private val payButton = Button(activity)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val padding = DensityUtils.dp2px(activity, 16f)
        setPadding(padding, padding, padding, padding)
        titleView.setTextColor(Color.BLACK)
        titleView.textSize = 16f
        titleView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        payButton.setText(R.string.tanz_string_confirm)
        payButton.setOnClickListener { pay() }
        addView(payButton, LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setOffers(items: List<CoinChargeData>?) {
        adapter.setItems(items ?: emptyList())
    }

    private fun pay() {
        val item = adapter.getSelectedItem() ?: return
        TanzPayHandlerActivity.start(activity, item, fromType)
        onPaid()
    }

    companion object {
        /**
         * Calls back with the cached options at once, or after fetching them; a failed fetch
         * calls back with null. The returned subscription is null when the cache answered.
         */
        fun loadPayOptions(callback: (AllPayOptions?) -> Unit): Disposable? {
            val cached = TanzActivity.payOptions
            if (cached != null) {
                callback(cached)
                return null
            }
            return TanzApplication.getInstance().apiService.getAllPayOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<AllPayOptions>>() {
                    override fun onSuccess(rsp: CommonRsp<AllPayOptions>?) {
                        if (rsp != null && rsp.code == 0 && rsp.data != null) {
                            TanzActivity.payOptions = rsp.data
                            callback(rsp.data)
                        } else {
                            callback(null)
                        }
                    }

                    override fun onFailure(msg: String?) {
                        super.onFailure(msg)
                        callback(null)
                    }
                })
        }
    }
}
