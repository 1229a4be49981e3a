/*
 * Base holder of the app's clickable lists: binds by position, and takes a click listener for its
 * whole item view. ChatBoxClickListener is the item-click callback the list adapters report to.
 */
package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ClickListenerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    abstract fun bind(position: Int)

    fun interface ChatBoxClickListener<T> {
        fun onItemClick(position: Int, item: T)
    }
}
