/*
 * Starts a screen from any context: from an Activity it starts in that task, from any other
 * context (the application, a service) it adds FLAG_ACTIVITY_NEW_TASK, which Android requires
 * there.
 */
package com.evletra.tanz

import android.app.Activity
import android.content.Context
import android.content.Intent

object ActivityStarter {

    @JvmStatic
    fun start(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
