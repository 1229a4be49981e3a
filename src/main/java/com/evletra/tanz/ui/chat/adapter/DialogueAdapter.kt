/*
 * The conversation list of the message tab. A row is a chat box: a one-to-one chat (type 0) shows
 * the other user's avatar, online state, name, last message, time and unread count; the list's
 * own rows show the system notices (5), customer service (100), membership (101) and the ad
 * reward (102). A tap goes to the item click listener, a long press on a chat to the menu listener.
 */
package com.evletra.tanz.ui.chat.adapter

import android.app.Activity
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.TanzMainActivity
import com.evletra.tanz.data.ChatBox
import com.evletra.tanz.data.Snap
import image.ImageLoader
import recycler.ClickListenerHolder.ChatBoxClickListener

/**
 * Holds the chat boxes in one list and binds each to the same row layout, picking the name and
 * content text by the box's type; any other type shows the box's own name and additional info.
 * setItems replaces the whole list, addItems appends, and removeItem drops one box, each notifying
 * the RecyclerView of its change. Click and menu listeners are read when a row is tapped, not when
 * it is bound, so setting them after binding still takes effect. The ad reward row reads its
 * numbers from the hosting activity only when that activity is a TanzMainActivity.
 */
class DialogueAdapter(private val activity: Activity) : RecyclerView.Adapter<DialogueAdapter.DialogueHolder>() {

    interface OnChatBoxMenuListener {
        fun onItemLongClick(position: Int, chatbox: ChatBox, view: View)
    }

    private val items = ArrayList<ChatBox>()
    private val inflater = LayoutInflater.from(activity)
    private var onItemClickListener: ChatBoxClickListener<ChatBox>? = null
    private var onChatBoxMenuListener: OnChatBoxMenuListener? = null

    fun setOnItemClickListener(listener: ChatBoxClickListener<ChatBox>) {
        onItemClickListener = listener
    }

    fun setOnChatBoxMenuListener(listener: OnChatBoxMenuListener) {
        onChatBoxMenuListener = listener
    }

    /**
     * Returns the backing list itself, not a copy, so the caller sees every later update.
     */
    fun getItems(): List<ChatBox> = items

    fun setItems(list: List<ChatBox>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<ChatBox>) {
        val start = items.size
        // A chat box already listed (same id) is not listed twice.
        val ids = items.mapNotNull { it.id }.toHashSet()
        // Ids are checked only against boxes already listed, so boxes with a null id are always
        // added. Two boxes with the same id inside one list are both added. Example: listed ids
        // {1, 2} and incoming [2, 3, null] add 3 and null, and notify an insert at 2 of 2 rows.
        items.addAll(list.filter { it.id == null || !ids.contains(it.id) })
        notifyItemRangeInserted(start, items.size - start)
    }

