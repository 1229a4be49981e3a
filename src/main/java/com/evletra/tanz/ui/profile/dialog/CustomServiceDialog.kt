/*
 * The customer-service dialog opened from the "me" page and the chat list: it shows the signed-in
 * user's VIP state and coin balance (what support asks about first), a contact button (share the
 * account info, or open the contact chat, whichever the caller set), the FAQ / AI help entry and
 * a cancel row. Each button runs the caller's listener; the caller closes the dialog.
 */
package com.evletra.tanz.ui.profile.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import app.databinding.CustomServiceDialogBinding
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import util.DialogUtil

class CustomServiceDialog(context: Context?) : Dialog(context!!) {

    private val binding = CustomServiceDialogBinding.inflate(layoutInflater)

    private var closeListener: (() -> Unit)? = null
    private var shareListener: (() -> Unit)? = null
    private var whatsAppListener: (() -> Unit)? = null
    private var aiHelpListener: (() -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding.tipsTitle.text = context!!.getString(R.string.tanz_string_customer_service)
        val user = TanzApplication.getAppInstance()?.currentUser
        if (user != null && user.uid > 0) {
            binding.vipDesc.text = if (user.isVip)
                context.getString(R.string.tanz_string_vip_active)
            else context.getString(R.string.tanz_string_get_vip)
            binding.coinsDesc.text = context.getString(R.string.tanz_string_my_balance) + ": " +
                    DialogUtil.formatMoney(user.balance)
        }
        binding.cancelView.setOnClickListener { closeListener?.invoke() ?: dismiss() }
        binding.cancelLayout.setOnClickListener { closeListener?.invoke() ?: dismiss() }
        binding.contactUs.setOnClickListener {
            val listener = shareListener ?: whatsAppListener
            listener?.invoke()
        }
        binding.faqView.setOnClickListener { aiHelpListener?.invoke() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    fun setOnCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    fun setOnShareListener(listener: () -> Unit) {
        shareListener = listener
    }

    fun setOnWhatsAppListener(listener: () -> Unit) {
        whatsAppListener = listener
    }

    fun setOnAiHelpListener(listener: () -> Unit) {
        aiHelpListener = listener
    }
}
