/*
 * Keeps the current operational activity as JSON in AppPreferences and decides whether it should
 * still be shown. fetchActivities requests the activity list from the API service and stores its
 * first entry. When none comes back, it clears the stored value and the first-charge end time
 * instead. Either way it posts LotteryActivityChange on the event bus, and listeners then call
 * getActiveOperation, which re-reads and re-parses the stored JSON on every call. getInstance
 * hands out one shared instance. At most one request runs at a time, because a live subscription
 * blocks new calls until onEnd releases it.
 */
package com.evletra.tanz.ui.lottery

import android.text.TextUtils
import android.text.format.DateUtils
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.data.OperationalActivityVo
import com.evletra.tanz.data.event.LotteryActivityChange
import io.reactivex.disposables.Disposable
import utils.JsonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LotteryActivityManager private constructor() {
    /**
     * Set again in onEnd once a request finishes, whether it succeeded or not.
     */
    private var lastRequestTime : Long = System.currentTimeMillis()
    private var createTime = System.currentTimeMillis()
    private var subscription: Disposable? = null

    /**
     * Returns the stored activity if it is a lottery with a positive id that either has not been
     * joined and has display time left, or has been joined and has draws remaining. Otherwise it
     * is returned only if it is a first-charge activity. For example, participated true,
     * draw_number_remain 0 and isFirstCharge false gives null. An empty stored string also gives
     * null.
     */
    fun getActiveOperation(): OperationalActivityVo? {
        val strOperation = AppPreferences.getKoligOperationalActivity()
        var operation: OperationalActivityVo? = null
        if (!TextUtils.isEmpty(strOperation)) {
            operation = JsonUtils.fromJson(strOperation, OperationalActivityVo::class.java)
        }
        if (operation != null) {
            if (operation.isLottery && operation.lottery != null && operation.lottery.id > 0) {
                if (!operation.lottery.participated && operation.lottery.remainDisplayTime > 0) {
                    return operation
                } else if (operation.lottery.participated && operation.lottery.draw_number_remain > 0) {
                    return operation
                }
            }
            if (operation.isFirstCharge)
                return operation
        }
        return null
    }

    fun fetchActivities(refresh : Boolean) {
        // A request whose subscription is still live makes this call return at once, so only one
        // request is in flight.
        if (subscription != null && (!subscription!!.isDisposed)) {
            return
        }
        subscription = TanzApplication.getAppInstance().apiService.listOperationalActivities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<Map<String, List<OperationalActivityVo>>>>() {
                    override fun onStart() {
                        super.onStart()
                    }
                    override fun onEnd() {
                        super.onEnd()
                        // Disposing and nulling the subscription here is what lets the next
                        // fetchActivities call start a new request.
                        if (subscription != null) {
                            subscription!!.dispose()
                            subscription = null
                        }
                        lastRequestTime = System.currentTimeMillis()
                    }
                    override fun onSuccess(rsp: CommonRsp<Map<String, List<OperationalActivityVo>>>) {
                        if (rsp.code == 0) {
                            // Only the first element of the "activities" list is kept; a missing
                            // or empty list counts as no activity.
                            val activities = rsp.data["activities"]
                            var find = false
                            if (activities != null && activities.isNotEmpty()) {
                                val v = activities[0]
                                AppPreferences.setKoligOperationalActivity(JsonUtils.toJson(v))
                                // The deadline is set only while it is not yet positive, so later
                                // refreshes keep the first one; 86400000 ms is 24 hours.
                                if (AppPreferences.getFirstChargeFloatEndTime() <= 0) {
                                    //第一次添加，截止时间，为一天后
                                    AppPreferences.setFirstChargeFloatEndTime(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS)
                                }
                                find = true
                            }
                            // Clearing the end time to 0 lets a later activity start a fresh
                            // one-day window.
                            if (!find) {
                                AppPreferences.setKoligOperationalActivity("")
                                AppPreferences.setFirstChargeFloatEndTime(0)
                            }
                            // Posted for every code-0 response, even when the stored value did not
                            // change; other codes and failures leave the stored state as it was
                            // and post nothing.
                            TanzApplication.getEventBus().post(LotteryActivityChange())
                        }
                    }
                    override fun onFailure(msg: String) {
                    }
                })
    }

    companion object {
        private var instance: LotteryActivityManager? = null
        private var cacheLimit = 10000
        private fun ensureInstance(): LotteryActivityManager {
            if (instance == null) {
                instance = LotteryActivityManager()
            }
            return instance!!
        }
        /**
         * Synchronized, so concurrent first calls create only one instance; ensureInstance is
         * private and reached only through here.
         */
        @Synchronized
        fun getInstance(): LotteryActivityManager {
            return ensureInstance()
        }
    }
}
