/*
 * Vertical index strip of the letters A to Z and '#' beside a sorted list. Touching or sliding
 * over it reports the letter under the finger to the listener, once per change of letter, and
 * highlights it until the finger lifts.
 */
package com.evletra.tanz.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val letters = Array(27) { if (it < 26) ('A' + it).toString() else "#" }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }
    private var chosen = -1
    private var listener: ((letter: String) -> Unit)? = null

    fun setOnTouchLetterChangeListener(listener: ((letter: String) -> Unit)?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height <= 0) return
        val cell = height.toFloat() / letters.size
        for (i in letters.indices) {
            paint.color = if (i == chosen) Color.parseColor("#FF4E4E") else Color.GRAY
            paint.isFakeBoldText = i == chosen
            val y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letters[i], width / 2f, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                chosen = -1
                invalidate()
            }
            else -> if (index != chosen) {
                chosen = index
                listener?.invoke(letters[index])
                invalidate()
            }
        }
        return true
    }
}
