/*
 * Displays the user's system notifications as a chat-style list and keeps it current from the
 * server and from push events. onCreate inflates the views, creates the chat manager, wires the
 * adapter and then calls fetchFirstPage, which loads the newest 20 records. Pulling down calls
 * loadPrevPage to fetch older records below the adapter's smallest id. A pushed SysNotify event
 * calls refreshRecords to fetch records above the largest id. The adapter's list is the shared
 * state every query reads its ids from. An input bar with animated panels is driven by mode, and
 * leaving the screen saves the draft and marks notifications read.
 */
package com.evletra.tanz.ui.chat

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.auvchat.proto.club9.Club9Object
import com.google.gson.Gson
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.RspRecordsParams
import com.evletra.tanz.data.Snap
import com.evletra.tanz.data.UserSysnotify
import com.evletra.tanz.data.event.TanzEventChatSnapUnreadCountChanged
import com.evletra.tanz.push.PushHandler
import com.evletra.tanz.ui.chat.adapter.ChatContentAdapter
import app.databinding.NotificationBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import keyboard.KeyboardVisibilityHelper
import util.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Shows the system notifications as a chat-style list. */
class TanzSystemNotificationActivity : TanzActivity() {

  private lateinit var binding: NotificationBinding

  /**
   * Converts each server record with toSnap, keeping input order; an empty input gives a new empty
   * list.
   */
  private fun toSnapList(userSysnotifys: List<UserSysnotify>): List<Snap> {
    val snaps = ArrayList<Snap>()
    if (userSysnotifys.isEmpty()) return snaps
    userSysnotifys.forEach { snaps.add(it.toSnap()) }
    return snaps
  }

  /**
   * The listeners read mChatContentAdapter only when they fire, so this can run in initViews
   * before setupViews creates the adapter. A snap added by the manager is appended and scrolled
   * into view at the last index.
   */
  private fun bindChatManager() {
    mChatManager.setOnSnapAddedListener {
      mChatContentAdapter.addSnap(it)
      scrollToPosition(mChatContentAdapter.itemCount - 1)
    }
    mChatManager.setOnProgressListener { _, id, progress ->
      mChatContentAdapter.updateProgress(id, progress)
    }
    mChatManager.setOnProgressFinishedListener { _, id -> mChatContentAdapter.finishProgress(id) }
    mChatManager.setOnSnapRemovedListener { mChatContentAdapter.removeSnap(it) }
  }

  private fun sendSnap(snap: Snap) {
    mChatManager.send(snap)
  }

  /**
   * Called from the adapter's forward listener only after that snap has been removed from the
   * list.
   */
  private fun forwardSnap(snap: Snap) {
    mChatManager.forward(snap)
  }

  private fun initViews() {
    setupInput()
    bindChatManager()
  }

  /**
   * An offset of 0 aligns the item's top edge with the top of the list.
   */
  fun scrollToPosition(position: Int) {
    val layoutManager = binding.chatList.layoutManager as LinearLayoutManager
    layoutManager.scrollToPositionWithOffset(position, 0)
  }

  fun scrollToBottom() {
    val layoutManager = binding.chatList.layoutManager as LinearLayoutManager
    layoutManager.scrollToPositionWithOffset(mChatContentAdapter.itemCount - 1, 0)
  }

  /**
   * Page 1 with size 20 is the newest page, and setDataList replaces whatever the adapter held.
   * has_more turns pull-down refresh on or off, because pull-down is how older pages are reached.
   */
  private fun fetchFirstPage() {
    addDisposable(
      TanzApplication.getInstance()
        .apiService
        .listSysNotify(1, 20)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(
          object : ApiCallback<CommonRsp<RspRecordsParams<UserSysnotify>>>() {
            override fun onSuccess(commonRsp: CommonRsp<RspRecordsParams<UserSysnotify>>) {
              commonRsp.data.records?.let {
                val snaps = toSnapList(it)
                mChatContentAdapter.setDataList(snaps)
              }
              binding.refreshLayout.setEnableRefresh(commonRsp.data.has_more)
            }

            // onEnd settles the loading state for this request and then either shows the empty
            // view or jumps to the newest record.
            override fun onEnd() {
              super.onEnd()
              binding.refreshLayout.finishLoadMore()
              dismissLoading()
              if (mChatContentAdapter.itemCount == 0) {
                showEmptyViewIn(
                  binding.emptyContainer,
                  R.drawable.tanz_drawable_ic_empty_common,
                  getString(R.string.tanz_string_no_notify)
                )
              } else {
                scrollToBottom()
              }
            }
          }
        )
    )
  }

