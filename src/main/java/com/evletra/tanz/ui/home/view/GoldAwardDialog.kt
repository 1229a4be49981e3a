/*
 * Shows the old-user reward that was just granted (old_user_reward/get_reward): the coins added
 * and the balance after them. OK closes it.
 */
package com.evletra.tanz.ui.home.view

import android.content.Context
import com.evletra.tanz.R
import com.evletra.tanz.data.GoldAwardData

class GoldAwardDialog(context: Context, val data: GoldAwardData) : HomeCardDialog(context) {

    init {
        addIcon(R.drawable.tanz_drawable_ic_coin_24)
        addTitle(context.getString(R.string.tanz_string_home_award_title, data.reward_coins))
        addMessage(context.getString(R.string.tanz_string_home_award_balance, data.balance.toInt()))
        addButton(context.getString(R.string.tanz_string_ok)) { dismiss() }
    }
}
