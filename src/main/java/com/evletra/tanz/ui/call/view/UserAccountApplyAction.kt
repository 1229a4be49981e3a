/*
 * Passes each applied UserAccount directly to PhoneCallView.applyUserAccount; it holds no state.
 */
package com.evletra.tanz.ui.call.view

import com.evletra.tanz.data.UserAccount

internal class UserAccountApplyAction(
    private val view: PhoneCallView
) : (UserAccount) -> Unit {
    override fun invoke(info: UserAccount) {
        view.applyUserAccount(info)
    }

}
