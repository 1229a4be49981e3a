/*
 * An in-window banner for short notices from the server (an icon and a message). The host
 * activity decides where it goes through onAttach/onDetach; showTip attaches it at the top,
 * slides it in, and removes it again after a few seconds or on tap.
 */
package com.evletra.tanz.base

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.evletra.pictureservice.view.FCImageView
import image.ImageLoader

/**
 * Shows a temporary notice banner that the host activity places and removes through onAttach and
 * onDetach. The layout is built once in init. showTip replaces the text and loads or hides the
 * icon, then attaches and slides in only if the banner is not already up, and restarts the hide
 * timer. A tap or the timer calls hide, which cancels the timer and animation and hands the view
 * back through onDetach.
 */
class TipView(private val activity: Activity) : LinearLayout(activity) {

    var onAttach: ((View, ViewGroup.MarginLayoutParams) -> Unit)? = null
    var onDetach: ((View) -> Unit)? = null

    private val density = activity.resources.displayMetrics.density
    private val iconView = FCImageView(activity)
    private val messageView = TextView(activity)
    /**
     * Keeps onAttach and onDetach paired: a second showTip while the banner is visible skips
     * re-attaching and the slide-in.
     */
    private var attached = false
    private val hideRunnable = Runnable { hide() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = dp(12f)
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            setColor(0xE6222222.toInt())
            cornerRadius = dp(12f).toFloat()
        }
        addView(iconView, LayoutParams(dp(32f), dp(32f)).apply { marginEnd = dp(10f) })
        messageView.setTextColor(0xFFFFFFFF.toInt())
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(messageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        setOnClickListener { hide() }
    }

    fun showTip(iconUrl: String?, msg: String?) {
        if (activity.isFinishing) return
        messageView.text = msg
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.visibility = View.GONE
        } else {
            iconView.visibility = View.VISIBLE
            ImageLoader.load(iconUrl, iconView, dp(32f), dp(32f))
        }
        if (!attached) {
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.topMargin = dp(40f)
            lp.leftMargin = dp(12f)
            lp.rightMargin = dp(12f)
            onAttach?.invoke(this, lp)
            attached = true
            // The banner starts 120dp above its slot (at density 2, -240px) and slides to 0 in 250
            // ms.
            translationY = -dp(120f).toFloat()
            animate().translationY(0f).setDuration(250).start()
        }
        // Removing the old callback first makes each showTip restart the full SHOW_MS countdown,
        // so a newer tip gets its full 3 seconds.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, SHOW_MS)
    }

    fun hide() {
        removeCallbacks(hideRunnable)
        if (!attached) return
        attached = false
        // Stops a slide-in that is still running when the banner is hidden early.
        animate().cancel()
        onDetach?.invoke(this)
    }

    /**
     * Rounds to the nearest pixel: 12dp at density 2.625 is 31.5, plus 0.5 gives 32.
     */
    private fun dp(v: Float): Int = (v * density + 0.5f).toInt()

    companion object {
        const val SHOW_MS = 3000L
    }
}
