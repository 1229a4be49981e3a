/*
 * Shows the peer-hang-up overlay and a toast first, then calls forceHangup, so the notice appears
 * before the call is torn down.
 */
package com.evletra.tanz.ui.call.view

import android.view.View
import com.evletra.tanz.R
import util.DialogUtil

internal class PeerHangUpAction(
    private val view: PhoneCallView
) : () -> Unit {
    override fun invoke() {
        view.binding.peerHangUpView.visibility = View.VISIBLE
        DialogUtil.showToast(R.string.tanz_string_the_other_hang_up)
        view.forceHangup()
    }
}
