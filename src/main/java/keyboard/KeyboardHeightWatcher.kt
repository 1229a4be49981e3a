/*
 * Watches an activity's window for the soft keyboard: on each layout change it compares the
 * window's visible frame with the decor view and reports the keyboard height (0 when hidden)
 * together with the raw bottom offset, only when the height changes. start() begins, close() ends.
 */
package keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

class KeyboardHeightWatcher(private val activity: Activity) {
    private var listener: ((height: Int, offset: Int) -> Unit)? = null
    private var lastHeight = -1
    private var started = false
    private val rect = Rect()
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { check() }

    fun setOnHeightChangedListener(listener: (height: Int, offset: Int) -> Unit) {
        this.listener = listener
    }

    fun start() {
        if (started) return
        started = true
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun close() {
        if (!started) return
        started = false
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun check() {
        val decor = activity.window.decorView
        decor.getWindowVisibleDisplayFrame(rect)
        val rootHeight = decor.rootView.height
        if (rootHeight <= 0) return
        val offset = (rootHeight - rect.bottom).coerceAtLeast(0)
        // Less than 15% of the window is a navigation bar, not a keyboard.
        val height = if (offset > rootHeight * 0.15) offset else 0
        if (height != lastHeight) {
            lastHeight = height
            listener?.invoke(height, offset)
        }
    }
}
