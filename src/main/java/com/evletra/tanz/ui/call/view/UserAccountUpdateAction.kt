/*
 * Forwards each updated UserAccount straight to PhoneCallView.applyUserAccount and keeps no state
 * of its own.
 */
package com.evletra.tanz.ui.call.view

import com.evletra.tanz.data.UserAccount

internal class UserAccountUpdateAction(
    private val view: PhoneCallView
) : (UserAccount) -> Unit {
    override fun invoke(info: UserAccount) {
        view.applyUserAccount(info)
    }

}
