/*
 * The system notification of an incoming call (id 10001, posted by NotificationHelper while the
 * app is in the background). cancel removes it once the call is answered, declined or gone.
 */
package com.evletra.tanz.ui.call

import com.evletra.base.BaseApplication
import com.evletra.tanz.base.NotificationHelper

object CallNotifyManager {
    const val CALL_NOTIFICATION_ID = 10001

    @JvmStatic
    fun cancel() {
        NotificationHelper.cancelNotification(BaseApplication.getContext(), CALL_NOTIFICATION_ID)
    }
}
