/*
 * Parcelable description of one payment method. Every field defaults to empty or zero, so any
 * subset can be set, and convertPrice builds the display text from currency and price.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import android.text.TextUtils
import kotlinx.parcelize.Parcelize
import util.DialogUtil

@SuppressLint("ParcelCreator")
@Parcelize
data class PayModePrice (var name: String = "",
                         var pay_mode: Int = 0,
                         var source_mode: Int = 0,
                         var price: Float = 0f,
                         var currency: String = "",
                         var icon: String = "",
                         var tips: String = ""): Parcelable {

    val convertPrice: String
    get() {
        // An empty currency or a price of exactly 0f yields "". For example, USD with 0f gives "".
        if (!TextUtils.isEmpty(currency) && price != 0f) {
            return currency + " " + DialogUtil.formatPrice(price)
        }
        return ""
    }
}
