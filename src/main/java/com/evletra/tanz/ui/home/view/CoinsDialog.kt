/*
 * Tells a returning user that a coin gift waits for them (old_user_reward/check). The claim button
 * runs the listener the main screen sets, which claims the reward; without one it just closes.
 */
package com.evletra.tanz.ui.home.view

import android.content.Context
import android.view.View
import com.evletra.tanz.R

class CoinsDialog(context: Context, val coins: Int) : HomeCardDialog(context) {

    private var confirmListener: ((View) -> Unit)? = null

    init {
        addIcon(R.drawable.tanz_drawable_ic_coin_24)
        addTitle(context.getString(R.string.tanz_string_home_coins_title))
        addMessage(context.getString(R.string.tanz_string_home_coins_desc, coins))
        addButton(context.getString(R.string.tanz_string_home_claim)) { view ->
            val listener = confirmListener
            if (listener != null) listener(view) else dismiss()
        }
    }

    fun setConfirmClickListener(listener: (View) -> Unit) {
        confirmListener = listener
    }
}
