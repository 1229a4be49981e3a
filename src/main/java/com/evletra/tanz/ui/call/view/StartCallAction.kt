/*
 * Sets the shared chatCall to status 3 with deduction_time 1, refreshes the view, starts video
 * chat, then requests view.user's account.
 */
package com.evletra.tanz.ui.call.view

import com.evletra.tanz.data.ChatCall

internal class StartCallAction(
    private val view: PhoneCallView
) : () -> Unit {
    override fun invoke() {
        with(view.chatCall) {
            deduction_time = 1
            status = ChatCall.STATUS_CONFIRMED
        }
        view.refreshStatus()
        view.onStartVideoChat()
        view.requestUserAccount(view.user.uid)
    }
}
