/*
 * One gift banner slot of the call screen: the sender's avatar and name, the gift's icon and name,
 * and "xN" for the quantity. show puts a gift in the slot; the slot stays busy for
 * ChatCallGift.DISPLAY_EFFECT_TIME, then hides and tells its listener it is idle so the call view
 * can show the next waiting gift. A repeat of the same gift from the same sender refreshes the
 * slot. While more gifts wait, a slot that has been up for MIN_DISPLAY_TIME may be taken over.
 */
package com.evletra.tanz.ui.call.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evletra.tanz.R
import com.evletra.tanz.data.ChatCallGift
import image.ImageLoader
import util.DensityUtils

class LiveGiftItemDisplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface Listener {
        /** The slot has hidden its gift and can take another. */
        fun onIdle()
    }

    private val avatarView = ImageView(context)
    private val textView = TextView(context)
    private val giftIconView = ImageView(context)
    private val quantityView = TextView(context)

    private var listener: Listener? = null
    private var current: ChatCallGift? = null
    /** When the current gift was put in the slot, 0 while idle. */
    private var shownAt = 0L
    /** True when more gifts were waiting at the last show, so the slot may be replaced early. */
    private var othersWaiting = false
    private val hideRunnable = Runnable { hide() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = DensityUtils.dp2px(context, 36f).toInt()
        addView(avatarView, LayoutParams(size, size))
        textView.setTextColor(Color.WHITE)
        textView.textSize = 12f
        textView.maxLines = 2
        textView.ellipsize = TextUtils.TruncateAt.END
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textParams.marginStart = DensityUtils.dp2px(context, 6f).toInt()
        addView(textView, textParams)
        addView(giftIconView, LayoutParams(size, size))
        quantityView.setTextColor(Color.YELLOW)
        quantityView.textSize = 18f
        addView(quantityView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        visibility = View.GONE
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** A gift is in the slot. */
    fun isBusy(): Boolean = current != null

    /**
     * The slot may give way to another gift: it is idle, or more gifts were waiting when this one
     * came and it has been up for at least MIN_DISPLAY_TIME.
     */
    fun isReplaceable(): Boolean {
        if (current == null) {
            return true
        }
        return othersWaiting && System.currentTimeMillis() - shownAt >= MIN_DISPLAY_TIME
    }

    /** The slot shows the same gift from the same sender. */
    fun isSameGift(gift: ChatCallGift): Boolean {
        val shown = current ?: return false
        return shown.from.uid == gift.from.uid && shown.gift.id == gift.gift.id
    }

    fun show(gift: ChatCallGift, hasMore: Boolean) {
        removeCallbacks(hideRunnable)
        current = gift
        shownAt = System.currentTimeMillis()
        othersWaiting = hasMore
        val size = DensityUtils.dp2px(context, 36f).toInt()
        ImageLoader.load(gift.from.avatar_url, avatarView, size, size)
        ImageLoader.load(gift.gift.icon, giftIconView, size, size)
        textView.text = "${gift.from.nick_name ?: ""}\n${gift.gift.name ?: ""}"
        quantityView.text = context.getString(R.string.tanz_string_x_count, gift.quantity)
        visibility = View.VISIBLE
        postDelayed(hideRunnable, ChatCallGift.DISPLAY_EFFECT_TIME)
    }

    private fun hide() {
        current = null
        shownAt = 0L
        othersWaiting = false
        visibility = View.GONE
        listener?.onIdle()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(hideRunnable)
    }

    companion object {
        /** How long a gift stays up at least before a waiting gift may replace it, in ms. */
        const val MIN_DISPLAY_TIME = 1000L
    }
}
