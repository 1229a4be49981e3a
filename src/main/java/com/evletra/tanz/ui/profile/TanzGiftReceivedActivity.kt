/*
 * The gifts a user has received (profile/gifts), as a grid of gift icons with their counts,
 * opened from the gift row of a profile. An empty answer shows the common empty view.
 */
package com.evletra.tanz.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ProfileGift
import com.evletra.tanz.ui.profile.adapter.GiftReceivedAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import util.ToastUtils

class TanzGiftReceivedActivity : TanzActivity() {

    companion object {
        /**
         * Written by launch and read in onCreate with a default of 0.
         */
        private const val EXTRA_UID = "gift_user_id"

        @JvmStatic
        fun launch(ctx: Context, uid: Long) {
            val intent = Intent(ctx, TanzGiftReceivedActivity::class.java)
            intent.putExtra(EXTRA_UID, uid)
            ctx.startActivity(intent)
        }
    }

    private lateinit var frame: ScreenFrame
    private lateinit var adapter: GiftReceivedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frame = ScreenFrame(this, R.string.tanz_string_gifts_received)
        val list = RecyclerView(this)
        // Four gift cells per row.
        list.layoutManager = GridLayoutManager(this, 4)
        adapter = GiftReceivedAdapter(this)
        list.adapter = adapter
        frame.body.addView(list)
        setContentView(frame.root)
        // A missing extra reads as 0, which loadGifts treats as having no user to ask about.
        loadGifts(intent.getLongExtra(EXTRA_UID, 0))
    }

    private fun loadGifts(uid: Long) {
        // No request is made for a zero or negative id. The no-data view is shown straight away.
        if (uid <= 0) {
            showEmptyViewIn(frame.body, 0, getString(R.string.tanz_string_no_data))
            return
        }
        showLoading()
        // The loading indicator stays up until onEnd of this single request.
        addDisposable(
            TanzApplication.getInstance().apiService.getProfileGifts(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<Map<String, List<ProfileGift>>>>() {
                    override fun onSuccess(rsp: CommonRsp<Map<String, List<ProfileGift>>>) {
                        if (rsp.code == 0) {
                            // The gift list sits under the "gifts" key of the data map. A missing
                            // map or key gives null.
                            val gifts = rsp.data?.get("gifts")
                            // Passed to the adapter even when null or empty. In that case the
                            // no-data view is shown over the body as well.
                            adapter.updateGifts(gifts)
                            if (gifts.isNullOrEmpty()) {
                                showEmptyViewIn(frame.body, 0, getString(R.string.tanz_string_no_data))
                            }
                        } else if (!TextUtils.isEmpty(rsp.msg)) {
                            ToastUtils.showText(rsp.msg)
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
}
