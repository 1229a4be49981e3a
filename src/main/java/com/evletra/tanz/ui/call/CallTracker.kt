/*
 * Follows the progress of an outgoing call for the call view: when ringing began, when it stopped
 * (answered, cancelled or timed out) and when the call ended. It logs how long the peer was rung
 * and keeps the last ring time, and stops the ring feedback once ringing is over.
 */
package com.evletra.tanz.ui.call

import com.evletra.base.BaseApplication
import util.Logger
import util.ViewUtils

object CallTracker {
    private const val TAG = "CallTracker"

    /** When the current ringing began, 0 while not ringing. */
    private var callingSince = 0L

    /** How long the last outgoing call rang before it stopped, in milliseconds. */
    @JvmStatic
    var lastRingMillis = 0L
        private set

    /** The caller's call rings at the peer; a second call while ringing keeps the first time. */
    @JvmStatic
    fun onCalling() {
        if (callingSince == 0L) {
            callingSince = System.currentTimeMillis()
            Logger.d(TAG, "onCalling")
        }
    }

    /** Ringing is over; repeated calls after the first do nothing. */
    @JvmStatic
    fun onStopCalling() {
        if (callingSince == 0L) {
            return
        }
        lastRingMillis = System.currentTimeMillis() - callingSince
        callingSince = 0L
        Logger.d(TAG, "onStopCalling rang ${lastRingMillis}ms")
        ViewUtils.onConnected(BaseApplication.getContext())
    }

    /** The call reached an end status. */
    @JvmStatic
    fun onEnd() {
        onStopCalling()
        Logger.d(TAG, "onEnd")
    }
}
