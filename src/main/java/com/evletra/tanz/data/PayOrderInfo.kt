/*
 * Parcelable order record that keeps the charged price and currency apart from a base price and
 * currency, with every field defaulting to zero or empty.
 */
package com.evletra.tanz.data

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PayOrderInfo(var id: Long = 0,
                        var uid: Long = 0,
                        var pay_mode: Int = 0,
                        var total_price: Float = 0f,
                        var pay_currency: String = "",
                        var base_total_price: Float = 0f,
                        var base_currency: String = "",
                        var account_type: Int = 0): Parcelable {

    companion object {

        /**
         * Compile-time constant 9, reachable without an instance. Nothing in this class compares a
         * field against it.
         */
        const val PAY_VIP_TYPE = 9
    }
}
