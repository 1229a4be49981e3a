/*
 * Shows a horizontal row of text actions in a popup, with thin dividers between them, and closes
 * itself after an action runs or on a touch outside it. Items must be added with addItem before
 * showAbove is called, because showAbove uses the running item count to work out the sideways
 * offset. The popup is then lifted above the anchor view.
 */
package com.evletra.tanz.ui.chat.dlg

import util.DensityUtils
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.evletra.tanz.R
import app.databinding.PopupBinding

class CommonPopup(private val context: Context) : PopupWindow(context) {
    private var itemCount = 0
    private val binding = PopupBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = binding.root
        animationStyle = R.style.common_popup
        setBackgroundDrawable(ColorDrawable())
        isFocusable = true
        isOutsideTouchable = true
        isTouchable = true
        // An outside touch dismisses the popup and consumes the event; every other event returns
        // false and reaches the content as usual.
        setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                true
            } else {
                false
            }
        }
    }

    private fun addDivider() {
        val divider = View(context)
        divider.setBackgroundColor(0x1AFFFFFF)
        // Each divider is 1 px wide and 15 dp tall in translucent white, placed in the same row as
        // the items.
        binding.popupLinear.addView(divider, ViewGroup.LayoutParams(1, dpToPx(15F)))
    }

    fun addItem(text: String, callback: () -> Unit) {
        // A divider goes in only when the row already has a child, so n items get n - 1 dividers.
        if (binding.popupLinear.childCount > 0) {
            addDivider()
        }

        // The count only feeds showAbove, which treats each item as its 50 dp minimum width,
        // whatever its real text width.
        itemCount += 1
        
        val item = TextView(context)
        with(item) {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            setOnClickListener {
                // The callback runs first, and the popup is dismissed after it.
                callback()
                dismiss()
            }
            this.text = text

            minWidth = dpToPx(50F)
            setPaddingRelative(dpToPx(12F), 0, dpToPx(12F), 0)
        }
        
        binding.popupLinear.addView(item, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun showAbove(view: View) {
        // Example at 3 px per dp: view.x 100, width 300, two items (2 × 150 px) gives (100 + 300 -
        // 300) / 2 = 50 px to the side. A y offset of -(height + 33 dp) moves the popup up from
        // below the anchor to above it.
        showAsDropDown(view, ((view.x + view.width - itemCount * dpToPx(50F)) / 2).toInt(), -(view.height + dpToPx(33F)))
    }

    private fun dpToPx(dp: Float) : Int {
        return DensityUtils.dp2px(context, dp)
    }
}
