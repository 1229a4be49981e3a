/*
 * On invocation, points panel's account-update listener at PhoneCallView.applyUserAccount; the
 * BasePanel argument is ignored.
 */
package com.evletra.tanz.ui.call.view

import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.ui.promotion.PromotionPanel

internal class PromotionSelectAction(
    private val panel: PromotionPanel,
    private val view: PhoneCallView
) : (BasePanel) -> Unit {
    override fun invoke(p1: BasePanel) {
        panel.setOnUserAccountUpdate(UserAccountUpdateAction(view))
    }

}
