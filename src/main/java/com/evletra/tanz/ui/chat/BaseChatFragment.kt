/*
 * Provides the shared behaviour of a chat screen: it shows a conversation's snaps in a
 * RecyclerView and runs the input bar with text, media, gifts, emoji and calls. Subclasses supply
 * the adapter and the actual sending through the abstract methods. onCreate reads the ids and
 * ChatBox from the arguments and creates ChatMessageManager. onActivityCreated then builds the views,
 * which calls setupChatAdapter, wires the incoming-snap listener and calls initChatContent, in
 * that order. The soft keyboard, the emoji panel (tracked in panelState) and the input mask
 * together decide the list's bottom margin and the floating hearts' visibility. Owner names,
 * avatars and roles are cached per owner id so that newer snaps override what older rows display.
 */
package com.evletra.tanz.ui.chat

import util.Logger
import util.ToastUtils
import utils.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import db.ChatBoxDbManager
import keyboard.KeyboardHeightWatcher
import util.ViewUtils

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.LongSparseArray
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.databinding.ChatFragmentBinding
import app.databinding.EmojiPanelBinding

import com.auv.`fun`.emojilibs.EmojiconGridFragment
import com.auv.`fun`.emojilibs.EmojiconsFragment
import com.auv.`fun`.emojilibs.emoji.Emojicon
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.base.MediaPickerLauncher
import com.evletra.tanz.base.TanzBindingFragment
import com.evletra.tanz.data.ChatBox
import com.evletra.tanz.data.ChatGiftSnap
import com.evletra.tanz.data.ChatJsonMessage
import com.evletra.tanz.data.Gift
import com.evletra.tanz.data.Location
import com.evletra.tanz.data.OnlineStatus
import com.evletra.tanz.data.Snap
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventIMFreeUpdate
import com.evletra.tanz.data.event.TanzEventNeedVip
import com.evletra.tanz.data.event.TanzEventProfileUserInfoChanged
import com.evletra.tanz.ui.call.TanzGiftSelectActivity
import com.evletra.tanz.ui.call.TanzPhoneCallActivity
import com.evletra.tanz.ui.chat.adapter.ChatBaseRecyclerAdapter
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.observers.DisposableObserver

import kotlin.properties.Delegates

import org.greenrobot.eventbus.ThreadMode

