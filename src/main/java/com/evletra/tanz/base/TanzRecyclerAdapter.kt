/*
 * Base of the app's list adapters: keeps the context and an inflater for the holders, and hands the
 * click callback set with setOnItemClickListener to each holder it binds (holders call
 * bindCallback, or the adapter's getBindCallback(), with their position and item). Subclasses bind
 * the holder after calling super.
 */
package com.evletra.tanz.base

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import util.DensityUtils

abstract class TanzRecyclerAdapter(val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {

    protected val mContext: Context = context
    protected val mInflater: LayoutInflater = LayoutInflater.from(context)
    val layoutInflater: LayoutInflater get() = mInflater
    private var itemClickListener: (position: Int, item: Any) -> Unit = { _, _ -> }

    fun getInflater(): LayoutInflater = mInflater

    fun getBindCallback(): (position: Int, item: Any) -> Unit = itemClickListener

    fun setOnItemClickListener(listener: (position: Int, item: Any) -> Unit) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bindCallback = itemClickListener
    }

    fun isEmpty(): Boolean = itemCount == 0

    fun dp2px(dp: Float): Int = DensityUtils.dp2px(mContext, dp)

    protected fun Float.toPixels(): Int = dp2px(this)
}
