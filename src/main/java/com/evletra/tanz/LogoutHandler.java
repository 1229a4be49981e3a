/*
 * Runs after the session has been cleared on logout: drops the caches that belong to the old user
 * (pay options, pending prompts and coupons) and removes the app's notifications.
 */
package com.evletra.tanz;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.evletra.tanz.base.TanzActivity;

public final class LogoutHandler {

    private LogoutHandler() {
    }

    public static void onLoggedOut(Context context) {
        TanzActivity.payOptions = null;
        TanzActivity.pendingPromptType = -1;
        TanzActivity.showCoupon = false;
        NotificationManagerCompat.from(context).cancelAll();
    }
}
