/*
 * The match entry page shown by TanzMatchFragmentActivity: a button that opens the random match
 * screen and, when the user holds a chat-call experience card, a line with its free calls. The
 * card itself lives in the companion, shared with the main screen: addCallback reloads it from
 * profile/coupons (one request at a time) and runs the waiting callbacks once the reply is in.
 */
package com.evletra.tanz.ui.home.fragment

import android.view.View
import app.databinding.FragmentMatchingBinding
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzBindingFragment
import com.evletra.tanz.data.ChatCallMatchPSH
import com.evletra.tanz.data.Coupon
import com.evletra.tanz.data.CouponResp
import com.evletra.tanz.ui.call.match.TanzMatchActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MatchingFragment : TanzBindingFragment<FragmentMatchingBinding>() {

    override fun initViews() {
        binding.matchButton.setOnClickListener { startMatch() }
        showCoupon()
    }

    override fun onResume() {
        super.onResume()
        // A call may have used a free call since the page was built, so the card is reloaded.
        addCallback {
            if (isAdded && view != null) {
                showCoupon()
            }
        }
    }

    private fun showCoupon() {
        val card = coupon
        if (card != null && card.hasChatCallExperienceCard()) {
            binding.couponText.visibility = View.VISIBLE
            binding.couponText.text = getString(R.string.tanz_string_home_card_desc, card.quantity, card.duration)
        } else {
            binding.couponText.visibility = View.GONE
        }
    }

    private fun startMatch() {
        pendingMatch = null
        TanzMatchActivity.startMatchActivity(requireActivity())
    }

    companion object {
        /**
         * The last match push kept for the match entry; cleared when matching starts again and
         * when the account changes.
         */
        var pendingMatch: ChatCallMatchPSH? = null

        /**
         * The user's chat-call experience card from the last profile/coupons reply, or null.
         */
        var coupon: Coupon? = null

        private val callbacks = ArrayList<() -> Unit>()
        private var request: Disposable? = null

        /**
         * Queues callback and reloads the card unless a reload is already running; every queued
         * callback runs once when the reply (or failure) arrives. With no login the callbacks run
         * at once and the card is dropped.
         */
        fun addCallback(callback: () -> Unit) {
            callbacks.add(callback)
            if (request?.isDisposed == false) {
                return
            }
            val app = TanzApplication.getInstance()
            if (app == null || !app.isUserLogin) {
                coupon = null
                runCallbacks()
                return
            }
            request = app.apiService.getCoupon(Coupon.TYPE_CHAT_CALL_EXPERIENCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<CouponResp>>() {
                    override fun onSuccess(rsp: CommonRsp<CouponResp>?) {
                        if (rsp != null && rsp.code == 0) {
                            coupon = rsp.data?.availableExperienceCard()
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        request = null
                        runCallbacks()
                    }
                })
        }

        private fun runCallbacks() {
            val waiting = ArrayList(callbacks)
            callbacks.clear()
            waiting.forEach { it.invoke() }
        }
    }
}
