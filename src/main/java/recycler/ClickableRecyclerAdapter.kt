/*
 * Base adapter of the app's clickable lists: holds the item-click listener the holders report to
 * and one selected position (-1 for none), and marks the selected item view as selected when it
 * is bound.
 */
package recycler

import androidx.recyclerview.widget.RecyclerView

abstract class ClickableRecyclerAdapter : RecyclerView.Adapter<ClickListenerHolder>() {
    var clickListener: ClickListenerHolder.ChatBoxClickListener<Any>? = null
    private var selected = -1

    fun setSelectedPosition(position: Int) {
        selected = position
    }

    fun selectedPosition(): Int = selected

    fun isDataEmpty(): Boolean = itemCount == 0

    fun isEmpty(): Boolean = itemCount == 0

    override fun onBindViewHolder(holder: ClickListenerHolder, position: Int) {
        holder.itemView.isSelected = position == selected
    }
}