  /**
   * Nothing is known to page back from when the list is empty. The index of the oldest item is
   * taken before the request, so it refers to the list as it was, and the scroll uses it only when
   * it is above 0.
   */
  private fun loadPrevPage() {
    if (mChatContentAdapter.isEmpty()) return
    val msgId = mChatContentAdapter.getMinId()
    val oldestIndex = mChatContentAdapter.dataList.indexOfFirst { it.id == msgId }
    addDisposable(
      TanzApplication.getInstance()
        .apiService
        .listSysNotifyByMinId(msgId!!, 20)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(
          object : ApiCallback<CommonRsp<RspRecordsParams<UserSysnotify>>>() {
            override fun onSuccess(commonRsp: CommonRsp<RspRecordsParams<UserSysnotify>>) {
              commonRsp.data.records?.let {
                val snaps = toSnapList(it)
                mChatContentAdapter.addDataList(snaps)
                if (oldestIndex > 0) scrollToPosition(oldestIndex)
              }
              // When the server reports no more records, pull-down is disabled so older pages are
              // not requested again.
              binding.refreshLayout.setEnableRefresh(commonRsp.data.has_more)
            }

            override fun onEnd() {
              super.onEnd()
              // This request started from pull-down refresh, so it ends that gesture rather than
              // load-more.
              binding.refreshLayout.finishRefresh()
              dismissLoading()
            }
          }
        )
    )
  }

  /**
   * With an empty list there is no max id, so the first page is loaded instead. Otherwise only
   * records newer than the largest id are requested, for example ids after 120 when the newest
   * shown item is 120.
   */
  private fun refreshRecords() {
    val adapter = mChatContentAdapter
    if (adapter.isEmpty()) {
      fetchFirstPage()
    } else {
      val msgId = adapter.getMaxId()

      addDisposable(
        TanzApplication.getInstance()
          .apiService
          .listSysNotifyByMaxId(msgId!!)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(
            object : ApiCallback<CommonRsp<RspRecordsParams<UserSysnotify>>>() {
              override fun onSuccess(commonRsp: CommonRsp<RspRecordsParams<UserSysnotify>>) {
                commonRsp.data.records?.let {
                  val snaps = toSnapList(it)
                  mChatContentAdapter.addDataList(snaps)
                }
                // has_more here tells of records above maxId, not of older pages, so pull-down
                // stays as it was.
              }

              override fun onEnd() {
                super.onEnd()
                binding.refreshLayout.finishLoadMore()
                dismissLoading()
                if (mChatContentAdapter.itemCount == 0) {
                  showEmptyViewIn(
                    binding.emptyContainer,
                    R.drawable.tanz_drawable_ic_empty_common,
                    getString(R.string.tanz_string_no_notify)
                  )
                } else {
                  scrollToBottom()
                }
              }
            }
          )
      )
    }
  }

  /**
   * The value picks the behaviour of the input mask, togglePanel and switchPanel: 0 means no panel
   * is open, while 1 and 2 pick different panel branches.
   */
  private var mode = 0

  lateinit var mChatContentAdapter: ChatContentAdapter

  lateinit var mChatManager: ChatManager

  /**
   * Called by ChatLinearLayoutManager whenever the list's items change. The default does nothing.
   */
  protected val itemsChangedListener: (RecyclerView) -> Unit = {}

