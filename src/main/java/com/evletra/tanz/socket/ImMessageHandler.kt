/*
 * Routes sync socket messages and throttles sync requests per type. onMessage handles type 701
 * notifies inline and hands type 700 messages to one background thread, which passes them to
 * SyncManager in order. scheduleSync allows one request per type every 2000 ms and defers early
 * calls through a main-thread Handler whose callback calls requestSync.
 */
package com.evletra.tanz.socket

import android.os.Handler
import android.os.Looper
import com.auvchat.proto.base.AuvMessage
import com.auvchat.proto.im.AuvSync
import util.Logger
import java.util.concurrent.Executors

/**
 * IM消息处理(SyncNotify、Sync等)
 */
class ImMessageHandler {
    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImMessageHandler() }
        @JvmStatic
        fun getInstance(): ImMessageHandler {
            return lazyInstance.value
        }

        private const val TAG = "ImMessageHandler"
    }

    /**
     * 单线程化的调度， 保证消息的顺序性
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * sync相关
     */
    private val msgHandler: Handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        try {

            // sync消息的what为100 + SyncType.ordinal
            if (msg.what >= 100) {
                val type = msg.obj
                if (type is AuvSync.SyncType) {
                    requestSync(type)
                }
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }
        true
    })

    private fun dispatchAsync(message: AuvMessage.Message) {
        executor.execute {
            processMessageTask(message)
        }
    }

    private fun processMessageTask(message: AuvMessage.Message) {
        SyncManager.handleSyncMessage(message)
    }

    private fun handleSyncNotify(message: AuvMessage.Message) {
        try {
            val syncNotify = message.messageObject.unpack(AuvSync.SyncNotify::class.java)
            val types = syncNotify.types

            Logger.logWithTag(TAG, "handleSyncNotifyMessage:${types}")

            // Bit 2 asks for a CHATBOX sync and bit 4 for a SNAP sync. A types value of 6
            // schedules both, and other bits are ignored.
            if ((types and 2) == 2) {
                scheduleSync(AuvSync.SyncType.CHATBOX)
            }
            if ((types and 4) == 4) {
                scheduleSync(AuvSync.SyncType.SNAP)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun requestSync(type: AuvSync.SyncType) {
        // The time is recorded here, before the request runs, so any scheduleSync within the next
        // 2000 ms takes the delayed path.
        SyncManager.setSyncTime(type, System.currentTimeMillis())

        executor.execute {
            sendSyncRequest(type)
        }
    }

    private fun sendSyncRequest(type: AuvSync.SyncType) {
        Logger.logWithTag(TAG, "sendRequestSync:${type}")
        SyncManager.resetSyncState(type)
    }

    fun scheduleSync(syncType: AuvSync.SyncType) {
        val lastSyncTime = SyncManager.getSyncTime(syncType, 0)
        // Example: a last sync at 10000 and now at 10500 gives 1500, so the request is posted 1500
        // ms later. At 12000 or later the result is zero or less and the sync runs at once.
        var nextTimeSpan = lastSyncTime + 2000L - System.currentTimeMillis()
        if (nextTimeSpan <= 0) {
            requestSync(syncType)
        } else {
            //时长过长的话重置为预设的时间
            if (nextTimeSpan > 2000L) {
                nextTimeSpan = 2000L
            }
            val msgType = 100 + syncType.ordinal
            val msg = msgHandler.obtainMessage(msgType, syncType)

            // Any pending message of this type is removed first, which keeps at most one delayed
            // sync per type, so repeated notifies collapse into one request.
            msgHandler.removeMessages(msgType)
            msgHandler.sendMessageDelayed(msg, nextTimeSpan)
        }
    }

    fun onMessage(message: AuvMessage.Message) {
        when (message.messageType) {
            701 -> {
                handleSyncNotify(message)
            }
            700 -> {
                dispatchAsync(message)
            }
        }
    }

}
