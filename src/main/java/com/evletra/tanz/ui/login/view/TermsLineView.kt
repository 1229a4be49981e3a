/*
 * The terms line under the login buttons: a check box and "I have read and agree to the Terms of
 * Service and Privacy Policy", each name a link to its page on the app's server. The login
 * buttons ask isAgreed() before they do anything; the box starts unticked.
 */
package com.evletra.tanz.ui.login.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.base.AppUrls

class TermsLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val checkBox: CheckBox = CheckBox(context)
    private val textView: TextView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        val text = SpannableStringBuilder()
        text.append(context.getString(R.string.tanz_string_agree_terms)).append(' ')
        appendLink(text, context.getString(R.string.tanz_string_terms_of_service), AppUrls.getBaseUrl() + "terms")
        text.append(' ').append(context.getString(R.string.tanz_string_and)).append(' ')
        appendLink(text, context.getString(R.string.tanz_string_privacy_policy), AppUrls.getBaseUrl() + "privacy")
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
        // A tap on the plain part of the line toggles the box like a tap on the box itself.
        setOnClickListener { checkBox.toggle() }
    }

    private fun appendLink(text: SpannableStringBuilder, label: String, url: String) {
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AppNavigator.openWebUrl(context, url)
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun isAgreed(): Boolean = checkBox.isChecked

    fun setAgreed(agreed: Boolean) {
        checkBox.isChecked = agreed
    }
}
