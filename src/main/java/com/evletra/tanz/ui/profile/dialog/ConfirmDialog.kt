/*
 * A small two-button confirmation dialog (message, confirm, cancel) on the common dialog layout.
 * Its message defaults to the gender confirmation of the fill-profile step, the screen that uses
 * it; setMessage replaces it. Each button runs its listener; a button without one just closes.
 */
package com.evletra.tanz.ui.profile.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.evletra.tanz.R
import databinding.DialogCommonBinding

class ConfirmDialog(context: Context?) : Dialog(context!!) {

    private val binding: DialogCommonBinding = DialogCommonBinding.inflate(layoutInflater)

    private var confirmListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding.titleView.text = context!!.getString(R.string.tanz_string_gender_confirm)
        binding.confirmButton.text = context.getString(R.string.tanz_string_confirm)
        binding.cancelButton.text = context.getString(R.string.tanz_string_cancel)
        binding.confirmButton.setOnClickListener {
            val listener = confirmListener
            if (listener == null) dismiss() else listener()
        }
        binding.cancelButton.setOnClickListener {
            val listener = cancelListener
            if (listener == null) dismiss() else listener()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    fun setMessage(message: CharSequence?): ConfirmDialog {
        binding.titleView.text = message ?: ""
        return this
    }

    fun setConfirmClickListener(listener: () -> Unit): ConfirmDialog {
        confirmListener = listener
        return this
    }

    fun setCancelClickListener(listener: () -> Unit): ConfirmDialog {
        cancelListener = listener
        return this
    }
}
