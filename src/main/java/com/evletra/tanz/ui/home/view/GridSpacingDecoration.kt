/*
 * Gaps between the cells of a user grid: each cell gives half of the gap to the side facing its
 * neighbour in the row (mirrored for right-to-left layouts) and the whole gap below it, so
 * neighbours end up one gap apart. Works for any span count of a GridLayoutManager.
 */
package com.evletra.tanz.ui.home.view

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration @JvmOverloads constructor(private val spacingDp: Float = 8f) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val spacing = (spacingDp * view.resources.displayMetrics.density).toInt()
        val layoutManager = parent.layoutManager
        val lp = view.layoutParams
        if (layoutManager !is GridLayoutManager || lp !is GridLayoutManager.LayoutParams) {
            outRect.bottom = spacing
            return
        }
        val spanCount = layoutManager.spanCount
        val column = lp.spanIndex
        // Column c of n takes c/n of the gap on its start side and (n-1-c)/n on its end side.
        val start = column * spacing / spanCount
        val end = spacing - (column + 1) * spacing / spanCount
        if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            outRect.left = end
            outRect.right = start
        } else {
            outRect.left = start
            outRect.right = end
        }
        outRect.bottom = spacing
    }
}
