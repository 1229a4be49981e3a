/*
 * One purchasable option (coins or VIP days): value units of unit for price in currency, the
 * Google Play product that sells it, a discount rate (1 = none) and a best-offer flag. The
 * convert/discount members build the texts the charge lists show.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import android.text.TextUtils
import kotlinx.parcelize.Parcelize
import util.DialogUtil
import kotlin.math.roundToInt

@SuppressLint("ParcelCreator")
@Parcelize
data class CoinChargeData(
    var id: Long = 0,
    var name: String = "",
    var tips: String = "",
    var google_prod_id: String = "",
    var account_type: Int = 0,
    var value: Float = 0f,
    var unit: String = "",
    var price: Float = 0f,
    var currency: String = "",
    var discount_rate: Float = 1f,
    var best_offer: Int = 0
) : Parcelable {

    /** currency and price, e.g. "USD 9.99"; empty without a currency or price. */
    val convertPrice: String
        get() {
            if (!TextUtils.isEmpty(currency) && price != 0f) {
                return currency + " " + DialogUtil.formatPrice(price)
            }
            return ""
        }

    /** The amount bought, without decimals when whole: 1200f gives "1200". */
    val convertHead: String
        get() = DialogUtil.formatMoney(value)

    val convertUnit: String
        get() = unit

    /** The saving in percent, e.g. a rate of 0.8 gives "20%". */
    val discountStr: String
        get() = ((1f - discount_rate) * 100).roundToInt().toString() + "%"

    fun isBestOffer(): Boolean = best_offer == 1

    /** A discount is shown for a rate strictly between 0 and 1. */
    fun showDiscount(): Boolean = discount_rate > 0f && discount_rate < 1f
}
