/*
 * Base of the main screen's small dialogs: a white rounded card in the middle of the screen,
 * filled from top to bottom by the subclass with an optional icon, a title, message lines, other
 * views and buttons. Touching outside does not close it; the buttons do.
 */
package com.evletra.tanz.ui.home.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evletra.tanz.R

/**
 * Subclasses fill the card from their own init blocks, which run after this one, so the card is
 * already the content view when they add to it; each add* call appends below the previous one, so
 * call order is on-screen order.
 */
abstract class HomeCardDialog(context: Context) : Dialog(context) {

    /**
     * The single vertical container set as the dialog's content; every add* method appends its
     * view here.
     */
    protected val card: LinearLayout = LinearLayout(context)

    init {
        // This must come before setContentView, since Android refuses window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        card.orientation = LinearLayout.VERTICAL
        card.gravity = Gravity.CENTER_HORIZONTAL
        card.setPadding(dp(20f), dp(24f), dp(20f), dp(20f))
        // The card draws its own white rounded background; the window background is made
        // transparent below so these corners are not hidden by a square frame.
        card.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dp(16f).toFloat()
        }
        setContentView(card)
        setCanceledOnTouchOutside(false)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The card is 80% of the screen width, e.g. 864 px on a 1080 px wide screen; height
            // follows the content.
            val width = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 22 dp at density 2.625 is 57.75,
     * which gives 58 rather than 57.
     */
    protected fun dp(value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    protected fun addIcon(resId: Int, sizeDp: Float = 56f): ImageView {
        val icon = ImageView(context)
        icon.setImageResource(resId)
        // A square icon sizeDp on each side, with a 12 dp gap before the next view.
        card.addView(icon, LinearLayout.LayoutParams(dp(sizeDp), dp(sizeDp)).apply { bottomMargin = dp(12f) })
        return icon
    }

    protected fun addTitle(text: CharSequence): TextView {
        val title = addText(text, 18f, ContextCompat.getColor(context, R.color.tanz_color_1A1A1A))
        // Passing the current typeface keeps its family and only adds bold.
        title.setTypeface(title.typeface, Typeface.BOLD)
        return title
    }

    protected fun addMessage(text: CharSequence): TextView =
        addText(text, 14f, ContextCompat.getColor(context, R.color.tanz_color_B7B7B7))

    /**
     * Shared by title and message: a centred full-width line with 8 dp below it; TextView reads
     * sizeSp as sp.
     */
    protected fun addText(text: CharSequence, sizeSp: Float, color: Int): TextView {
        val view = TextView(context)
        view.text = text
        view.textSize = sizeSp
        view.setTextColor(color)
        view.gravity = Gravity.CENTER
        card.addView(view, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { bottomMargin = dp(8f) })
        return view
    }

    /**
     * Wraps its content and relies on the card's horizontal centring, unlike the full-width text
     * and buttons.
     */
    protected fun addBlock(view: View) {
        card.addView(view, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { bottomMargin = dp(8f) })
    }

    /**
     * A full-width button; the primary one is filled with the accent colour, the other is a
     * plain grey text.
     */
    protected fun addButton(text: CharSequence, primary: Boolean = true, onClick: (View) -> Unit): TextView {
        val button = TextView(context)
        button.text = text
        button.textSize = 16f
        button.gravity = Gravity.CENTER
        button.setPadding(0, dp(10f), 0, dp(10f))
        if (primary) {
            button.setTextColor(Color.WHITE)
            button.background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.tanz_color_FF4E4E))
                cornerRadius = dp(22f).toFloat()
            }
        } else {
            button.setTextColor(ContextCompat.getColor(context, R.color.tanz_color_B7B7B7))
        }
        // The clicked view is passed on to onClick.
        button.setOnClickListener { onClick(it) }
        // Buttons take their 8 dp gap above them, while the other views take it below, so
        // consecutive buttons end up 8 dp apart.
        card.addView(button, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(8f) })
        // The button is returned so a subclass can later change its text or enabled state.
        return button
    }
}
