/*
 * The plain frame the profile area's code-built screens share (edit profile, settings, gifts
 * received, balance, VIP, block list): a white page with a top bar (back arrow, title) over a
 * body the screen fills, and the tappable label/value rows those screens list.
 */
package com.evletra.tanz.ui.profile

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

internal class ScreenFrame(private val activity: Activity, titleRes: Int) {

    val root = LinearLayout(activity)
    val titleView = TextView(activity)
    val body = FrameLayout(activity)

    init {
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val bar = FrameLayout(activity)
        bar.id = View.generateViewId()
        val back = ImageView(activity)
        back.setImageResource(android.R.drawable.ic_media_previous)
        back.setPadding(dp(12), dp(12), dp(12), dp(12))
        back.setOnClickListener { activity.onBackPressed() }
        bar.addView(back, FrameLayout.LayoutParams(dp(48), dp(48), Gravity.START or Gravity.CENTER_VERTICAL))
        titleView.setText(titleRes)
        titleView.textSize = 18f
        titleView.setTextColor(Color.BLACK)
        bar.addView(titleView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)))
        body.id = View.generateViewId()
        root.addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), activity.resources.displayMetrics
    ).toInt()

    /** A row with a label on the left and a value on the right; returns the value's view. */
    fun addRow(parent: LinearLayout, labelRes: Int, onClick: (() -> Unit)?): TextView {
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setPadding(dp(16), 0, dp(16), 0)
        row.minimumHeight = dp(52)
        val label = TextView(activity)
        label.setText(labelRes)
        label.textSize = 15f
        label.setTextColor(Color.BLACK)
        row.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val value = TextView(activity)
        value.textSize = 14f
        value.setTextColor(Color.GRAY)
        row.addView(value, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        if (onClick != null) {
            row.setOnClickListener { onClick() }
        }
        parent.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return value
    }
}
