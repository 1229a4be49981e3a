/*
 * The message list of a chat (and of the system notices): one row per snap, oldest first, with an
 * optional placeholder head row (a snap of type -100 carrying the other user) shown when no older
 * history remains. Text rows make their links clickable; picture and video rows show the picture
 * and the upload progress; gift messages (JSON snaps of a ChatGiftSnap) use the gift row. A snap
 * that failed to send shows so; tapping that state sends it again (send listener), a long press
 * sends it as a new message (forward listener). Sync results and paging merge in by id.
 */
package com.evletra.tanz.ui.chat.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.net.Uri
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ChatImGiftItemBinding
import app.databinding.ChatWeakMsgBinding
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.data.ChatGiftSnap
import com.evletra.tanz.data.Snap
import com.evletra.tanz.ui.chat.ChatMessageManager
import image.ImageLoader
import utils.JsonUtils
import java.io.File

class ChatContentAdapter(context: Context, private val mode: Int) : ChatBaseRecyclerAdapter(context) {

    private var placeholder: Snap? = null
    private val progress = HashMap<Long, Int>()

    private var onBottomReachedListener: (() -> Unit)? = null
    private var onSendListener: ((Snap) -> Unit)? = null
    private var onForwardListener: ((Snap) -> Unit)? = null

    /** A copy of the snaps, oldest first (the placeholder is not among them). */
    val dataList: List<Snap>
        get() = ArrayList(items)

    fun setOnBottomReachedListener(listener: () -> Unit) {
        onBottomReachedListener = listener
    }

    fun setOnSendListener(listener: (Snap) -> Unit) {
        onSendListener = listener
    }

    fun setOnForwardListener(listener: (Snap) -> Unit) {
        onForwardListener = listener
    }

    override fun headCount(): Int = if (placeholder != null) 1 else 0

    fun isEmpty(): Boolean = items.isEmpty()

    fun getMinId(): Long? = items.mapNotNull { it.id }.minOrNull()

    fun getMaxId(): Long? = items.mapNotNull { it.id }.maxOrNull()

    /** The id of the oldest snap, null when there is none. */
    fun firstSnapId(): Long? = items.firstOrNull()?.id

    /** Replaces the snaps with this list (kept in its order); the placeholder stays. */
    fun replaceDataList(list: List<Snap>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Replaces the snaps, ordered by time. */
    fun setDataList(list: List<Snap>) {
        items.clear()
        items.addAll(list.sortedWith(TIME_ORDER))
        notifyDataSetChanged()
    }

    /** Merges snaps in (a snap already shown is replaced), keeping the time order. */
    fun addDataList(list: List<Snap>) {
        for (snap in list) {
            val index = indexOfSnap(snap)
            if (index >= 0) items[index] = snap else items.add(snap)
        }
        items.sortWith(TIME_ORDER)
        notifyDataSetChanged()
    }

    fun clearDataList() {
        items.clear()
        placeholder = null
        notifyDataSetChanged()
    }

    /**
     * Sets the head row. show true puts it in (or redraws it); false only redraws a head row
     * already shown.
     */
    fun setPlaceholder(snap: Snap, show: Boolean) {
        val had = placeholder != null
        if (!had && !show) return
        placeholder = snap
        if (had) notifyItemChanged(0) else notifyItemInserted(0)
    }

    /** A sent snap got its server id. */
    fun replaceSnapId(oldId: Long, newId: Long) {
        val old = items.indexOfFirst { it.id == oldId }
        if (old < 0) return
        if (items.any { it.id == newId }) {
            items.removeAt(old)
            notifyItemRemoved(headCount() + old)
            return
        }
        items[old].id = newId
        items[old].status = ChatMessageManager.STATUS_SENT
        progress.remove(oldId)
        notifyItemChanged(headCount() + old)
    }

    fun removeSnapById(id: Long) {
        val index = items.indexOfFirst { it.id == id }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(headCount() + index)
        }
    }

