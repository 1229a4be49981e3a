/*
 * The promotional recharge popup every screen can open (TanzActivity.showPromotionPopup): the
 * popup coin offers from the pay options in a dialog. type tells where it was opened from (for
 * example 12 from the call screen, 14 for a low balance during a call) and goes with the purchase
 * as its fromType.
 */
package com.evletra.tanz.ui.promotion.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import com.evletra.tanz.R
import com.evletra.tanz.data.CoinChargeData
import com.evletra.tanz.ui.promotion.RechargeOffersView

class PromotionDialog(
    activity: Activity,
    popup: List<CoinChargeData>?,
    val type: Int
) : Dialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val offersView = RechargeOffersView(activity, type) { dismiss() }
        offersView.titleView.setText(R.string.tanz_string_your_yu_e_not_enough)
        offersView.setOffers(popup)
        setContentView(offersView)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(true)
    }
}
