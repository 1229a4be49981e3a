/*
 * Root layout of the chat page that notices the soft keyboard. After each layout pass it compares
 * the window's visible height with the height of the screen; a gap of more than a quarter of the
 * screen counts as an open keyboard of that height. The listener hears each change once.
 */
package com.evletra.tanz.base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

class KeyboardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var listener: ((isShow: Boolean, height: Int) -> Unit)? = null
    private var keyboardShown = false
    private var keyboardHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkKeyboard() }

    fun setOnKeyboardChangeListener(listener: ((isShow: Boolean, height: Int) -> Unit)?) {
        this.listener = listener
    }

    val isKeyboardShown: Boolean
        get() = keyboardShown

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    private fun checkKeyboard() {
        val frame = Rect()
        getWindowVisibleDisplayFrame(frame)
        val screenHeight = rootView.height
        if (screenHeight <= 0) return
        val gap = screenHeight - frame.bottom
        val shown = gap > screenHeight / 4
        val height = if (shown) gap else 0
        if (shown != keyboardShown || height != keyboardHeight) {
            keyboardShown = shown
            keyboardHeight = height
            listener?.invoke(shown, height)
        }
    }
}
