/*
 * One wallet account of the user: type 1 is the coin balance, 3 the earnings. amount is the
 * balance; formatAmount is its display text.
 */
package com.evletra.tanz.data

import util.DialogUtil

data class UserAccount(
    var id: Long = 0,
    var type: Int = 0,
    var amount: Float = 0f
) {
    val formatAmount: String
        get() = DialogUtil.formatMoney(amount)
}
