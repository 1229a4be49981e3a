/*
 * Shown after a rewarded video paid out: the coins earned and how many rewarded videos are left
 * today. The close button runs the listener set by the screen, or just closes.
 */
package com.evletra.tanz.ui.home.view

import android.content.Context
import android.view.View
import com.evletra.tanz.R

class RewardDialog(context: Context, val coins: Int, val remainTimes: Int) : HomeCardDialog(context) {

    private var closeListener: ((View) -> Unit)? = null

    init {
        addIcon(R.drawable.tanz_drawable_ic_coin_24)
        addTitle(context.getString(R.string.tanz_string_home_reward_title, coins))
        addMessage(context.getString(R.string.tanz_string_home_reward_remain, remainTimes))
        addButton(context.getString(R.string.tanz_string_got_it)) { view ->
            val listener = closeListener
            if (listener != null) listener(view) else dismiss()
        }
    }

    fun setCloseClickListener(listener: (View) -> Unit) {
        closeListener = listener
    }
}
