/*
 * On invocation, hooks panel's account-apply listener to PhoneCallView.applyUserAccount; the
 * BasePanel argument is ignored.
 */
package com.evletra.tanz.ui.call.view

import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.ui.call.CallRecordPanel

internal class CallSelectAction(
    private val panel: CallRecordPanel,
    private val view: PhoneCallView
) : (BasePanel) -> Unit {
    override fun invoke(p1: BasePanel) {
        panel.setOnUserAccountApply(UserAccountApplyAction(view))
    }

}