  /**
   * Must run before any request callback, because those callbacks use the adapter and
   * refreshLayout set up here.
   */
  private fun setupViews() {
    binding.chatList.layoutManager = ChatLinearLayoutManager(this)
    mChatContentAdapter = ChatContentAdapter(this, 0)
    mChatContentAdapter.setOnSendListener { sendSnap(it) }
    mChatContentAdapter.setOnForwardListener {
      mChatContentAdapter.removeSnap(it)
      forwardSnap(it)
    }
    binding.chatList.adapter = mChatContentAdapter
    binding.chatList.addItemDecoration(
      object : RecyclerView.ItemDecoration() {
        // Only the last adapter position gets a 20 dp bottom gap, so the newest item does not sit
        // flush against the input bar.
        override fun getItemOffsets(
          outRect: Rect,
          view: View,
          parent: RecyclerView,
          state: RecyclerView.State
        ) {
          super.getItemOffsets(outRect, view, parent, state)
          if (parent.getChildAdapterPosition(view) == mChatContentAdapter.itemCount - 1) {
            outRect.bottom = dpToPixels(20f)
          }
        }
      }
    )
    // Load-more is off, so the finishLoadMore calls in the fetch callbacks only end loading state
    // and never start a gesture.
    binding.refreshLayout.setEnableLoadMore(false)
    binding.refreshLayout.setOnRefreshListener { loadPrevPage() }
    setupInput()

    binding.progressButton.setOnClickListener { togglePanelVisibility(true) }
    // The progress bar runs from 0 to 60, and togglePanelVisibility resets it to 0 each time the
    // bar is shown.
    binding.progressBar.setMax(60)

    binding.switchPanelButton.setOnClickListener { switchPanel(true) }
    binding.togglePanelButton.setOnClickListener { this.togglePanel(true) }
    // The mask covers the list while the keyboard is up, and a tap closes whichever is open: the
    // panel when mode is not 0, otherwise the keyboard.
    binding.inputMask.setOnClickListener {
      if (mode != 0) {
        hidePanel(false)
      } else {
        hideKeyboard(binding.input.windowToken)
      }
    }

    // When the keyboard appears, the list jumps to the newest item and the mask is shown. The mask
    // is removed when the keyboard goes away.
    KeyboardVisibilityHelper.observe(this) {
      if (it) {
        scrollToBottom()
        binding.inputMask.visibility = View.VISIBLE
      } else {
        binding.inputMask.visibility = View.GONE
      }
    }

    setupLayoutManager()
  }

