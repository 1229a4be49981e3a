/*
 * The community rules tip shown when the main screen opens. "Got it" clears its flag in
 * AppPreferences (read with getFlag(prefKey()), true while unset), so it shows until the user
 * has acknowledged it once.
 */
package com.evletra.tanz.ui.home.view

import android.content.Context
import com.evletra.tanz.R
import com.evletra.tanz.base.AppPreferences

class GreenTipDialog(context: Context) : HomeCardDialog(context) {

    init {
        setCancelable(false)
        addTitle(context.getString(R.string.tanz_string_home_green_title))
        addMessage(context.getString(R.string.tanz_string_home_green_desc))
        addButton(context.getString(R.string.tanz_string_got_it)) {
            AppPreferences.setFlag(prefKey(), false)
            dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun prefKey(): String = "tanz_green_tip_show"
    }
}
