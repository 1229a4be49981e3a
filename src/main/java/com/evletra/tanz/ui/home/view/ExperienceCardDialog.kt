/*
 * Offers the user's chat-call experience card: its name, description and the free calls it holds.
 * A card still to be received gets a Receive button (profile/receive_coupon); a received card
 * gets Use now, which opens the match screen. The received card is kept as MatchingFragment's
 * coupon, which the match entry shows.
 */
package com.evletra.tanz.ui.home.view

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.data.Coupon
import com.evletra.tanz.data.CouponResp
import com.evletra.tanz.ui.home.TanzMatchFragmentActivity
import com.evletra.tanz.ui.home.fragment.MatchingFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import util.ToastUtils

class ExperienceCardDialog(context: Context, coupon: Coupon) : HomeCardDialog(context) {

    var coupon: Coupon = coupon
        private set
    private val actionButton: TextView
    private var request: Disposable? = null

    init {
        addIcon(R.drawable.tanz_drawable_ic_match_state_lightning)
        addTitle(coupon.name)
        if (!TextUtils.isEmpty(coupon.desc)) {
            addMessage(coupon.desc)
        }
        addMessage(context.getString(R.string.tanz_string_home_card_desc, coupon.quantity, coupon.duration))
        actionButton = addButton(actionText()) { onAction() }
        addButton(context.getString(R.string.tanz_string_cancel), false) { dismiss() }
        setOnDismissListener { request?.dispose() }
    }

    private fun actionText(): String = context.getString(
        if (coupon.status == Coupon.STATUS_NOT_RECEIVED) R.string.tanz_string_home_card_receive
        else R.string.tanz_string_home_card_use
    )

    private fun onAction() {
        if (coupon.status == Coupon.STATUS_NOT_RECEIVED) {
            receive()
        } else {
            dismiss()
            TanzMatchFragmentActivity.start(context)
        }
    }

    private fun receive() {
        if (request?.isDisposed == false) return
        actionButton.isEnabled = false
        request = TanzApplication.getInstance().apiService.receiveCoupon(coupon.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiCallback<CommonRsp<CouponResp>>() {
                override fun onSuccess(rsp: CommonRsp<CouponResp>?) {
                    if (rsp == null || rsp.code != 0) {
                        rsp?.msg?.let { ToastUtils.showToast(it) }
                        return
                    }
                    // The reply lists the user's coupons; the received card is the one with our id.
                    val received = rsp.data?.coupons?.firstOrNull { it.id == coupon.id }
                        ?: coupon.copy(status = Coupon.STATUS_RECEIVED)
                    coupon = received
                    MatchingFragment.coupon = received
                    actionButton.text = actionText()
                }

                override fun onFailure(msg: String?) {
                    ToastUtils.showToast(msg ?: context.getString(R.string.tanz_string_network_error))
                }

                override fun onEnd() {
                    super.onEnd()
                    actionButton.isEnabled = true
                }
            })
    }
}
