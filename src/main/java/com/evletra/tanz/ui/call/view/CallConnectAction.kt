/*
 * Reacts to connection changes. On connect it starts the video-buffering timer and, for aiv calls,
 * shows aivCallView. On disconnect it disposes that timer and hides the view.
 */
package com.evletra.tanz.ui.call.view

import android.view.View
import util.ViewUtils

internal class CallConnectAction(
    private val view: PhoneCallView
) : (Boolean) -> Unit {
    override fun invoke(connected: Boolean) {
        if (connected) {
            view.startVideoBufferingTimer()
            if (view.chatCall.aivCall()) {
                view.binding.aivCallView.visibility = View.VISIBLE
            }
        } else {
            ViewUtils.disposeTimer(view.videoBufferingTimer)
            // Cleared so that a later connect starts a fresh timer instead of holding the disposed
            // one.
            view.videoBufferingTimer = null
            if (view.chatCall.aivCall()) {
                view.binding.aivCallView.visibility = View.GONE
            }
        }
    }
}
