/*
 * A popup panel over the current screen: a dialog holding the caller's content view, at the
 * bottom of the screen by default or in the middle when a frame layout is given (the content goes
 * inside that frame). The binder fills the content once the panel exists; the callback runs each
 * time the panel is shown; dismiss listeners run when it closes. While shown on a TanzActivity the
 * panel is listed in that activity's activityListeners.
 */
package com.evletra.tanz.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

open class BasePanel @JvmOverloads constructor(
    private val panelContext: Context,
    private val frameLayoutRes: Int = 0
) {
    private var dialog: Dialog? = null
    private var contentView: View? = null
    private var binder: ((View, BasePanel) -> Unit)? = null
    private var callback: ((BasePanel) -> Unit)? = null
    private val dismissListeners = ArrayList<() -> Unit>()
    private var cancelable = true

    fun setContent(view: View, binder: (View, BasePanel) -> Unit): BasePanel {
        contentView = view
        this.binder = binder
        return this
    }

    fun setContentView(view: View, binder: (View, BasePanel) -> Unit): BasePanel = setContent(view, binder)

    fun bindView(view: View, binder: (View, BasePanel) -> Unit): BasePanel = setContent(view, binder)

    fun setCallback(callback: (BasePanel) -> Unit): BasePanel {
        this.callback = callback
        return this
    }

    fun setCancelable(cancelable: Boolean): BasePanel {
        this.cancelable = cancelable
        dialog?.setCancelable(cancelable)
        return this
    }

    fun setOnDismissListener(listener: () -> Unit): BasePanel {
        dismissListeners.add(listener)
        return this
    }

    fun setOnDismiss(listener: () -> Unit): BasePanel = setOnDismissListener(listener)

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    open fun show(): BasePanel {
        val d = dialog ?: build()
        if (!d.isShowing) {
            d.show()
            (panelContext as? TanzActivity)?.addActivityListener(this)
            callback?.invoke(this)
        }
        return this
    }

    open fun dismiss() {
        dialog?.let { if (it.isShowing) it.dismiss() }
    }

    private fun build(): Dialog {
        val d = Dialog(panelContext)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val content = contentView
        var root: View? = content
        if (frameLayoutRes != 0) {
            val frame = LayoutInflater.from(panelContext).inflate(frameLayoutRes, null, false)
            if (frame is ViewGroup && content != null) {
                (content.parent as? ViewGroup)?.removeView(content)
                frame.addView(content)
            }
            root = frame
        }
        if (root != null) {
            (root.parent as? ViewGroup)?.removeView(root)
            d.setContentView(root)
        }
        d.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            w.setGravity(if (frameLayoutRes != 0) Gravity.CENTER else Gravity.BOTTOM)
        }
        d.setCancelable(cancelable)
        d.setOnDismissListener {
            (panelContext as? TanzActivity)?.removeActivityListener(this)
            dismissListeners.toList().forEach { it.invoke() }
        }
        dialog = d
        if (content != null) {
            binder?.invoke(content, this)
        }
        return d
    }
}