    fun removeItem(chatBox: ChatBox) {
        // Matches the same object, or the same type with the same non-null id, so a box with a
        // null id is removed only by identity.
        val index = items.indexOfFirst { it === chatBox || (it.type == chatBox.type && it.id != null && it.id == chatBox.id) }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogueHolder =
        DialogueHolder(inflater.inflate(R.layout.tanz_layout_list_item_dialogue, parent, false))

    override fun onBindViewHolder(holder: DialogueHolder, position: Int) {
        holder.bind(items[position], position)
    }

    inner class DialogueHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView = view.findViewById<ImageView>(R.id.dialogue_avatar)!!
        private val online: ImageView = view.findViewById<ImageView>(R.id.dialogue_online)!!
        private val name: TextView = view.findViewById<TextView>(R.id.dialogue_name)!!
        private val content: TextView = view.findViewById<TextView>(R.id.dialogue_content)!!
        private val time: TextView = view.findViewById<TextView>(R.id.dialogue_time)!!
        private val unread: TextView = view.findViewById<TextView>(R.id.dialogue_unread)!!

        fun bind(chatBox: ChatBox, position: Int) {
            // Holders are reused, so the online dot and avatar are reset here. bindChat sets them
            // again only when it finds a status or an avatar url.
            online.visibility = View.GONE
            avatar.setImageDrawable(null)
            when (chatBox.type) {
                ChatBox.TYPE_SINGLE -> bindChat(chatBox)
                TYPE_SYS_NOTIFY -> {
                    name.setText(R.string.tanz_string_system_notification)
                    content.text = chatBox.additional_info ?: ""
                }
                TYPE_CUSTOMER_SERVICE -> {
                    name.setText(R.string.tanz_string_customer_service)
                    content.text = ""
                }
                TYPE_MEMBERSHIP -> {
                    name.setText(R.string.tanz_string_become_vip)
                    content.setText(R.string.tanz_string_vip_logo_desc)
                }
                TYPE_AD_REWARD -> {
                    // When the activity is not a TanzMainActivity or has no ads data, the content
                    // line is empty but the name still shows.
                    val ads = (activity as? TanzMainActivity)?.adsData
                    name.text = activity.getString(R.string.app_name)
                    content.text = if (ads == null) "" else activity.getString(
                        R.string.tanz_string_advertisement_content, ads.reward_coins.toString(), ads.remain_times.toString())
                }
                else -> {
                    name.text = chatBox.name ?: ""
                    content.text = chatBox.additional_info ?: ""
                }
            }
            // One-to-one chats are dated by last_time and other rows by update_time. A value of 0
            // or less shows no time; otherwise the span is relative to now at minute resolution.
            val last = if (chatBox.type == ChatBox.TYPE_SINGLE) chatBox.last_time else chatBox.update_time
            time.text = if (last > 0) DateUtils.getRelativeTimeSpanString(last, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) else ""
            val count = chatBox.unread_count
            unread.visibility = if (count > 0) View.VISIBLE else View.GONE
            // Counts above 99 show as "99+". For example, 150 gives "99+" and 7 gives "7".
            unread.text = if (count > 99) "99+" else count.toString()

            // bindingAdapterPosition is negative when the holder has no current position; the
            // position from the last bind is used instead.
            itemView.setOnClickListener { onItemClickListener?.onItemClick(bindingAdapterPosition.takeIf { it >= 0 } ?: position, chatBox) }
            itemView.setOnLongClickListener { v ->
                if (chatBox.type != ChatBox.TYPE_SINGLE) return@setOnLongClickListener false
                onChatBoxMenuListener?.onItemLongClick(position, chatBox, v)
                // Returns true even when no menu listener is set, so the long press is consumed.
                true
            }
        }

        private fun bindChat(chatBox: ChatBox) {
            val app = TanzApplication.getInstance()
            // The other member is found against the signed-in uid. The member's name is preferred
            // over the box's name, and the member's avatar over the cover.
            val user = chatBox.getSingleUser(app.uid)
            name.text = user?.displayNameOrNickName ?: chatBox.name ?: ""
            val url = user?.avatar_url ?: chatBox.cover_url
            if (!url.isNullOrEmpty()) {
                // 52 dp converted to pixels, truncated.
                val size = (52 * activity.resources.displayMetrics.density).toInt()
                ImageLoader.loadImage(url, avatar, size, size)
            }
            content.text = when (chatBox.last_snap_type) {
                Snap.TYPE_TEXT -> chatBox.last_content ?: ""
                Snap.TYPE_IMAGE, Snap.TYPE_MULTI_IMAGE, Snap.TYPE_STICKER -> "[image]"
                Snap.TYPE_VIDEO -> "[video]"
                Snap.TYPE_VOICE -> "[voice]"
                Snap.TYPE_LOCATION -> "[location]"
                Snap.TYPE_JSON -> "[message]"
                else -> ""
            }
            if (user != null) {
                // The app's live status for this uid is preferred over the one stored on the user.
                // With neither, the dot stays hidden from the reset in bind.
                val status = app.getOnlineStatus(user.uid) ?: user.onlineStatus
                if (status != null) {
                    online.visibility = View.VISIBLE
                    online.setImageResource(
                        when {
                            // Being on a call takes precedence over being online.
                            status.isOn_call -> R.drawable.tanz_drawable_adapter_busy_icon
                            status.isOnline -> R.drawable.tanz_drawable_adapter_online_icon
                            else -> R.drawable.tanz_drawable_adapter_offline_icon
                        }
                    )
                }
            }
        }
    }

    companion object {
        const val TYPE_SYS_NOTIFY = 5
        const val TYPE_CUSTOMER_SERVICE = 100
        const val TYPE_MEMBERSHIP = 101
        const val TYPE_AD_REWARD = 102
    }
}
