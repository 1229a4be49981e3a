/*
 * Builds and posts the incoming-call alert used while the app is in the background. Also cancels
 * notifications, checks whether they are enabled, opens the system notification settings and
 * recognizes call activities by class name. showBackgroundCallNotification cancels any earlier
 * alert with the same id and makes sure the high-importance call channel exists. It then posts a
 * notification that reopens TanzMainActivity in a fresh task. The channel is registered at most
 * once per process, tracked by channelCreated.
 */
package com.evletra.tanz.base

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evletra.base.BaseApplication
import com.evletra.tanz.R
import com.evletra.tanz.TanzMainActivity
import com.evletra.tanz.ui.call.CallNotifyManager
import com.evletra.tanz.ui.call.TanzPhoneCallNotifyActivity
import com.evletra.tanz.ui.promotion.TanzPromotionalCallActivity

class NotificationHelper {
    companion object {
        /**
         * Once createNotificationChannel has run, this stays true for the life of the process, so
         * later ensureChannel calls do nothing.
         */
        private var channelCreated = false

        /**
         * Matched by exact fully qualified class name in isCallActivity.
         */
        private val callActivityNames = hashSetOf<String>(
            TanzPhoneCallNotifyActivity::class.java.name,
            TanzPromotionalCallActivity::class.java.name,
        )

        private fun ensureChannel(context: Context) {
            if (!channelCreated) {
                val applicationName = context.getString(R.string.app_name)
                createNotificationChannel(context, applicationName, applicationName)
            }
        }

        // 创建来电通知渠道
        private fun createNotificationChannel(context: Context, channelName: CharSequence, description: String) {
            var urgencyNotificationChannel: NotificationChannel?
            // Set before the SDK check, so it also becomes true on devices below Android O, where
            // no channel is created.
            channelCreated = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                // This channel id must match the one passed to NotificationCompat.Builder in
                // showBackgroundCallNotification. Otherwise, on Android O and later, the
                // notification is posted to a channel that does not exist.
                urgencyNotificationChannel = NotificationChannel("NotificationChannelCallIn", channelName, importance)
                urgencyNotificationChannel.run {
                    val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                    // The sound is the raw call-in resource, addressed by package name and
                    // resource id, played with signalling usage attributes.
                    setSound(Uri.parse("android.resource://${context.packageName}/${R.raw.tanz_call_in_notify}"), audioAttributes)
                    this.description = description
                    enableLights(true)
                    lightColor = Color.GREEN
                    enableVibration(true)
                }

                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                val notificationManager: NotificationManager = context.getSystemService(NotificationManager::class.java)!!
                notificationManager.createNotificationChannel(urgencyNotificationChannel)
            }
        }

        fun areNotificationsEnabled(): Boolean {
            return NotificationManagerCompat.from(BaseApplication.getAppContext()).areNotificationsEnabled()
        }

        @JvmStatic
        fun cancelNotification(context: Context, id: Int) {
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.cancel(id)
        }

        fun openNotificationSettings(context: Context) {
            // First tries the per-app notification settings screen, passing the package and uid
            // both as platform extras and as "app_package"/"app_uid". If starting that screen
            // throws, it opens the app details screen instead.
            try {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
                context.startActivity(intent)

            } catch (e: Exception) {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
            }
        }

        /** True while the background call notification (id 10001) is posted. */
        @JvmStatic
        fun isCallNotificationShown(): Boolean {
            val manager = BaseApplication.getContext().getSystemService(NotificationManager::class.java) ?: return false
            return manager.activeNotifications.any { it.id == CallNotifyManager.CALL_NOTIFICATION_ID }
        }

        @JvmStatic
        fun isCallActivity(className: String): Boolean {
            return callActivityNames.contains(className)
        }

        @JvmStatic
        fun showBackgroundCallNotification(context: Context) {
            Log.d("TanzNotification", "showAppInBackgroundCallInNotification")

            // Id 10001 is cancelled first so that an earlier call alert is replaced and the new
            // one alerts again; notify below reuses the same id.
            cancelNotification(context, CallNotifyManager.CALL_NOTIFICATION_ID)
            ensureChannel(context)

            val intent = Intent(context, TanzMainActivity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK clears the existing task, so a tap starts the
                // main activity in a fresh one.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it on
            // each call.
            val activity = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
            )

            val builder = NotificationCompat.Builder(context, "NotificationChannelCallIn").apply {
                setSmallIcon(R.mipmap.ic_launcher)
                setContentTitle(context.getString(R.string.app_name))
                setContentText(context.getString(R.string.tanz_string_someone_is_calling))
                // Priority, sound and vibration set here only take effect below Android O; from O
                // on, the channel's settings apply.
                priority = NotificationCompat.PRIORITY_HIGH
                setSound(Uri.parse("android.resource://${context.packageName}/${R.raw.tanz_call_in_notify}"))
                // Values alternate off and on durations in milliseconds, starting with the delay
                // before the first vibration.
                setVibrate(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
                setContentIntent(activity)
                // The notification is removed when the user taps it.
                setAutoCancel(true)
            }

            with(NotificationManagerCompat.from(context)) {
                notify(CallNotifyManager.CALL_NOTIFICATION_ID, builder.build())
            }
        }
    }
}
