/*
 * Body of the first-charge panel: the offer's title, the time left until the offer ends (ticking
 * once a second, "HH:MM:SS") and a Recharge button whose tap goes to onChargeClick. bind starts
 * the count-down, stop ends it; it also stops when the view leaves the window.
 */
package com.evletra.tanz.ui.lottery

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evletra.tanz.R
import com.evletra.tanz.data.OperationalActivityVo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Built entirely in code; the owner calls bind to show an offer, and stop or detaching ends the
 * one-second ticker that refreshes the time left.
 */
class FirstChargeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleText = TextView(context)
    private val countDownText = TextView(context)
    private val chargeButton = TextView(context)
    /**
     * The running one-second subscription, or null when no count-down is active.
     */
    private var ticker: Disposable? = null
    /**
     * Absolute end of the offer in wall-clock milliseconds; 0 or less means no time is shown.
     */
    private var endTime = 0L

    /**
     * Set by the owner; while null, a tap on the button does nothing.
     */
    var onChargeClick: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val density = resources.displayMetrics.density
        // 20 dp truncated to pixels, e.g. 55 px at density 2.75; the button uses twice this on its
        // sides.
        val pad = (20 * density).toInt()
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 16 * density
        }
        titleText.textSize = 18f
        titleText.setTypeface(titleText.typeface, Typeface.BOLD)
        titleText.setTextColor(ContextCompat.getColor(context, R.color.tanz_color_1A1A1A))
        titleText.gravity = Gravity.CENTER
        addView(titleText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        countDownText.textSize = 14f
        countDownText.setTextColor(ContextCompat.getColor(context, R.color.tanz_color_FF4E4E))
        addView(countDownText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = (8 * density).toInt()
        })

        chargeButton.text = context.getString(R.string.tanz_string_home_recharge)
        chargeButton.textSize = 16f
        chargeButton.gravity = Gravity.CENTER
        chargeButton.setTextColor(Color.WHITE)
        chargeButton.setPadding(pad * 2, (10 * density).toInt(), pad * 2, (10 * density).toInt())
        chargeButton.background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.tanz_color_FF4E4E))
            cornerRadius = 22 * density
        }
        chargeButton.setOnClickListener { onChargeClick?.invoke() }
        addView(chargeButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = (16 * density).toInt()
        })
    }

    /**
     * Shows the offer and counts down to endTime (ms); an endTime of 0 or less shows no time.
     */
    fun bind(activity: OperationalActivityVo, endTime: Long) {
        // An offer without a title falls back to the generic first-charge text.
        titleText.text = if (TextUtils.isEmpty(activity.title))
            context.getString(R.string.tanz_string_home_first_charge) else activity.title
        this.endTime = endTime
        // Any earlier ticker is stopped first, so binding again never leaves two intervals
        // updating the same text.
        stop()
        // Updating once now shows the time at once instead of after the interval's first
        // one-second delay.
        updateCountDown()
        if (endTime > 0) {
            // interval emits on a background scheduler, so results are moved to the main thread
            // before the text view is touched.
            ticker = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateCountDown() }
        }
    }

    fun stop() {
        ticker?.dispose()
        ticker = null
    }

    private fun updateCountDown() {
        if (endTime <= 0) {
            countDownText.text = ""
            return
        }
        val left = endTime - System.currentTimeMillis()
        countDownText.text = formatLeft(left)
        // Once the end is reached the text stays at 00:00:00 and the ticker ends.
        if (left <= 0) stop()
    }

    override fun onDetachedFromWindow() {
        // Stops the ticker so it does not keep updating a view that is no longer shown.
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * "HH:MM:SS" for a time span in ms; negative spans show as 00:00:00.
         */
        @JvmStatic
        fun formatLeft(leftMs: Long): String {
            // Works in whole seconds: 3,725,400 ms is 3725 s, shown as 01:02:05; hours are not
            // wrapped, so 90,000 s shows as 25:00:00.
            val seconds = if (leftMs > 0) leftMs / 1000 else 0
            return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        }
    }
}