  /**
   * Forwards every onItemsChanged callback to itemsChangedListener after the default handling.
   */
  inner class ChatLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun onItemsChanged(recyclerView: RecyclerView) {
      super.onItemsChanged(recyclerView)
      itemsChangedListener(recyclerView)
    }
  }

  /**
   * The panel list scrolls horizontally and is separate from the vertical chat list.
   */
  private fun setupLayoutManager() {
    val layoutManager = LinearLayoutManager(this)
    layoutManager.orientation = LinearLayoutManager.HORIZONTAL

    binding.panelList.layoutManager = layoutManager
  }

  private fun setupInput() {
    binding.input.textSize = 16F
    binding.input.setTextColor(getResColor(R.color.tanz_color_1A1A1A))
    binding.input.setHintTextColor(getResColor(R.color.tanz_color_B7B7B7))
    binding.input.setPadding(0, 0, 0, 0)
    binding.input.setBackgroundResource(0)
    binding.input.setCursorVisible(true)
  }

  /**
   * The first call hides the text input and shows the progress bar at 0. When the progress layout
   * is already visible, the call goes to hidePanel instead.
   */
  private fun togglePanelVisibility(forceExpand: Boolean) {
    if (binding.progressLayout.visibility != View.VISIBLE) {
      if (mode == 1) hidePanel(false)
      hideKeyboard(binding.input.windowToken)
      binding.input.visibility = View.INVISIBLE
      binding.progressBar.visibility = View.VISIBLE
      binding.progressBar.setProgress(0)
      binding.progressLayout.visibility = View.VISIBLE
    } else {
      hidePanel(forceExpand)
    }
  }

  /**
   * Grows panelContainer from 0 to 160 dp over 200 ms. The callback fires on the frame where the
   * animated height equals the end value.
   */
  private fun collapsePanel() {
    if (binding.progressLayout.visibility == View.VISIBLE) {
      hidePanel(false)
    }
    hideKeyboard(binding.input.windowToken)
    val va = ValueAnimator.ofInt(0, dpToPixels(160f))
    va.duration = 200
    va.addUpdateListener { valueAnimator ->
      val height = valueAnimator.animatedValue as Int
      binding.panelContainer.layoutParams.height = height
      binding.panelContainer.requestLayout()
      if (height == dpToPixels(160f)) {
        onPanelCollapsed()
      }
    }
    va.start()
  }

  /**
   * mode picks the action: 1 calls onPanelCollapsed directly, 2 hides the panel and 0 runs the
   * collapse animation.
   */
  private fun togglePanel(requireDeleteFocusable: Boolean) {
    when (mode) {
      1 -> {
        onPanelCollapsed()
      }
      2 -> {
        hidePanel(requireDeleteFocusable)
      }
      0 -> collapsePanel()
    }
  }

  private fun onPanelCollapsed() {
    mode = 2
  }

  /**
   * Saves a non-empty draft and clears the input, then marks notifications read and posts an
   * unread-count change so other screens can refresh their badge.
   */
  override fun finish() {
    super.finish()

    val draft = binding.input.text.toString()
    if (!TextUtils.isEmpty(draft)) {
      AppPreferences.setSystemNotifyImDraft(draft)
      binding.input.setText("")
    }
    AppPreferences.markSysNotifyRead()
    TanzApplication.getEventBus().post(TanzEventChatSnapUnreadCountChanged())
  }

  fun onPanelExpanded() {
    mode = 1
  }

  /**
   * Mirrors togglePanel with the expand actions: 1 hides the panel, 2 calls onPanelExpanded and 0
   * runs the expand animation.
   */
  private fun switchPanel(requireDeleteFocusable: Boolean) {
    when (mode) {
      1 -> {
        hidePanel(requireDeleteFocusable)
      }
      2 -> {
        onPanelExpanded()
      }
      0 -> expandPanel()
    }
  }

  private fun expandPanel() {
    if (binding.progressLayout.visibility == View.VISIBLE) {
      hidePanel(false)
    }
    hideKeyboard(binding.input.windowToken)
    val va = ValueAnimator.ofInt(0, dpToPixels(160f))
    va.duration = 200
    va.addUpdateListener { valueAnimator ->
      val height = valueAnimator.animatedValue as Int
      binding.panelContainer.layoutParams.height = height
      binding.panelContainer.requestLayout()
      if (height == dpToPixels(160f)) {
        onPanelExpanded()
      }
    }
    va.start()
  }

  private fun hidePanel(requireDeleteFocusable: Boolean) {
    mode = 0
    binding.panelContainer.layoutParams.height = 0
    binding.panelContainer.requestLayout()
    binding.progressLayout.visibility = View.GONE
    binding.input.visibility = View.VISIBLE
    if (requireDeleteFocusable) binding.input.clearFocus()
  }

  /**
   * The binding must exist before anything touches views, and mChatManager before initViews
   * registers its listeners.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = NotificationBinding.inflate(layoutInflater)
    setContentView(binding.root)
    mChatManager = ChatManager()
    initViews()
    binding.toolbar.setNavigationOnClickListener { finish() }

    setupViews()

    fetchFirstPage()
  }

  /**
   * Runs on the main thread, so refreshRecords can update the adapter directly. The event is
   * logged as JSON and then only its arrival matters.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventMainThread(sysNotify: Club9Object.SysNotify) {
    Logger.log("NovaObject.SysNotify:" + Gson().toJson(sysNotify))
    refreshRecords()
  }

  override fun onResume() {
    super.onResume()
    // Clears the pending push notification with this fixed id whenever the screen comes to the
    // front.
    PushHandler.cancelNotifications(4)
  }

  /**
   * A null intent is ignored. Android's URLSpan sets the browser application-id extra to the app's
   * own package when a link in the app's text is tapped, which identifies those links here.
   */
  override fun startActivity(intent: Intent?) {
    if (intent == null) return
    if (Intent.ACTION_VIEW == intent.action &&
      TextUtils.equals(
        intent.getStringExtra(Browser.EXTRA_APPLICATION_ID),
        packageName
      )
    ) {
      // Links opened from inside the app only go to user profiles
      val data: Uri? = intent.data
      // For example, a URI with host user-profile is started, while any other host is dropped
      // without notice. An intent with no data is still started.
      if (data != null && !TextUtils.equals(data.host, "user-profile")) {
        return
      }
      super.startActivity(intent)
    } else {
      super.startActivity(intent)
    }
  }

  companion object {}
}
