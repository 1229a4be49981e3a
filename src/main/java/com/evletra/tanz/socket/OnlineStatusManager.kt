/*
 * Keeps a set of user ids whose online status should be refreshed and runs one repeating timer
 * that queries the server for them every 3000 ms. Callers add or replace ids, and each such call
 * restarts the timer. On every tick the manager sends a snapshot of the set, but only while the
 * user is logged in and the screen is interactive. The id set and the timer live in the companion,
 * so every instance shares them. Responses go to OnlineStatusObserver.
 */
package com.evletra.tanz.socket

import android.content.Context
import android.os.PowerManager

import com.evletra.base.BaseApplication
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.CommonUtils

import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber

/**
 * 在线状态管理相关
 */
class OnlineStatusManager {
    companion object {
        /**
         * The shared instance is created on first access, under a lock.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OnlineStatusManager()
        }
        /**
         * A HashSet, so an id added twice is queried only once. Callers mutate it, and each timer
         * tick reads it.
         */
        val pendingUids = HashSet<Long>()
        /**
         * Holds the one active timer subscription, so that rescheduling or stopping can dispose of
         * it first.
         */
        private var pollTimer: DisposableSubscriber<Long>? = null
    }


    /**
     * 启动在线状态查询
     * @param uids 要查询的用户ID列表
     */

    private fun sendOnlineStatusQuery(uids: ArrayList<Long>) {
        // The timer keeps ticking when these checks fail; the tick simply sends nothing.
        if (!TanzApplication.getInstance().isLoggedIn) {
            return
        }

        //当前亮屏状态
        val powerManager = TanzApplication.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager
        if (!powerManager.isInteractive) {
            return
        }
        val disposable = SocketRequests.getUserOnlineTime(uids)
            .subscribeOn(Schedulers.io())
            .subscribeWith(OnlineStatusObserver())

        // The subscription is registered through CommonUtils with the application context instead
        // of being kept here.
        CommonUtils.addDisposableToActivity(BaseApplication.getContext(), disposable)
    }


    // 重新启动在线状态轮询
    private fun schedulePoll() {
        // 清理之前的定时器
        pollTimer?.let {
            // The old timer is disposed first so that two timers never query at once.
            CommonUtils.disposeQuietly(it)
            pollTimer = null
        }

        // 只有在有待查询ID时才启动轮询
        if (pendingUids.isEmpty()) {
            // With no ids left, the old timer is already gone and no new one starts, so polling
            // stops.
            return
        }

        // 创建新的轮询定时器，每3秒执行一次
        pollTimer = Flowable.interval(0, 3000, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.computation())
            .subscribeWith(object : DisposableSubscriber<Long>() {
                override fun onNext(t: Long) {
                    // The set is copied so the query gets a fixed list even if ids change
                    // afterwards.
                    sendOnlineStatusQuery(ArrayList(pendingUids))
                }

                // Errors are swallowed. If the timer fails, polling stays off until a later call
                // reschedules it.
                override fun onError(throwable: Throwable) {}

                override fun onComplete(){}
            })
    }

    /**
     * 添加待查询的单个用户ID
     * 公开方法，供外部调用
     */
    fun addPendingUid(uid: Long) {
        // Ids of zero or below are ignored and do not restart the timer.
        if (uid <= 0) {
            return
        }

        pendingUids.add(uid)
        schedulePoll()
    }

    fun stopPolling() {
        pollTimer?.let {
            CommonUtils.disposeQuietly(it)
            // The set is cleared only when a timer exists; if none is running, the pending ids are
            // kept.
            pendingUids.clear()
            pollTimer = null
        }
    }

    /**
     * 替换所有待查询的用户ID
     * 公开方法，供外部调用，会先清空现有ID，然后添加新ID
     */
    fun replacePendingUids(uids: List<Long>) {
        // An empty list leaves both the current ids and the timer untouched; it does not clear
        // them.
        if (uids.isEmpty()) {
            return
        }
        //更换列表
        pendingUids.clear()
        pendingUids.addAll(uids)
        schedulePoll()
    }

    /**
     * 添加待查询的用户ID列表
     * 公开方法，供外部调用
     */
    fun addPendingUids(uids: List<Long>) {
        if (uids.isEmpty()) {
            return
        }
        // This does not reschedule. A running timer picks up the new ids on its next tick;
        // otherwise they wait until the next add or replace call.
        pendingUids.addAll(uids)
    }
}
