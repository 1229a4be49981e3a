/*
 * Base adapter of the app's clickable lists: holds the item-click listener the holders report to
 * and one selected position (-1 for none), and marks the selected item view as selected when it
 * is bound.
 */
package recycler

import android.content.res.Resources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evletra.base.BaseApplication

abstract class ClickableRecyclerAdapter : RecyclerView.Adapter<ClickListenerHolder>() {
    var clickListener: ClickListenerHolder.ChatBoxClickListener<Any>? = null
    private var selected = -1

    fun setSelectedPosition(position: Int) {
        selected = position
    }

    fun selectedPosition(): Int = selected

    fun isDataEmpty(): Boolean = itemCount == 0

    fun isEmpty(): Boolean = itemCount == 0

    fun setOnItemClickListener(listener: (position: Int, item: Any) -> Unit) {
        clickListener = ClickListenerHolder.ChatBoxClickListener { position, item -> listener(position, item) }
    }

    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    protected fun Float.toPixels(): Int = dpToPx(this)

    fun getColor(colorRes: Int): Int = ContextCompat.getColor(BaseApplication.getContext(), colorRes)

    override fun onBindViewHolder(holder: ClickListenerHolder, position: Int) {
        holder.itemView.isSelected = position == selected
    }
}