    fun removeSnap(snap: Snap) {
        val index = indexOfSnap(snap)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(headCount() + index)
        }
    }

    /**
     * Applies one sync: updates and additions by id, removals by id. When new snaps land at the
     * end, the screen hears it through the bottom-reached listener; ownerChanged redraws every
     * row for the new names and avatars.
     */
    fun applySyncResult(addList: List<Snap>, updateList: List<Snap>, removeIds: Set<Long>, ownerChanged: Boolean) {
        val lastBefore = items.lastOrNull()
        for (snap in updateList) {
            val index = indexOfSnap(snap)
            if (index >= 0) items[index] = snap
        }
        for (snap in addList) {
            val index = indexOfSnap(snap)
            if (index >= 0) items[index] = snap else items.add(snap)
        }
        items.removeAll { it.id != null && removeIds.contains(it.id) }
        items.sortWith(TIME_ORDER)
        notifyDataSetChanged()
        if (addList.isNotEmpty() && items.lastOrNull() !== lastBefore) {
            onBottomReachedListener?.invoke()
        }
        if (ownerChanged) {
            notifyItemRangeChanged(0, itemCount)
        }
    }

    /** Upload progress (percent) of the snap with this id. */
    fun updateProgress(id: Long, percent: Int) {
        progress[id] = percent
        val index = items.indexOfFirst { it.id == id }
        if (index >= 0) notifyItemChanged(headCount() + index)
    }

    fun finishProgress(id: Long) {
        progress.remove(id)
        val index = items.indexOfFirst { it.id == id }
        if (index >= 0) notifyItemChanged(headCount() + index)
    }

    override fun release() {
        super.release()
        onBottomReachedListener = null
        onSendListener = null
        onForwardListener = null
    }

    private fun snapAt(position: Int): Snap =
        if (position < headCount()) placeholder!! else items[position - headCount()]

    override fun getItemViewType(position: Int): Int {
        val snap = snapAt(position)
        return when {
            snap.type == TYPE_PLACEHOLDER -> VIEW_PLACEHOLDER
            giftOf(snap) != null -> VIEW_GIFT
            else -> VIEW_MESSAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_PLACEHOLDER -> PlaceholderHolder(ChatWeakMsgBinding.inflate(inflater, parent, false))
            VIEW_GIFT -> GiftHolder(ChatImGiftItemBinding.inflate(inflater, parent, false))
            else -> MessageHolder(inflater.inflate(R.layout.tanz_layout_list_item_chat_message, parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val snap = snapAt(position)
        when (holder) {
            is PlaceholderHolder -> holder.bind(snap)
            is GiftHolder -> holder.bind(snap, position)
            is MessageHolder -> holder.bind(snap)
        }
    }

    private fun isMine(snap: Snap): Boolean {
        val uid = TanzApplication.getInstance().uid
        return uid != 0L && snap.ownerId == uid
    }

    private fun giftOf(snap: Snap): ChatGiftSnap? {
        if (snap.type != Snap.TYPE_JSON) return null
        val json = snap.json_content ?: return null
        if (!json.contains("\"gift_id\"")) return null
        return try {
            JsonUtils.fromJson(json, ChatGiftSnap::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun loadInto(url: String?, view: ImageView, size: Int) {
        if (url.isNullOrEmpty()) {
            view.setImageDrawable(null)
        } else if (url.startsWith("/")) {
            view.setImageURI(Uri.fromFile(File(url)))
        } else {
            ImageLoader.loadImage(url, view, size, size)
        }
    }

    private fun dp(value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The other user at the head of a chat with no older history: avatar, name; tap to call. */
    inner class PlaceholderHolder(private val binding: ChatWeakMsgBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(snap: Snap) {
            val user = snap.peerUser
            binding.msg.text = user?.displayNameOrNickName ?: ""
            binding.date.text = ""
            loadInto(user?.avatar_url, binding.head, dp(48f))
            binding.root.setOnClickListener { onCallClickListener?.invoke() }
        }
    }

    /** A gift message: icon, name and price; a fresh one plays a short pop once. */
    inner class GiftHolder(private val binding: ChatImGiftItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(snap: Snap, position: Int) {
            val gift = giftOf(snap) ?: return
            binding.chatImGiftTitle.text = gift.name ?: ""
            binding.chatImGiftCost.text = gift.price.toString()
            loadInto(gift.icon, binding.chatImGiftIcon, dp(48f))
            val failed = snap.status == ChatMessageManager.STATUS_FAILED
            binding.chatImErrorImage.visibility = if (failed) View.VISIBLE else View.GONE
            binding.chatImErrorImage.setOnClickListener { onSendListener?.invoke(snap) ?: onSnapClickListener?.invoke(snap) }
            binding.chatImGiftLayout.setOnClickListener { onSnapClickListener?.invoke(snap) }
            if (position == freshGiftPosition) {
                freshGiftPosition = -1
                val set = AnimatorSet()
                set.playTogether(
                    ObjectAnimator.ofFloat(binding.chatImGiftIcon, View.SCALE_X, 0.4f, 1.2f, 1f),
                    ObjectAnimator.ofFloat(binding.chatImGiftIcon, View.SCALE_Y, 0.4f, 1.2f, 1f)
                )
                set.duration = 600
                set.start()
            }
        }
    }

    /** Text, picture, video and any other message. */
    inner class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val root: LinearLayout = view.findViewById<LinearLayout>(R.id.chat_message_root)!!
        private val avatar: ImageView = view.findViewById<ImageView>(R.id.chat_message_avatar)!!
        private val body: LinearLayout = view.findViewById<LinearLayout>(R.id.chat_message_body)!!
        private val name: TextView = view.findViewById<TextView>(R.id.chat_message_name)!!
        private val text: TextView = view.findViewById<TextView>(R.id.chat_message_text)!!
        private val image: ImageView = view.findViewById<ImageView>(R.id.chat_message_image)!!
        private val progressBar: ProgressBar = view.findViewById<ProgressBar>(R.id.chat_message_progress)!!
        private val status: TextView = view.findViewById<TextView>(R.id.chat_message_status)!!

        fun bind(snap: Snap) {
            val mine = isMine(snap)
            root.layoutDirection = if (mine) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            body.gravity = if (mine) Gravity.END else Gravity.START
            loadInto(headUrlOf(snap), avatar, dp(40f))
            val nickname = nicknameOf(snap)
            name.text = nickname
            name.visibility = if (!mine && mode != 0 && nickname.isNotEmpty()) View.VISIBLE else View.GONE

            bindContent(snap)

            val id = snap.id ?: snap.local_id
            val percent = progress[id]
            when {
                percent != null -> {
                    progressBar.isIndeterminate = false
                    progressBar.progress = percent
                    progressBar.visibility = View.VISIBLE
                }
                snap.status == ChatMessageManager.STATUS_SENDING && mine -> {
                    progressBar.isIndeterminate = true
                    progressBar.visibility = View.VISIBLE
                }
                else -> progressBar.visibility = View.GONE
            }
            if (snap.status == ChatMessageManager.STATUS_FAILED && mine) {
                status.setText(R.string.tanz_string_opt_failure)
                status.visibility = View.VISIBLE
                status.setOnClickListener {
                    val send = onSendListener
                    if (send != null) send(snap) else onSnapClickListener?.invoke(snap)
                }
                status.setOnLongClickListener {
                    val forward = onForwardListener ?: return@setOnLongClickListener false
                    forward(snap)
                    true
                }
            } else {
                status.visibility = View.GONE
                status.setOnClickListener(null)
                status.setOnLongClickListener(null)
            }
            itemView.setOnClickListener { onSnapClickListener?.invoke(snap) }
            avatar.setOnClickListener { onSnapClickListener?.invoke(snap) }
        }

        private fun bindContent(snap: Snap) {
            when (snap.type) {
                Snap.TYPE_IMAGE, Snap.TYPE_MULTI_IMAGE, Snap.TYPE_STICKER -> {
                    text.visibility = View.GONE
                    image.visibility = View.VISIBLE
                    loadInto(snap.multi_images?.firstOrNull()?.url, image, dp(160f))
                }
                Snap.TYPE_VIDEO -> {
                    text.visibility = View.GONE
                    image.visibility = View.VISIBLE
                    val local = snap.text_content?.takeIf { it.startsWith("/") }
                    image.setImageDrawable(null)
                    if (local == null) loadInto(snap.multi_images?.firstOrNull()?.url, image, dp(160f))
                }
                Snap.TYPE_LOCATION -> {
                    image.visibility = View.GONE
                    text.visibility = View.VISIBLE
                    val location = snap.location
                    text.text = if (location == null) "" else listOf(location.name, location.address).filter { it.isNotEmpty() }.joinToString("\n")
                }
                else -> {
                    image.visibility = View.GONE
                    text.visibility = View.VISIBLE
                    showText(if (snap.type == Snap.TYPE_JSON && snap.text_content.isNullOrEmpty()) snap.json_content else snap.text_content)
                }
            }
        }

        /** Text with links: HTML anchors when the text has them, else bare web addresses. */
        private fun showText(content: String?) {
            val value = content ?: ""
            if (value.contains("<a ", ignoreCase = true)) {
                text.autoLinkMask = 0
                text.text = Html.fromHtml(value)
                text.movementMethod = LinkMovementMethod.getInstance()
            } else {
                text.autoLinkMask = Linkify.WEB_URLS
                text.text = value
            }
        }
    }

    companion object {
        /** Snap type of the placeholder head row. */
        const val TYPE_PLACEHOLDER = -100

        private const val VIEW_PLACEHOLDER = 1
        private const val VIEW_GIFT = 2
        private const val VIEW_MESSAGE = 3

        private val TIME_ORDER = compareBy<Snap>({ it.create_time }, { it.id ?: it.local_id })
    }
}
