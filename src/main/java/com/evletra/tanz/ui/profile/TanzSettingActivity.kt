/*
 * Settings of the signed-in account, opened from the "me" page: chat price, block list and bills
 * open their screens; "Log out" asks first, then logs out (TanzApplication.logout) and returns to
 * the login screen.
 */
package com.evletra.tanz.ui.profile

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import dialog.ConfirmDialog

class TanzSettingActivity : TanzActivity() {

    /**
     * Kept so a second tap closes the earlier dialog before a new one opens, and so onDestroy can
     * close a dialog still showing.
     */
    private var logoutDialog: ConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frame = ScreenFrame(this, R.string.tanz_string_setting)
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        frame.body.addView(list)

        // None of these rows shows a value, so the TextViews addRow returns are not kept.
        frame.addRow(list, R.string.tanz_string_chat_price) {
            startActivity(Intent(this, TanzMyChatPriceActivity::class.java))
        }
        frame.addRow(list, R.string.tanz_string_block_list) { TanzBlockListActivity.start(this) }
        frame.addRow(list, R.string.tanz_string_bills) { TransactionsActivity.start(this) }

        val logout = Button(this)
        logout.setText(R.string.tanz_string_logout)
        logout.setTextColor(Color.RED)
        logout.setOnClickListener { confirmLogout() }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(frame.dp(16), frame.dp(32), frame.dp(16), frame.dp(16))
        list.addView(logout, params)
        setContentView(frame.root)
    }

    private fun confirmLogout() {
        logoutDialog?.dismiss()
        val dialog = ConfirmDialog(this)
        dialog.setMessage(getString(R.string.tanz_string_logout_confirm))
        dialog.setConfirmText(getString(R.string.tanz_string_logout))
        // The order here is: close the dialog, log out, open the login screen, then finish this
        // screen.
        dialog.setOnConfirmListener {
            dialog.dismiss()
            TanzApplication.getInstance().logout()
            AppNavigator.restartToLogin(this)
            finish()
        }
        logoutDialog = dialog
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the dialog here keeps it from outliving the activity's window.
        logoutDialog?.dismiss()
        logoutDialog = null
    }
}
