/*
 * Files push notifications under numbered category keys and acts on them. On arrival,
 * onNotificationReceived matches the payload's url against known app URLs and stores the Android
 * notification id in AppPreferences under a key. On a tap, onNotificationOpened passes the URL on
 * to handleClickPush, which opens TanzMainActivity with the same category number.
 * cancelNotifications rebuilds a key, removes the notifications stored under it through OneSignal
 * and then clears it. The numbers 1 to 5 must agree across all three methods.
 */
package com.evletra.tanz.push

import android.text.TextUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.TanzMainActivity
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.AppUrls
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import org.json.JSONException
import common.DefaultObserver
import util.Logger
import util.getUrlParam
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 推送通知相关
 */
class PushHandler {
    companion object {
        /**
         * 处理推送来时自定义消息
         */
        @Throws(JSONException::class)
        fun onNotificationReceived(notification: OSNotification) {
            val extKvMap = HashMap<String, String>()
            var url: String? = null
            val additionalData = notification.additionalData
            if (additionalData != null) {
                // getString throws JSONException when the payload has no url key. The method
                // declares it rather than catching it, so such a payload stops here before any id
                // is stored.
                url = additionalData.getString("url")

                url?.let {
                    url ->
                    val idStr = "c"

                    var group: String? = ""
                    var speechId: String? = ""

                    // The first match wins and every URL gets a key: a chat URL with c=42 is filed
                    // under "2_42", one without c under "1", and an unmatched URL under "0".
                    when {
                        matchesUrl(url, AppUrls.CHAT_URL()) -> {
                            group = url.getUrlParam(idStr)
                            speechId = url.getUrlParam("s")
                            if (TextUtils.isEmpty(group)) {
                                AppPreferences.addPushNotificationId(notification.androidNotificationId, "1")
                            } else {
                                AppPreferences.addPushNotificationId(notification.androidNotificationId, "2_$group")
                            }
                        }
                        matchesUrl(url, AppUrls.ANCHOR_ONLINE_URL()) -> {
                            AppPreferences.addPushNotificationId(notification.androidNotificationId, "3")
                        }
                        matchesUrl(url, AppUrls.SYS_MSG_URL()) -> {
                            AppPreferences.addPushNotificationId(notification.androidNotificationId,"4")
                        }
                        matchesUrl(url, AppUrls.FREE_CARD_URL()) -> {
                            AppPreferences.addPushNotificationId(notification.androidNotificationId,"5")
                        }
                        else -> {
                            AppPreferences.addPushNotificationId(notification.androidNotificationId, "0")
                        }
                    }

                    if (!TextUtils.isEmpty(speechId)) {
                        extKvMap.put("speechId", speechId!!)
                        Logger.log("speech is received id=$speechId")
                    }
                    if (!TextUtils.isEmpty(group)) {
                        extKvMap["chatboxId"] = group!!
                    }
                    extKvMap["url"] = url
                }

            }
            val title = notification.title
            // Without a title, the body text is used instead.
            if (!title.isNullOrEmpty()) {
                extKvMap["title"] = notification.title
            } else if (!notification.body.isNullOrEmpty()) {
                extKvMap["title"] = notification.body
            }

        }

        /**
         * This is a case-insensitive substring test, so extra query parameters or a longer path in
         * the push URL still match.
         */
        fun matchesUrl(urlPush: String, urlAim: String): Boolean {
            return urlPush.contains(urlAim, true)
        }

        /**
         * 处理推送通知的点击事件
         * @param url 需要处理的url
         * @param title 通知标题，可以为null
         */
        fun onNotificationOpened(url: String?, title: String?) {
            // Taps are ignored while nobody is logged in, or when the URL is null or empty.
            if (!TanzApplication.getAppInstance().isLoggedIn()) {
                return
            }
            if (url.isNullOrEmpty()) {
                return
            }

            // handleClickPush is not called inline. It runs inside the doOnComplete lambda on this
            // chain, which is given 1000 milliseconds and subscribed with a DefaultObserver.
            Observable.empty<Any>().delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { handleClickPush(url, title) }
                .subscribe(DefaultObserver())
        }


        private fun handleClickPush(pushUrl: String?, pushTitle: String?) {
            val extKvMap = HashMap<String, String>()

            var url: String? = null
            if (pushUrl != null) {
                url = pushUrl
                var group: String? = ""
                var speechId: String? = ""

                // These are the same URL tests, in the same order, as in onNotificationReceived,
                // so a tap opens the screen whose number matches the key its id was stored under.
                // An unmatched URL launches nothing.
                when {
                    matchesUrl(url, AppUrls.CHAT_URL()) -> {
                        val idStr = "c"
                        group = url.getUrlParam(idStr)
                        speechId = url.getUrlParam("s")

                        if (TextUtils.isEmpty(group)) {
                            TanzMainActivity.launch(1)
                        } else {
                            // The group must parse as a Long. For example, c=abc makes parseLong
                            // throw; the exception is swallowed and no screen is opened for that
                            // tap.
                            try {
                                val chatBoxId = java.lang.Long.parseLong(group)
                                TanzMainActivity.launch(2, chatBoxId)
                            } catch (e: Exception) {
                                // id不是数字时忽略
                            }

                        }
                    }
                    matchesUrl(url, AppUrls.ANCHOR_ONLINE_URL()) -> {
                        TanzMainActivity.launch(3)
                    }
                    matchesUrl(url, AppUrls.SYS_MSG_URL()) -> {
                        TanzMainActivity.launch(4)
                    }
                    matchesUrl(url, AppUrls.FREE_CARD_URL()) -> {
                        TanzMainActivity.launch(5)
                    }
                }

                if (!TextUtils.isEmpty(speechId)) {
                    extKvMap.put("speechId", speechId!!)
                    Logger.log("speech is click id=$speechId")
                }
                if (!TextUtils.isEmpty(group)) {
                    extKvMap["chatboxId"] = group!!
                }
            }

            extKvMap["url"] = url ?: ""
            extKvMap["title"] = pushTitle ?: ""
        }

        /**
         * Builds the same key that onNotificationReceived wrote: type 2 with param 42 gives
         * "2_42", while any other type gives just the number and ignores param.
         */
        fun cancelNotifications(type: Int, param: Long = 0) {
            val typeKey = if (type == 2) {
                "${type}_${param}"
            } else {
                "$type"
            }
            var notificationIds = AppPreferences.getPushNotificationIds(typeKey)
            if (TextUtils.isEmpty(notificationIds)) {
                return
            }
            // The stored value is a comma-separated id list. Entries that do not parse as Int are
            // skipped without stopping the rest.
            notificationIds.split(",").forEach {
                try {
                    val id = it.toInt()
                    OneSignal.removeNotification(id)
                } catch (e: java.lang.Exception) {
                    // 非法的通知id忽略
                }
            }
            // The key is cleared after removal, so a second call with the same type finds nothing
            // until new notifications are recorded.
            if (type == 2) {
                AppPreferences.clearPushNotificationIds("${type}_${param}")
            } else {
                AppPreferences.clearPushNotificationIds("$type")
            }
        }


    }
}
