/*
 * Sends two startup requests through the app's HTTP API and returns each Disposable so the caller
 * can cancel it. The startup call stores the returned app_id in AppPreferences.startupId, which
 * the next startup call sends back. The ticket call fetches the login entries and always hands the
 * caller a result, falling back to AppPreferences.ticketCache.
 */
package com.evletra.tanz.base

import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.data.StartupResp
import com.evletra.tanz.data.TicketData
import com.evletra.tanz.data.TicketResp
import callback.ApiCallback
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StartupGate {

    companion object {
        var loading = false
        // 启动接口，返回的 app_id 保存到 AppPreferences
        fun fetchStartup(): Disposable {
            loading = true
            return TanzApplication.getApp().apiService
                .reportAppStartup(AppPreferences.getStartupId(), TanzApplication.getApp().packageName, "1.1.5")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(StartupCallback())
        }

        // 获取登录入口列表
        fun fetchTicket(onEnd: (TicketData?) -> Unit): Disposable = TanzApplication.getApp().apiService
            .getTicket(TanzApplication.getApp().packageName, "1.1.5")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(TicketCallback(onEnd))

    }

    /**
     * Records the outcome of the success, error or failure path and calls the lambda only from
     * onEnd, so it runs once after that path. The lambda gets null when neither the response nor
     * the cache holds entries.
     */
    class TicketCallback(private val callback: (ticket: TicketData?) -> Unit) : ApiCallback<CommonRsp<TicketResp>>() {
        private var ticket: TicketData? = null

        override fun onSuccess(rsp: CommonRsp<TicketResp>?) {
            // A response with code 0 but null login_entries also falls back to the cache.
            ticket = if (rsp != null && rsp.code == 0) {
                rsp.data.login_entries ?: AppPreferences.getTicketCache()
            } else {
                AppPreferences.getTicketCache()
            }
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            ticket = AppPreferences.getTicketCache()
        }

        override fun onFailure(s: String?) {
            super.onFailure(s)
            ticket = AppPreferences.getTicketCache()
        }

        override fun onEnd() {
            super.onEnd()
            callback(ticket)
        }
    }

    class StartupCallback : ApiCallback<CommonRsp<StartupResp>>() {
        override fun onSuccess(rsp: CommonRsp<StartupResp>?) {
            // A null response or null data leaves the stored startupId unchanged.
            rsp?.data?.let { data ->
                AppPreferences.setStartupId(data.app_id)
            }
        }
    }
}