abstract class BaseChatFragment : TanzBindingFragment<ChatFragmentBinding>(),
    EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconSendClickedListener {
    /**
     * Delegates.notNull throws IllegalStateException if read before onCreate assigns it, and
     * onCreate only assigns it when arguments are present; the same holds for channelId and
     * targetSnapID.
     */
    var spaceId: Long by Delegates.notNull()
    var channelId: Long by Delegates.notNull()
    /**
     * Falls back to an empty ChatBox() when the CHAT_BOX parcelable is missing, so later getId and
     * getSingleUser calls run against that default box.
     */
    lateinit var chatBox: ChatBox
    /**
     * Must be assigned by the subclass inside setupChatAdapter, because setupViews installs
     * listeners on it right after that call.
     */
    lateinit var mChatContentAdapter: ChatBaseRecyclerAdapter
    lateinit var mChatManager: ChatMessageManager
    private var jsonMessage: ChatJsonMessage? = null
    private var keyBoardHeightWatcher: KeyboardHeightWatcher? = null
    var user: User? = null
    protected var lastSnapId: Long = 0L
    protected var lastPosition: Int = 0
    /**
     * No-op by default; ChatLinearLayoutManager invokes it on every onItemsChanged, and subclasses
     * replace it through setRecyclerScrollListener.
     */
    private var recyclerScrollListener: (RecyclerView) -> Unit = {}
    protected var subscription: Disposable? = null
    /**
     * Show and hide are timed separately: a keyboard event of the same kind arriving within
     * debounceMillis of the last handled one is dropped, unless one of the other kind was handled
     * in between.
     */
    private var lastKeyboardShowTime = 0L
    private var lastKeyboardHideTime = 0L
    private var keyboardVisible = false
    private val debounceMillis = 500L
    /**
     * 0 means no panel is open and 1 means the emoji panel is open; onEmojiPanelShown sets it to 1
     * and hideEmojiPanel resets it to 0.
     */
    private var panelState = 0
    /**
     * Runs scrollToEnd, which adds a heart and reposts this same runnable, so it forms a loop that
     * onDestroyView breaks by removing the callbacks.
     */
    private val scrollToBottomRunnable = Runnable { scrollToEnd() }
    /**
     * Keyed by owner id; filled by updateOwnerCache and read by the three provider callbacks given
     * to the adapter.
     */
    private val ownerInfoCache = LongSparseArray<OwnerCacheEntry>()

    /**
     * Bundle.getLong returns 0 when TARGET_SNAP_ID is absent, so 0 is the value when no target was
     * passed.
     */
    var targetSnapID: Long by Delegates.notNull()

    /**
     * Prefers the first fully visible row and falls back to the first partly visible one, for
     * example when a single item is taller than the list; it stays -1 when the list is empty.
     */
    protected val firstVisiblePosition: Int
        get() {
            val manager = binding.recyclerView.layoutManager as LinearLayoutManager
            var visiblePosition = manager.findFirstCompletelyVisibleItemPosition()
            if (visiblePosition < 0) {
                visiblePosition = manager.findFirstVisibleItemPosition()
            }
            return visiblePosition
        }

    /**
     * Called from setupViews before any adapter listener is attached, so it must create and assign
     * mChatContentAdapter.
     */
    abstract fun setupChatAdapter()

    /**
     * Runs at the end of list setup in onActivityCreated, after the snap listener and the
     * scroll-to-position listener are in place.
     */
    abstract fun initChatContent()

    /**
     * Used only by flushPendingText when the view is destroyed, whereas the send button goes
     * through sendTextInput; both are posted through CommonUtils.subscribeOnUi.
     */
    abstract fun sendTextMessage(text: String)

    abstract fun sendTextInput(text: String)

    /**
     * Receives either a single-path list from the album result or the picker's whole selection.
     */
    abstract fun sendImages(paths: ArrayList<String>)

    abstract fun sendVideo(videoPath: String)

    abstract fun sendLocation(location: Location)

    abstract fun onSnapUpdated(snap: Snap)

    abstract fun onSnapClicked(snap: Snap)

    override fun initViews() {
    }

    /**
     * While the emoji panel is open, the back key only closes it without reopening the keyboard
     * and reports the event as consumed.
     */
    override fun onKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.panelState != 0) {
            hideEmojiPanel(false)
            return true
        }

        return super.onKeyEvent(keyCode, event)
    }

    /**
     * Loads the stored draft on the io scheduler and delivers it on the main thread; the
     * subscription is handed to addDisposable.
     */
    private fun observeDraft(chatBox: ChatBox) {
        this.addDisposable(
            this.mChatManager.loadDraft(chatBox.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ChatDraftObserver(chatBox, this)))
    }

    private class ChatDraftObserver(private val box: ChatBox, private val fragment: BaseChatFragment)
        : DisposableObserver<Snap>() {
        /**
         * Puts the draft text into the input with the cursor at its end, then deletes the draft
         * row so the same draft is not restored again.
         */
        override fun onNext(snap: Snap) {
            fragment.binding.editInput.setText(snap.getText_content())
            fragment.binding.editInput.setSelection(snap.getText_content().length)
            ChatBoxDbManager.getInstance().getDaoSession().getSnapDao().deleteByKey(snap.getId())
            fragment.showKeyboard(fragment.binding.editInput)
        }

        override fun onError(e: Throwable) {
        }

        /**
         * Once the draft stream ends, the box's last time is set to the newest snap's create time;
         * this is skipped when there is no snap or the time is not positive.
         */
        override fun onComplete() {
            val lastSnap = this.box.loadLastSnapData()
            val createTime = if (lastSnap != null) lastSnap.getCreate_time() else 0L
            if (createTime > 0L) {
                ChatBoxDbManager.getInstance().updateLastTime(this.box.getId(), createTime)
            }
        }
    }

    // Merges the lists, keeping one snap per id, ordered by creation time
    protected fun mergeSnaps(vararg lists: List<Snap>): List<Snap> {
        // Later lists win on an id collision: merging [A(id 1, t 5)] with [A'(id 1, t 7), B(id 2,
        // t 3)] yields [B, A'].
        val map: MutableMap<Long, Snap> = HashMap<Long, Snap>()

        for (snap in lists.toList().flatten()) {
            map.put(snap.getId(), snap)
        }

        val snaps: MutableList<Snap> = ArrayList<Snap>(map.size)

        for (entry in map.entries) {
            snaps.add(entry.value)
        }

        // Snaps with equal create times keep the HashMap's iteration order, which is not defined.
        return snaps.sortedBy { it.getCreate_time() }
    }

    /**
     * Uses the last adapter index, itemCount - 1, with offset 0 so that row is aligned to the
     * list's start edge.
     */
    fun scrollToBottom() {
        (binding.recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(this.mChatContentAdapter.getItemCount() - 1, 0)
    }

    fun scrollToPosition(position: Int) {
        (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    /**
     * The order matters: the layout manager is set first, then the subclass creates the adapter,
     * then the adapter callbacks are bound before it is attached to the RecyclerView.
     */
    private fun setupViews() {
        this.binding.recyclerView.setLayoutManager(ChatLinearLayoutManager(this.getContext()))
        this.setupChatAdapter()

        this.mChatContentAdapter.setOnSnapUpdatedListener({ it: Snap -> this.onSnapUpdated(it) })
        this.mChatContentAdapter.setOnCallClickListener({ this.startCall() })
        this.mChatContentAdapter.setOnSnapClickListener({ this.onSnapClicked(it) })
        this.mChatContentAdapter.setNicknameProvider({ ownerId, nickName -> this.resolveNickname(ownerId, nickName) })
        this.mChatContentAdapter.setHeadUrlProvider({ ownerId, headUrl -> this.resolveHeadUrl(ownerId, headUrl) })
        this.mChatContentAdapter.setRoleTypeProvider({ ownerId, highestRoleType -> this.getOwnerRoleType(ownerId, highestRoleType) })
        this.binding.recyclerView.setAdapter(this.mChatContentAdapter)
        // Adds 100dp of space under the last row only, found by comparing its adapter position
        // with itemCount - 1, so the newest message is not hidden under the input bar.
        this.binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                if (position == this@BaseChatFragment.mChatContentAdapter.getItemCount() - 1) {
                    outRect.bottom = this@BaseChatFragment.dpToPx(100.0f)
                }
            }
        })
        this.setupInput()
        this.binding.sendButton.setOnClickListener({ this.onSendClick(it) })
        this.binding.pickMediaButton.setOnClickListener({ this.onPickVideoClick(it) })
        this.binding.giftButton.setOnClickListener({ this.onGiftClick(it) })
        this.binding.emojiButton.setOnClickListener({ this.onMoreClick(it) })
        this.binding.callButton.setOnClickListener({ this.onCallClick(it) })
        this.binding.inputMask.setOnClickListener({ this.onSwitchPanelClick(it) })
        this.binding.floatHeartLayout.setDrawables(
            R.drawable.tanz_drawable_ic_chat_gift_float_heart_1,
            R.drawable.tanz_drawable_ic_chat_gift_float_heart_2,
            R.drawable.tanz_drawable_ic_chat_gift_float_heart_3,
            R.drawable.tanz_drawable_ic_chat_gift_float_heart_4)
        // Starts the floating-heart loop described at scrollToBottomRunnable.
        this.binding.floatHeartLayout.post(this.scrollToBottomRunnable)
        // When the keyboard shows, this closes the emoji panel with a keyboard request, scrolls to
        // the newest row and shows the mask; when it hides, the mask is hidden.
        this.binding.rootLayout.setOnKeyboardChangeListener { isShow: Boolean, height: Int ->
            if (isShow) {
                this@BaseChatFragment.hideEmojiPanel(true)
                this@BaseChatFragment.scrollToBottom()
                this@BaseChatFragment.binding.inputMask.setVisibility(View.VISIBLE)
            } else {
                this@BaseChatFragment.binding.inputMask.setVisibility(View.GONE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var arguments = this.getArguments()
        if (arguments != null) {
            spaceId = arguments.getLong("SPACE_ID")
            channelId = arguments.getLong("CHANNEL_ID")
            chatBox = arguments.getParcelable<ChatBox>("CHAT_BOX") ?: ChatBox()
            targetSnapID = arguments.getLong("TARGET_SNAP_ID")
        }

        // Created here so it already exists when onActivityCreated registers the snap listener.
        this.mChatManager = ChatMessageManager()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.setupViews()
        // Every snap the manager emits is appended to the adapter; type 8, the same type
        // onGiftClick builds for gifts, also triggers onGiftSnapAdded.
        this.mChatManager.setOnSnapListener({ snap: Snap ->
            this.mChatContentAdapter.addSnap(snap)
            if (snap.getType() == 8) {
                this.mChatContentAdapter.onGiftSnapAdded()
            }
        })
        this.mChatContentAdapter.setOnScrollToPositionListener { pos ->
            this.scrollToPosition(pos)
        }
        this.initChatContent()
        // A positive height means the keyboard is shown: the root is offset by that height, the
        // mask is shown and the hearts are hidden. Zero reverses this. With the 500ms debounce,
        // shows at t=1000 and t=1300 handle only the first, and one at t=1600 is handled again; a
        // hide handled at t=1100 lets the show at t=1300 through.
        keyBoardHeightWatcher = KeyboardHeightWatcher(requireActivity())
        keyBoardHeightWatcher?.setOnHeightChangedListener { height, offset ->
            if (height > 0) {
                if (!keyboardVisible || System.currentTimeMillis() - lastKeyboardShowTime > debounceMillis) {
                    Logger.debug("live", "keyboard show")
                    lastKeyboardShowTime = System.currentTimeMillis()
                    scrollToBottom()
                    binding.inputMask.setVisibility(View.VISIBLE)
                    ViewUtils.setBottomOffset(binding.rootLayout, height)
                    keyboardVisible = true
                    binding.floatHeartLayout.setVisibility(View.GONE)
                }
            } else {
                if (keyboardVisible || System.currentTimeMillis() - lastKeyboardHideTime > debounceMillis) {
                    Logger.debug("live", "keyboard show")
                    lastKeyboardHideTime = System.currentTimeMillis()
                    binding.inputMask.setVisibility(View.GONE)
                    ViewUtils.setBottomOffset(binding.rootLayout, 0)
                    keyboardVisible = false
                    binding.floatHeartLayout.setVisibility(View.VISIBLE)
                }
            }
        }
        // Posted so the watcher starts only after the root layout has been attached and laid out.
        this.binding.rootLayout.post {
            keyBoardHeightWatcher?.start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results equal to -1, Activity.RESULT_OK, are processed; cancelled or failed picks
        // are ignored.
        if (resultCode == -1) {
            var paths: ArrayList<String>?
            when (requestCode) {
                Companion.REQUEST_ALBUM -> if (resultCode == -1) {
                    // SELECTED_TYPE_PARAM 1 sends the file as a one-image list and 2 sends it as a
                    // video; any other value, or a missing path, sends nothing.
                    val selectedType = data!!.getIntExtra("SELECTED_TYPE_PARAM", 0)
                    val filePath = data.getStringExtra("SELECTED_FILE_PATH_PARAM")
                    if (filePath != null) {
                        if (selectedType == 1) {
                            paths = ArrayList<String>()
                            paths.add(filePath)
                            this.sendImages(paths)
                        } else if (selectedType == 2) {
                            this.sendVideo(filePath)
                        }
                    }
                }

                // When the video flag is set, only the first returned path is sent and an empty
                // list sends nothing; otherwise every path is sent as an image.
                Companion.REQUEST_MEDIA_PICKER -> if (data != null) {
                    val isVideo =
                        data.getBooleanExtra("select_result_video_selected", false)
                    val localImages = data.getStringArrayListExtra("select_result")
                    if (localImages != null) {
                        if (isVideo) {
                            if (!localImages.isEmpty()) {
                                this.sendVideo(localImages.get(0))
                            }
                        } else {
                            this.sendImages(localImages)
                        }
                    }
                }

                // The Location parcelable is forwarded only when both the intent and the extra are
                // present.
                12121 -> {
                    val location = if (data != null) data.getParcelableExtra<Location>("Location") else null
                    if (location != null) {
                        this.sendLocation(location)
                    }
                }
            }
        }
    }

    /**
     * The pending text is flushed first while the binding is still valid; removing the callbacks
     * stops the self-reposting heart loop.
     */
    override fun onDestroyView() {
        this.flushPendingText()
        this.mChatManager.release()
        this.mChatContentAdapter.release()
        keyBoardHeightWatcher?.close()
        this.binding.floatHeartLayout.removeCallbacks(this.scrollToBottomRunnable)
        super.onDestroyView()
    }

    protected fun setRecyclerScrollListener(recyclerScrollListener: (RecyclerView) -> Unit) {
        this.recyclerScrollListener = recyclerScrollListener
    }

    protected fun setJsonMessage(jsonMessage: ChatJsonMessage?) {
        this.jsonMessage = jsonMessage
    }

    protected fun getJsonMessage(): ChatJsonMessage? {
        return this.jsonMessage
    }

    protected fun getRecyclerScrollListener(): (RecyclerView) -> Unit {
        return this.recyclerScrollListener
    }

    override fun onEmojiconClicked(emojicon: Emojicon?) {
        if (emojicon != null) {
            // An emoji equal to the one built from code point 129742 acts as a backspace on the
            // input; every other emoji is inserted at the cursor.
            if (emojicon.getEmoji() == Emojicon.fromCodePoint(129742).getEmoji()) {
                EmojiconsFragment.backspace(this.binding.editInput)
            } else {
                EmojiconsFragment.input(this.binding.editInput, emojicon)
            }
        }
    }

    override fun onEmojiconSendClicked(emojicon: View?) {
    }

    /**
     * A VIP-needed event re-runs the send check, which may open the membership dialog again, and
     * then refreshes the remaining-free hint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(needVip: TanzEventNeedVip?) {
        this.checkSendPermission()
        this.updateInputHint()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventProfileUserInfoChanged?) {
        this.updateInputHint()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventIMFreeUpdate?) {
        this.updateInputHint()
    }

    /**
     * Pauses the adapter on every onPause.
     */
    override fun onPause() {
        super.onPause()
        this.mChatContentAdapter.pause()
    }

    /**
     * Synchronized so concurrent updates to the LongSparseArray are serialized. A snap whose id is
     * not greater than the cached snapId is ignored. Otherwise at most one field changes per snap,
     * checked as nickname, then avatar, then role, and empty names or avatars never replace cached
     * ones. Example: an entry {10, "A", "h"} with snap 12 {"B", "h2"} changes only the nickname,
     * and a later snap 13 {"B", "h2"} then changes the avatar. Returns true if anything changed.
     */
    @Synchronized
    protected fun updateOwnerCache(vararg lists: List<Snap>): Boolean {
        var dataChanged = false
        for (list in lists) {
            for (snap in list) {
                val cache: OwnerCacheEntry? = ownerInfoCache.get(snap.getOwnerId())
                if (cache == null) {
                    ownerInfoCache.put(
                        snap.getOwnerId(),
                        OwnerCacheEntry(
                            snap.getId(),
                            snap.getOwner_name(),
                            snap.getOwner_head() ?: "",
                            snap.getHighest_role_type()
                        )
                    )
                    dataChanged = true
                } else {
                    if (snap.getId() > cache.snapId) {
                        if (TextUtils.equals(snap.getOwner_name(), cache.nickname) || TextUtils.isEmpty(
                                snap.getOwner_name()
                            )
                        ) {
                            if (TextUtils.equals(snap.getOwner_head(), cache.headUrl) || TextUtils.isEmpty(
                                    snap.getOwner_head()
                                )
                            ) {
                                if (snap.getHighest_role_type() != cache.roleType) {
                                    cache.roleType = snap.getHighest_role_type()
                                    dataChanged = true
                                }
                            } else {
                                cache.headUrl = snap.getOwner_head()
                                dataChanged = true
                            }
                        } else {
                            cache.nickname = snap.getOwner_name()
                            dataChanged = true
                        }

                        // Advanced even when no field changed, so that an older snap processed
                        // later cannot overwrite newer data.
                        cache.snapId = snap.getId()
                    }
                }
            }
        }

        return dataChanged
    }

    /**
     * The current user's own rows always show the app user's display or nick name; other owners
     * use the cached nickname when present, and otherwise the name passed in.
     */
    protected fun resolveNickname(ownerId: Long, nickName: String): String {
        var nickName = nickName
        if (ownerId == TanzApplication.getInstance().uid) {
            nickName = TanzApplication.getInstance().currentUser.getDisplayNameOrNickName()
        } else {
            val entry: OwnerCacheEntry? = this.ownerInfoCache.get(ownerId)
            if (entry != null) {
                nickName = entry.nickname
            }
        }

        return nickName
    }

    /**
     * Same precedence as resolveNickname: the app's avatar for the current user, otherwise the
     * cached head URL, otherwise the given one.
     */
    private fun resolveHeadUrl(ownerId: Long, headUrl: String): String {
        var headUrl = headUrl
        if (ownerId == TanzApplication.getInstance().uid) {
            headUrl = TanzApplication.getInstance().avatarUrl
        } else {
            val entry: OwnerCacheEntry? = this.ownerInfoCache.get(ownerId)
            if (entry != null) {
                headUrl = entry.headUrl
            }
        }

        return headUrl
    }

    /**
     * Unlike the name and avatar, the role comes from the cache even for the current user.
     */
    private fun getOwnerRoleType(ownerId: Long, highestRoleType: Int): Int {
        val entry: OwnerCacheEntry? = this.ownerInfoCache.get(ownerId)
        return if (entry != null) entry.roleType else highestRoleType
    }

    private fun setupInput() {
        this.binding.editInput.setTextColor(this.getColor(R.color.tanz_color_1A1A1A))
        this.updateInputHint()
        this.binding.editInput.setHintTextColor(this.getColor(R.color.tanz_color_B7B7B7))
        this.binding.editInput.setCursorVisible(true)
        // Send starts disabled and the watcher below keeps it enabled only while the input is
        // non-empty; the draft is loaded last, so restored text enables it through the watcher.
        this.binding.sendButton.setEnabled(false)
        this.binding.editInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                this@BaseChatFragment.binding.sendButton.setEnabled(
                    if (s != null) {
                        !TextUtils.isEmpty(s)
                    } else {
                        false
                    }
                )
            }
        })
        this.observeDraft(this.chatBox)
    }

    /**
     * Each run adds one heart and schedules the next run 200ms later; if addHeart throws, the
     * repost is skipped and the loop ends.
     */
    private fun scrollToEnd() {
        try {
            binding.floatHeartLayout.addHeart()
            binding.floatHeartLayout.postDelayed(scrollToBottomRunnable, 200L)
        } catch (e: Throwable) {
        }
    }

    /**
     * Hides the keyboard, then animates the container's height from 0 to 160dp over 200ms. Frames
     * are ignored once the activity is finishing or the fragment is detached. ofInt reports the
     * exact end value on the last frame, so the equality check fires onEmojiPanelShown once.
     */
    private fun openEmojiPanel() {
        hideKeyboard(this.binding.editInput.getWindowToken())
        val valueAnimator = ValueAnimator.ofInt(0, dpToPx(160.0f))
        valueAnimator.setDuration(200L)
        valueAnimator.addUpdateListener(object :
            ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                if (getActivity() == null || getActivity()!!.isFinishing() || !this@BaseChatFragment.isAdded()) {
                    return
                }
                val height: Int = animation.getAnimatedValue() as Int
                binding.emojiContainer.getLayoutParams().height = height
                binding.emojiContainer.requestLayout()
                if (height == dpToPx(160f)) {
                    this@BaseChatFragment.onEmojiPanelShown()
                }
            }
        })
        valueAnimator.start()
    }

    /**
     * Open for overriding. The list's bottom margin is increased by 160dp here, and hideEmojiPanel
     * sets it back to a fixed 100dp rather than subtracting.
     */
    open fun onEmojiPanelShown() {
        panelState = 1
        showEmojiPanel()
        binding.emojiButton.setSelected(true)
        binding.inputMask.setVisibility(View.VISIBLE)
        binding.floatHeartLayout.setVisibility(View.GONE)
        val layoutParams = binding.chatListLayout.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.bottomMargin += dpToPx(160F)
        scrollToBottom()
    }

    /**
     * Clears the container, inflates the panel layout into it, then puts a fresh EmojiconsFragment
     * into chatbox_room_emoji_group inside that layout; any failure is swallowed and leaves the
     * panel empty.
     */
    private fun showEmojiPanel() {
        try {
            this.binding.emojiContainer.removeAllViews()
            this.binding.emojiContainer.setVisibility(View.VISIBLE)
            EmojiPanelBinding.inflate(this.getLayoutInflater(), this.binding.emojiContainer, true)
            val fragment = EmojiconsFragment.newInstance(false)
            this.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.chatbox_room_emoji_group, fragment)
                .commit()
        } catch (e: Throwable) {
        }
    }

    /**
     * Resets the panel state and the container. With needShowKeyboard true the keyboard is
     * requested and the hearts stay hidden for the keyboard listener to handle; with false the
     * hearts are shown again.
     */
    private fun hideEmojiPanel(needShowKeyboard: Boolean) {
        panelState = 0
        binding.emojiButton.setSelected(false)
        binding.emojiContainer.setVisibility(View.GONE)
        binding.emojiContainer.getLayoutParams().height = 0
        binding.emojiContainer.requestLayout()
        binding.inputMask.setVisibility(View.GONE)

        var layoutParams = binding.chatListLayout.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = dpToPx(100f)
        if (needShowKeyboard) {
            showKeyboard(binding.editInput)
        } else {
            binding.floatHeartLayout.setVisibility(View.VISIBLE)
        }
    }

    private fun showKeyboard(text: EditText) {
        text.requestFocus()
        val activity: Context? = this.getActivity()
        if (activity != null) {
            // Nothing happens when the fragment has no activity.
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(text, 0)
        }
    }

    private fun hideKeyboard(windowToken: IBinder?) {
        val activity: Context? = this.getActivity()
        // Nothing happens without an activity or when the input has no window token.
        if (activity != null && windowToken != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Non-VIP users who have already used 5 free messages are blocked and shown the membership
     * dialog with argument 4; a count of 4 still allows the send.
     */
    private fun checkSendPermission(): Boolean {
        if (!TanzApplication.getAppInstance().currentUser.isVip()
            && AppPreferences.getImFreeSendMessageCount() >= 5
        ) {
            GetMemberShipDialogActivity.start(this.requireActivity(), 4)
            return false
        } else {
            return true
        }
    }

    /**
     * For a non-VIP count of 3 the hint is formatted with 2 remaining; VIP users and users who
     * have used all 5 free messages get an empty hint.
     */
    private fun updateInputHint() {
        val count = AppPreferences.getImFreeSendMessageCount()
        if (!TanzApplication.getAppInstance().currentUser.isVip() && count < 5) {
            binding.editInput.setHint(
                this.getString(
                    R.string.tanz_string_im_input_hint,
                    *arrayOf<Any?>(5 - count))
            )
        } else {
            binding.editInput.setHint("")
        }
    }

    /**
     * Without a preset user, the other participant is taken from the chat box by excluding the own
     * uid. With a user, its online status is first refreshed from the host activity when that
     * activity is a TanzPrivateChatActivity.
     */
    private fun startCall() {
        if (user == null) {
            val singleUser: User = chatBox.getSingleUser(TanzApplication.getAppInstance().uid)
            val callParams = TanzPhoneCallActivity.CallParams(singleUser, true, 6)
            TanzPhoneCallActivity.start(this.requireActivity(), callParams)
        } else {
            if (getActivity() is TanzPrivateChatActivity) {
                val status: OnlineStatus? = (getActivity() as TanzPrivateChatActivity).getOnlineStatus()
                if (status != null) {
                    user?.setOnlineStatus(status)
                }
            }
            AppNavigator.startPhoneCall(this.requireActivity(), user, 6)
        }
    }

    /**
     * Unsent text is sent as a message instead of being kept: the stored draft is cleared, the
     * input is emptied, and the send is posted to the UI through subscribeOnUi.
     */
    private fun flushPendingText() {
        val text = binding.editInput.getText().toString()
        if (!TextUtils.isEmpty(text)) {
            ChatBoxDbManager.getInstance().clearDraft(this.chatBox.getId())
            binding.editInput.setText("")
            CommonUtils.subscribeOnUi(Action { this.sendTextMessage(text) })
        }
    }

    private fun sendText() {
        val text = binding.editInput.getText().toString()
        // Empty input only shows a toast; otherwise the input is cleared before the send is
        // posted, so a second tap cannot resend the same text.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(R.string.tanz_string_please_enter_the_text_to_be_sent)
        } else {
            binding.editInput.setText("")
            CommonUtils.subscribeOnUi(Action { this.sendTextInput(text) })
        }
    }

    private fun onSendClick(v: View) {
        if (this.checkSendPermission()) {
            sendText()
        }
    }

    private fun onPickVideoClick(v: View) {
        if (this.checkSendPermission()) {
            MediaPickerLauncher.launch(this, REQUEST_MEDIA_PICKER, 1, true)
        }
    }

    private fun onGiftClick(v: View) {
        TanzApplication.getInstance().checkNonEmpty("click_on_im_gift", 1)
        // On RESULT_OK with a gift extra, this builds a type-8 ChatGiftSnap aimed at the other
        // participant, serializes it to JSON and sends it through mChatManager as message type 6.
        // The callback always returns true.
        TanzGiftSelectActivity.start(this.requireActivity(), chatBox.getId()) { requestCode, resultCode, data ->
            if (resultCode == -1 && data != null) {
                val gift = data.getParcelableExtra<Gift>("gift")
                if (gift != null) {
                    val singleUser = chatBox.getSingleUser(TanzApplication.getAppInstance().uid)
                    if (singleUser != null) {
                        val giftSnap = ChatGiftSnap(
                            8,
                            gift.getId(),
                            singleUser.getUid(),
                            1,
                            gift.getMin_duration(),
                            gift.getMax_duration(),
                            gift.getName(),
                            gift.getIcon(),
                            gift.getAnimation_type(),
                            gift.getAnimation_url(),
                            gift.getPrice(),
                            gift.getValue()
                        )
                        mChatManager.sendMessage(
                            chatBox.getId(),
                            6,
                            null,
                            JsonUtils.bean2Json(giftSnap)
                        )
                    }
                }
            }

            true
        }
    }

    /**
     * Toggles the emoji panel; closing it through this button reopens the keyboard. Both
     * directions are gated by the free-message check.
     */
    private fun onMoreClick(v: View) {
        if (this.checkSendPermission()) {
            if (this.panelState == 1) {
                this.hideEmojiPanel(true)
            } else {
                this.openEmojiPanel()
            }
        }
    }

    private fun onCallClick(v: View?) {
        TanzApplication.getInstance().checkNonEmpty("click_on_im_make_call", 1)
        this.startCall()
    }

    /**
     * The mask is visible while either the keyboard or the panel is up; tapping it closes the
     * panel without a keyboard, otherwise it hides the keyboard.
     */
    private fun onSwitchPanelClick(v: View?) {
        if (this.panelState != 0) {
            this.hideEmojiPanel(false)
        } else {
            this.hideKeyboard(this.binding.editInput.getWindowToken())
        }
    }

    /**
     * Forwards each onItemsChanged to recyclerScrollListener so subclasses can react when the
     * adapter's whole data set changes.
     */
    inner class ChatLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
        override fun onItemsChanged(recyclerView: RecyclerView) {
            super.onItemsChanged(recyclerView)
            this@BaseChatFragment.recyclerScrollListener.invoke(recyclerView)
        }
    }

    /**
     * Fields are mutable because updateOwnerCache patches them in place; snapId holds the id of
     * the newest snap applied.
     */
    class OwnerCacheEntry(
        var snapId: Long,
        var nickname: String,
        var headUrl: String,
        var roleType: Int
    )

    /**
     * Request codes that onActivityResult uses to tell the media picker result apart from the
     * album result.
     */
    companion object {
        private const val REQUEST_MEDIA_PICKER: Int = 3013
        private const val REQUEST_ALBUM: Int = 3012
    }
}
