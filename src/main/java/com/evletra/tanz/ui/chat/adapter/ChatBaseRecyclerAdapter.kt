/*
 * Base adapter of a chat's message list: holds the snaps oldest first (one row per snap, matched
 * by server id or local id so a snap shown twice replaces itself), the screen's callbacks (snap
 * tapped or changed, call, scroll requests) and the providers that give the owner's current name,
 * avatar and role for a row. ChatContentAdapter draws the rows.
 */
package com.evletra.tanz.ui.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.evletra.tanz.data.Snap

abstract class ChatBaseRecyclerAdapter(protected val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    /** The snaps, oldest first. */
    protected val items: MutableList<Snap> = ArrayList()

    @set:JvmName("assignOnSnapUpdatedListener")
    protected var onSnapUpdatedListener: ((Snap) -> Unit)? = null
    @set:JvmName("assignOnCallClickListener")
    protected var onCallClickListener: (() -> Unit)? = null
    @set:JvmName("assignOnSnapClickListener")
    protected var onSnapClickListener: ((Snap) -> Unit)? = null
    @set:JvmName("assignOnScrollToPositionListener")
    protected var onScrollToPositionListener: ((Int) -> Unit)? = null
    @set:JvmName("assignNicknameProvider")
    protected var nicknameProvider: ((Long, String) -> String)? = null
    @set:JvmName("assignHeadUrlProvider")
    protected var headUrlProvider: ((Long, String) -> String)? = null
    @set:JvmName("assignRoleTypeProvider")
    protected var roleTypeProvider: ((Long, Int) -> Int)? = null

    /** Adapter position of the newest gift snap whose arrival is still to be played, or -1. */
    protected var freshGiftPosition = -1

    fun setOnSnapUpdatedListener(listener: (Snap) -> Unit) {
        onSnapUpdatedListener = listener
    }

    fun setOnCallClickListener(listener: () -> Unit) {
        onCallClickListener = listener
    }

    fun setOnSnapClickListener(listener: (Snap) -> Unit) {
        onSnapClickListener = listener
    }

    fun setOnScrollToPositionListener(listener: (Int) -> Unit) {
        onScrollToPositionListener = listener
    }

    fun setNicknameProvider(provider: (Long, String) -> String) {
        nicknameProvider = provider
    }

    fun setHeadUrlProvider(provider: (Long, String) -> String) {
        headUrlProvider = provider
    }

    fun setRoleTypeProvider(provider: (Long, Int) -> Int) {
        roleTypeProvider = provider
    }

    /** Rows drawn before the snaps (the placeholder head row). */
    protected open fun headCount(): Int = 0

    override fun getItemCount(): Int = headCount() + items.size

    /** Index in items of the row showing this snap (same id, or same local id), else -1. */
    protected fun indexOfSnap(snap: Snap): Int = items.indexOfFirst { sameSnap(it, snap) }

    protected fun sameSnap(a: Snap, b: Snap): Boolean {
        if (a.id != null && a.id == b.id) return true
        if (b.local_id != 0L && (a.id == b.local_id || a.local_id == b.local_id)) return true
        return a.local_id != 0L && b.id == a.local_id
    }

    /**
     * Shows the snap: a snap already shown is replaced in place, a new one goes in time order
     * (normally at the end, and the screen is asked to scroll there).
     */
    open fun addSnap(snap: Snap) {
        val index = indexOfSnap(snap)
        if (index >= 0) {
            items[index] = snap
            notifyItemChanged(headCount() + index)
            return
        }
        var at = items.size
        while (at > 0 && items[at - 1].create_time > snap.create_time) at--
        items.add(at, snap)
        notifyItemInserted(headCount() + at)
        if (at == items.size - 1) {
            onScrollToPositionListener?.invoke(itemCount - 1)
        }
    }

    /** The newest snap is a gift that just arrived: its row plays the arrival once. */
    fun onGiftSnapAdded() {
        if (items.isEmpty()) return
        freshGiftPosition = itemCount - 1
        notifyItemChanged(freshGiftPosition)
    }

    /** Stops what rows play (the gift arrival) while the screen is not in front. */
    open fun pause() {
        if (freshGiftPosition >= 0) {
            val position = freshGiftPosition
            freshGiftPosition = -1
            notifyItemChanged(position)
        }
    }

    /** The screen is gone: callbacks are dropped. */
    open fun release() {
        onSnapUpdatedListener = null
        onCallClickListener = null
        onSnapClickListener = null
        onScrollToPositionListener = null
        nicknameProvider = null
        headUrlProvider = null
        roleTypeProvider = null
        freshGiftPosition = -1
    }

    protected fun nicknameOf(snap: Snap): String {
        val name = snap.owner_name ?: ""
        return nicknameProvider?.invoke(snap.ownerId, name) ?: name
    }

    protected fun headUrlOf(snap: Snap): String {
        val head = snap.owner_head ?: ""
        return headUrlProvider?.invoke(snap.ownerId, head) ?: head
    }
}
