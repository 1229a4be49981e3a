/*
 * A panel for rating a call. bind inflates the layout and hands it to RatingBinder, which fills
 * userRating and selectedTagIds from user input. submitRating sends both with the call and snap ids
 * through ChatCallRequests and shows loading on a TanzActivity host. It finishes that activity
 * when the response carries no failure. Dismissing the panel finishes the activity only if bind
 * received onlyRating.
 */
package com.evletra.tanz.ui.call.view

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import app.databinding.RatingPanelBinding
import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ChatCallRating
import com.evletra.tanz.socket.ChatCallRequests
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.HashSet

class RatingsPanel(private val context: Context) : BasePanel(context) {

    val hostContext get() = context

    /**
     * Holds the truncated star value written by RatingBinder. It stays 0 if the bar is never
     * touched, and that 0 is sent as is.
     */
    internal var userRating = 0
    internal val selectedTagIds = HashSet<Int>()

    internal fun submitRating(r: ChatCallRating): Disposable {
        // Used only for the log line; the request gets the set as a list. For example, {3, 7} logs
        // as "3,7" in the set's iteration order.
        val selectedTagIdString = selectedTagIds.joinToString(",") { "$it" }
        Log.d(
            "RatingsActivity", "call_id:${r.call_id}" +
                    " snap_id:${r.snap_id}" +
                    " userRating:${userRating}" +
                    " tagIds:${selectedTagIdString}"
        )
        return ChatCallRequests.rateChatCall(r.call_id, r.snap_id, userRating, selectedTagIds.toList())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {

                override fun onStart() {
                    if (hostContext is TanzActivity) {
                        (hostContext as TanzActivity).showLoading()
                    }
                    super.onStart()
                }

                override fun onSuccess(resp: SocketRsp) {
                    if (hostContext is TanzActivity) {
                        (hostContext as TanzActivity).hideLoading()
                    }
                    // Loading is hidden first so it clears on both outcomes. The activity finishes
                    // only when showCommonRspFailMsg returns false.
                    if (!resp.showCommonRspFailMsg()) {
                        finishActivity()
                    }
                }
            })
    }

    internal fun finishActivity() {
        if (context is TanzActivity) {
            context.finish()
        } else {
            Log.e("RatingsPanel", "finishActivity error, context is not a TanzActivity")
        }
    }

    fun bind(chatCallRating: ChatCallRating, onlyRating: Boolean) {
        val binding = RatingPanelBinding.inflate(LayoutInflater.from(context))
        val rootView = binding.root
        bindView(rootView, RatingBinder(binding, chatCallRating, this))
        setOnDismiss(OnlyRatingFinisher(onlyRating, this))
    }
}
