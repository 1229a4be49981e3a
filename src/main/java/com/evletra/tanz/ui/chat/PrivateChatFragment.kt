/*
 * Shows a one-to-one chat. It loads stored snaps for the chat box into the content adapter, pages
 * in older snaps on pull-to-refresh, and keeps the list current through chatManager listeners and
 * event-bus sync events. initChatContent does the setup in order: it wires the listeners, binds
 * the other participant, seeds lastPosition from the unread count, loads the first page, then
 * fetches fresh user info. Whenever a load returns fewer rows than it asked for, the placeholder
 * snap built from the resolved chat user is set on the adapter. The send methods pass the chat box
 * id and a numeric message type to chatManager.
 */
package com.evletra.tanz.ui.chat

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.evletra.http.model.CommonLoginData
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ChatBox
import com.evletra.tanz.data.ChatImageMessage
import com.evletra.tanz.data.ChatVideoMessage
import com.evletra.tanz.data.Location
import com.evletra.tanz.data.Snap
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventChatDisplayNameChanged
import com.evletra.tanz.greendao.SnapDao
import com.evletra.tanz.socket.model.SnapClearSyncDone
import com.evletra.tanz.socket.model.SnapSyncDone
import com.evletra.tanz.ui.chat.adapter.ChatContentAdapter
import db.ChatBoxDbManager
import image.ImageLoader
import utils.JsonUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PrivateChatFragment : BaseChatFragment() {
    private var otherUser: User? = null
    // The base's fields under the names this class uses; the adapter is the ChatContentAdapter set up below.
    private val chatManager get() = mChatManager
    private val chatContentAdapter get() = mChatContentAdapter as ChatContentAdapter
    private val targetSnapId get() = targetSnapID

    /**
     * Picks the first page size. With a target snap, it is the count the query returns for this
     * chat box and targetSnapId. Without one, it is the unread count. Either way it is at least
     * 20: unreadCount 35 gives 35, and unreadCount 5 gives 20.
     */
    private fun loadInitialSnaps(unreadCount: Int) {
        // Page size is never below 20
        val snapPageSize: Int
        if (targetSnapId > 0L) {
            val queryBuilder = ChatBoxDbManager.getInstance().getDaoSession().getSnapDao().queryBuilder()
            val count =
                queryBuilder.where(
                    SnapDao.Properties.Chatbox_id.eq(chatBox.id),
                    SnapDao.Properties.Id.ge(targetSnapId),
                ).buildCount().count().toInt()
            snapPageSize = if (count <= 20) 20 else count
        } else {
            snapPageSize = if (unreadCount > 20) unreadCount else 20
        }

        // Long.MAX_VALUE is the starting cursor, the same value loadOlderSnaps falls back to when
        // the adapter has no first snap.
        chatManager.loadSnaps(chatBox.id, Long.MAX_VALUE, snapPageSize) { result ->
            if (result.isNullOrEmpty()) {
                // A null or empty result leaves only the placeholder in the list, and the early
                // return skips scrolling and the unread logic.
                binding.loadingView.visibility = View.GONE
                chatContentAdapter.clearDataList()
                chatContentAdapter.setPlaceholder(buildPlaceholderSnap(), true)
                return@loadSnaps
            }

            binding.refreshLayout.setEnableRefresh(result.size == snapPageSize)
            binding.loadingView.visibility = View.GONE
            if (unreadCount > 0) {
                // Records the id of the first loaded snap, and the one-shot unread-offset callback
                // is armed only when there are unread snaps.
                lastSnapId = result[0].id
                // Adjusts the unread offset once, after a short delay
                setRecyclerScrollListener {
                    subscription =
                        Flowable.just(0)
                            .delay(200L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                    // The callback resets itself to a no-op and disposes and nulls
                                    // its subscription, so the offset is applied at most once and
                                    // onDestroyView has nothing left to dispose.
                                    adjustUnreadOffset()
                                    setRecyclerScrollListener {}
                                    CommonUtils.disposeQuietly(subscription)
                                    subscription = null
                                },
                            )
                }
            }
            updateOwnerCache(result)
            chatContentAdapter.replaceDataList(result)

            if (targetSnapId > 0L) {
                // If the target snap is not in the loaded page, no scroll happens.
                val targetIndex = result.indexOfFirst { it.id == targetSnapId }
                if (targetIndex >= 0) {
                    scrollToPosition(targetIndex)
                }
            } else {
                // The result is non-empty here, so size - 1 is a valid last index and the view
                // lands on the final snap.
                scrollToPosition(result.size - 1)
            }

            // A short page means no older history remains, so the placeholder is set. For example,
            // 12 rows against a page size of 20.
            if (result.size != snapPageSize) {
                chatContentAdapter.setPlaceholder(buildPlaceholderSnap(), true)
            }
        }
    }

    private fun beforeSend() {}

    private fun afterSend() {}

    /**
     * Resolves the single user of the chat box from the current user's uid. It also runs again
     * when a display-name-change event arrives, so the title, avatar and click handler are
     * rebound.
     */
    private fun bindOtherUser() {
        val user = chatBox.getSingleUser(TanzApplication.getInstance().currentUser.uid)
        otherUser = user
        if (user != null) {
            if (context is TanzPrivateChatActivity) {
                (context as TanzPrivateChatActivity).showChatUser(user)
            }
            // The avatar is requested at 120dp in both width and height.
            ImageLoader.loadImage(user.avatar_url, binding.avatarView, dpToPx(120F), dpToPx(120F))
            binding.avatarView.setOnClickListener {
                AppNavigator.openUserProfile(activity, user.uid)
            }
        }
    }

    private fun adjustUnreadOffset() {
        val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
        // Treats a missing first visible position (-1) as 0.
        val firstVisible = layoutManager.findFirstVisibleItemPosition().let { if (it < 0) 0 else it }
        // Example: 30 items with item 10 first visible gives an offset of 20, so lastPosition
        // drops by 20.
        val offset = chatContentAdapter.dataList.size - firstVisible
        lastPosition -= offset
    }

    /**
     * Pages backwards from the oldest snap in the adapter, 20 at a time. It uses Long.MAX_VALUE
     * when the adapter is empty.
     */
    private fun loadOlderSnaps() {
        chatManager.loadSnaps(
            chatBox.id,
            chatContentAdapter.firstSnapId() ?: Long.MAX_VALUE,
            20,
        ) { result ->
            if (result != null) {
                binding.refreshLayout.setEnableRefresh(result.size == 20)
                val currentList = chatContentAdapter.dataList
                // Captures the snap shown at firstVisiblePosition before the merge, so the view
                // can be returned to it after older rows are inserted above.
                val targetId = currentList[firstVisiblePosition].id
                val mergedList = mergeSnaps(currentList, result)
                chatContentAdapter.replaceDataList(mergedList)
                // Only a positive id is looked up again after the merge.
                if (targetId > 0L) {
                    val targetIndex = chatContentAdapter.dataList.indexOfFirst { it.id == targetId }
                    scrollToPosition(targetIndex)
                }
                if (result.size != 20) {
                    chatContentAdapter.setPlaceholder(buildPlaceholderSnap(), true)
                }
            }
            // Runs whether or not the result was null.
            binding.refreshLayout.finishRefresh()
        }
    }

    /**
     * Sends the string as message type 6.
     */
    fun sendJsonMessage(json: String) {
        chatManager.sendMessage(chatBox.id, 6, null, json)
    }

    override fun initChatContent() {
        // A pending share message is sent once and then cleared, so running initChatContent again
        // does not resend it.
        if (getJsonMessage() != null) {
            sendJsonMessage(JsonUtils.bean2Json(getJsonMessage()))
            setJsonMessage(null)
        }

        // Each new snap is appended and the list scrolls to the last item, so incoming and sent
        // messages stay in view.
        chatManager.setOnSnapAddedListener { snap ->
            chatContentAdapter.addSnap(snap)
            binding.loadingView.visibility = View.GONE
            scrollToPosition(chatContentAdapter.itemCount - 1)
        }

        // Swaps the local snap id for the one returned after sending. The analytics event is
        // reported only while the host is a TanzActivity that is not finishing.
        chatManager.setOnSnapSentListener { _, oldId, newId ->
            chatContentAdapter.replaceSnapId(oldId, newId)
            // requireActivity throws if the fragment is no longer attached to an activity.
            val activity = requireActivity()
            if (activity is TanzActivity && !activity.isFinishing) {
                activity.reportEvent("cne_send_msg")
            }
        }

        chatManager.setOnSnapDeletedListener { _, id ->
            chatContentAdapter.removeSnapById(id)
        }

        chatManager.setOnSnapRecalledListener { snap ->
            chatContentAdapter.removeSnap(snap)
        }

        chatContentAdapter.setOnBottomReachedListener {
            scrollToBottom()
        }

        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener { loadOlderSnaps() }
        binding.recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    binding.scrollTipView.visibility
                }
            },
        )
        // The scroll tip starts hidden.
        binding.scrollTipView.visibility = View.GONE

        bindOtherUser()
        // Seeds lastPosition with the unread count, for example 25. adjustUnreadOffset later
        // subtracts from this value.
        lastPosition = chatBox.unread_count
        loadInitialSnaps(chatBox.unread_count)
        // The server lookup starts after the first page load has been requested, and its result
        // replaces user.
        fetchOtherUserInfo()
    }

    override fun onSnapUpdated(snap: Snap) {
        chatManager.updateSnap(snap)
    }

    override fun sendTextMessage(text: String) {
        chatManager.sendText(chatBox.id, 1, text)
    }

    override fun sendImages(imgPaths: ArrayList<String>) {
        afterSend()
        chatManager.sendImages(ChatImageMessage(chatBox.id, imgPaths))
        beforeSend()
    }

    override fun sendLocation(location: Location) {
        afterSend()
        // Sends a location as message type 10.
        chatManager.sendMessage(chatBox.id, 10, null, location)
        beforeSend()
    }

    override fun sendTextInput(text: String) {
        afterSend()
        // Sends plain text as type 1 through sendMessage, with a null second argument.
        chatManager.sendMessage(chatBox.id, 1, null, text)
        beforeSend()
    }

    override fun sendVideo(videoPath: String) {
        afterSend()
        chatManager.sendVideo(ChatVideoMessage(chatBox.id, videoPath))
        beforeSend()
    }

    override fun onSnapClicked(snap: Snap) {
        chatManager.handleSnapClick(snap)
    }

    override fun onDestroyView() {
        // Disposes a pending unread-offset subscription that never fired before the view goes
        // away.
        if (subscription != null) {
            CommonUtils.disposeQuietly(subscription)
        }
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(snapSyncDone: SnapSyncDone) {
        // Each list is filtered to this chat box. Deletions are reduced to a set of ids, so
        // duplicate entries collapse.
        val addList = snapSyncDone.getAddList(chatBox.id)
        val updateList = snapSyncDone.getUpdateList(chatBox.id)
        val removeIds =
            snapSyncDone.getDeleteList(chatBox.id)
                .map { it.id }
                .toSet()
        // When the owner cache reports a change and the other user is known, the activity title
        // gets a User that carries only the resolved nickname.
        val ownerChanged = updateOwnerCache(addList, updateList)
        if (ownerChanged && otherUser != null) {
            val user = otherUser!!
            (context as TanzPrivateChatActivity).showChatUser(
                User().apply {
                    nick_name = resolveNickname(user.uid, user.displayNameOrNickName)
                },
            )
        }
        binding.loadingView.visibility = View.GONE
        // Additions, updates, removals and the owner-change flag reach the adapter in a single
        // call.
        chatContentAdapter.applySyncResult(addList, updateList, removeIds, ownerChanged)
    }

    fun refreshCurrentUser() {
        // Does nothing until fetchOtherUserInfo has filled user.
        user?.let { user ->
            chatContentAdapter.setPlaceholder(buildPlaceholderSnap(), false)
            val activity = getTanzActivity()
            if (activity is TanzPrivateChatActivity) {
                activity.onOtherUserLoaded(user)
            }
        }
    }

    /**
     * Builds the placeholder snap used at the head of the list. Its user comes from
     * resolveChatUser, so it reflects freshly fetched data when available.
     */
    fun buildPlaceholderSnap(): Snap =
        Snap().apply {
            type = -100
            peerUser = resolveChatUser()
        }

    /**
     * Prefers the user fetched from the server, and otherwise falls back to the chat box's stored
     * single user.
     */
    fun resolveChatUser(): User? {
        if (user != null) {
            return user
        }
        return chatBox.getSingleUser(TanzApplication.getApp().uid)
    }

    /**
     * Runs only when the chat box has a single user. On response code 0 it replaces user,
     * refreshes the placeholder and activity, and saves the user to the database. Failures and
     * other codes leave everything unchanged.
     */
    fun fetchOtherUserInfo() {
        val chatUser = chatBox.getSingleUser(TanzApplication.getApp().uid)
        if (chatUser != null) {
            // Registering the request through addDisposable lets the base class cancel it.
            addDisposable(
                TanzApplication
                    .getApp()
                    .userApi
                    .getUserInfo(chatUser.uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(
                        object : ApiCallback<CommonRsp<CommonLoginData>>() {
                            override fun onSuccess(resp: CommonRsp<CommonLoginData>) {
                                if (resp.code == 0) {
                                    user = User(resp.data.user)
                                    refreshCurrentUser()
                                    ChatBoxDbManager.getInstance().saveUser(user)
                                }
                            }

                            override fun onFailure(msg: String) {}
                        },
                    ),
            )
        }
    }

    override fun setupChatAdapter() {
        mChatContentAdapter =
            ChatContentAdapter(
                requireActivity(),
                0,
            )
    }

    /**
     * A clear-sync event reloads the first page with zero unread, so the page size is 20 unless a
     * target snap is set, and no unread offset is armed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SnapClearSyncDone?) {
        if (event == null) {
            return
        }
        loadInitialSnaps(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventChatDisplayNameChanged?) {
        if (event == null) {
            return
        }
        bindOtherUser()
    }

    companion object {
        /**
         * Stores the chat box under the key CHAT_BOX in the fragment arguments.
         */
        fun newInstance(chatBox: ChatBox): PrivateChatFragment {
            val fragment = PrivateChatFragment()
            val bundle = Bundle()
            bundle.putParcelable("CHAT_BOX", chatBox)
            fragment.setArguments(bundle)
            return fragment
        }

        fun newInstanceWithSnap(
            chatBox: ChatBox,
            snap: Snap,
        ): PrivateChatFragment {
            val fragment = PrivateChatFragment()
            val bundle = Bundle()
            bundle.putParcelable("CHAT_BOX", chatBox)
            // Also stores the snap's id under TARGET_SNAP_ID.
            bundle.putLong("TARGET_SNAP_ID", snap.id)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
