/*
 * Base RecyclerView holder that keeps its item view for click handling and leaves binding by
 * position to subclasses.
 */
package com.evletra.tanz.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(private val contentView: View) : RecyclerView.ViewHolder(contentView) {
    /**
     * Defaults to a no-op, so callers can invoke it before a real callback is assigned.
     */
    var bindCallback: ((position: Int, extra: Any) -> Unit) = { _, _ -> }

    init {
        init()
    }

    fun init() {
    }

    fun setClickListener(listener: View.OnClickListener?) {
        contentView.setOnClickListener(listener)
    }

    abstract fun bind(position: Int)
}
