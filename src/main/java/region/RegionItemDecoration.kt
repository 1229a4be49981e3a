/*
 * Draws the index letter as a header band above the first region of each letter in a sorted
 * region list, and leaves room for it.
 */
package region

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evletra.tanz.data.ProfileRegion

/**
 * Positions index straight into regions, so it must match the adapter's order; letters are
 * compared only with the previous item, so an unsorted list gets a header at each letter change.
 */
class RegionItemDecoration(context: Context, private val regions: List<ProfileRegion>) : RecyclerView.ItemDecoration() {
    private val density = context.resources.displayMetrics.density
    private val headerHeight = (28 * density).toInt()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textSize = 14 * density
    }
    private val bandPaint = Paint().apply { color = Color.parseColor("#F5F5F5") }

    /**
     * Adapter position -1 (a view being removed) or one past the list end gets no header.
     */
    private fun isFirstOfLetter(position: Int): Boolean {
        if (position < 0 || position >= regions.size) return false
        return position == 0 || regions[position].getLetter() != regions[position - 1].getLetter()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Only the top inset is reserved, and onDraw paints the band into exactly that gap.
        outRect.set(0, if (isFirstOfLetter(position)) headerHeight else 0, 0, 0)
    }

    /**
     * Only attached children are visited, so a letter's header disappears once its first region
     * scrolls off.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!isFirstOfLetter(position)) continue
            val bottom = child.top.toFloat()
            val top = bottom - headerHeight
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), bottom, bandPaint)
            // Centres the text: with headerHeight 84, ascent -40 and descent 10 the baseline is
            // top + 57, so glyphs span top + 17 to top + 67.
            val baseline = top + (headerHeight - textPaint.descent() - textPaint.ascent()) / 2
            c.drawText(regions[position].getLetter(), parent.paddingLeft + 16 * density, baseline, textPaint)
        }
    }
}
