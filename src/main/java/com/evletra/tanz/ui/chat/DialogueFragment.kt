/*
 * Shows the conversation list screen, built from locally stored chat boxes plus a few fixed
 * entries, with pull-to-refresh and paged load-more. loadChatList is the single load path: it
 * reads a page from the chat box database on a background scheduler, adds the system notice,
 * customer service and ad-reward entries in front of the first page, and hands the result to
 * DialogueAdapter on the main thread. Event bus messages, refresh gestures and the system-notice
 * request all reset pageIndex to 0 and call it again. Once rows are on screen and no scroll is in
 * progress, the uids of visible one-to-one chats go to OnlineStatusManager. An online-status sync
 * event then redraws those rows. Tapping a row opens a screen chosen by its type code, and
 * long-pressing it deletes it locally and over the socket.
 */
package com.evletra.tanz.ui.chat

import android.graphics.Rect
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ChatFragmentBinding
import com.auvchat.proto.club9.Club9Object
import com.google.gson.Gson
import com.evletra.base.BaseApplication
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.TanzMainActivity
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.NotificationHelper
import com.evletra.tanz.base.TanzBindingFragment
import com.evletra.tanz.data.ChatBox
import com.evletra.tanz.data.SysNotifyLatestInfo
import com.evletra.tanz.data.event.ChatBoxRemoveEvent
import com.evletra.tanz.data.event.TanzEventChatSnapUnreadCountChanged
import com.evletra.tanz.data.event.TanzEventOnlineStatusSync
import com.evletra.tanz.data.event.TanzEventVIPSuccess
import com.evletra.tanz.greendao.ChatBoxDao
import com.evletra.tanz.socket.OnlineStatusManager
import com.evletra.tanz.socket.SocketRequests
import com.evletra.tanz.socket.model.ActivityNotifyEvent
import com.evletra.tanz.socket.model.ChatBoxSyncDone
import com.evletra.tanz.socket.model.SnapClearSyncDone
import com.evletra.tanz.socket.model.SnapSyncDone
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import com.evletra.tanz.ui.chat.adapter.DialogueAdapter
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity
import com.evletra.tanz.ui.profile.dialog.CustomServiceDialog
import com.evletra.tanz.push.PushHandler
import com.lzf.easyfloat.utils.DisplayUtils
import callback.ApiCallback
import org.greenrobot.eventbus.Subscribe
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import util.Logger
import utils.JsonUtils
import db.ChatBoxDbManager
import org.greenrobot.eventbus.ThreadMode
import recycler.ClickListenerHolder.ChatBoxClickListener
import io.reactivex.Observable
import net.aihelp.config.ConversationConfig
import net.aihelp.config.FaqConfig
import net.aihelp.config.UserConfig
import net.aihelp.config.enums.ConversationIntent
import net.aihelp.config.enums.ShowConversationMoment
import net.aihelp.init.AIHelpSupport
import statusbar.StatusBarHelper

/**
 * Acts as its own row click listener, so onItemClick below receives taps from DialogueAdapter.
 */
class DialogueFragment : TanzBindingFragment<ChatFragmentBinding>(), ChatBoxClickListener<ChatBox> {

    /**
     * Created in onActivityCreated, so anything that reads it, including the item decoration and
     * every event handler, must run after that point.
     */
    private lateinit var dialogueAdapter: DialogueAdapter

    /**
     * Holds the page that the next load-more will read. 0 means the list is rebuilt from the
     * start, and -1 is set once a short page shows that nothing more remains.
     */
    private var pageIndex: Int = 0  //当前页
    private val pageSize = 50
    /**
     * Conversations deleted since the first page was read: the rows after them moved up, so the
     * next page starts that many rows earlier (a row read twice is listed once).
     */
    private var removedRows = 0
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * True only between onResume and onPause. It gates the online-status push after a load and the
     * row redraw on status sync.
     */
    private var isFrontVisible: Boolean = false
    /**
     * Kept up to date by the scroll listener. While it is true, online-status sync events do not
     * redraw rows, so rows do not rebind during a fling.
     */
    private var isScrolling: Boolean = false
    /**
     * Kept so that a second tap replaces the open dialog instead of stacking another one, and so
     * that onDestroy can dismiss it.
     */
    private var customServiceDialog: CustomServiceDialog? = null

    override fun initViews() {
        loadChatList()

        updateVipBanner()
    }


    /**
     * All view wiring happens here. The adapter and layout manager that later methods depend on
     * exist only after this method has run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        StatusBarHelper.fitStatusBar(context, binding.statusBarSpace)

        // Auto load-more is off, so the next page is read only when the user pulls up at the list
        // end.
        binding.refreshLayout.setEnableAutoLoadMore(false)
        binding.refreshLayout.setEnableLoadMore(true)
        // 设置 LayoutManager
        linearLayoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.setItemViewCacheSize(20)

        // 添加装饰器处理最后一个 item 的间距
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Pads only the last row. The bottom gap is 76dp, plus the navigation bar height
                // when one is present, so the final conversation can scroll clear of anything
                // overlapping the bottom of the screen.
                val position = parent.getChildAdapterPosition(view)
                val itemCount = dialogueAdapter.itemCount

                // 判断是否是最后一个 item
                if (position == itemCount - 1) {
                    // When the fragment is detached, context is null and the last row gets no
                    // extra gap.
                    context?.let { context ->
                        if (DisplayUtils.hasNavigationBar(context)) {
                            outRect.bottom =
                                DisplayUtils.getNavigationBarHeight(context) + dpToPx(76.0f)
                        } else {
                            outRect.bottom = dpToPx(76.0f)
                        }
                    }
                }
            }
        })

        // 初始化 Adapter
        dialogueAdapter = DialogueAdapter(requireActivity())
        // Taps arrive at onItemClick. Long presses arrive at the listener below.
        dialogueAdapter.setOnItemClickListener(this)
        dialogueAdapter.setOnChatBoxMenuListener(object : DialogueAdapter.OnChatBoxMenuListener {
            // Inflates the delete menu anchored on the pressed row. Any menu item chosen runs
            // removeChatBox, because the click listener does not check which item was picked.
            override fun onItemLongClick(position: Int, chatbox: ChatBox, view: View) {
                val popup = PopupMenu(requireActivity(), view)
                popup.gravity = Gravity.CENTER
                popup.menuInflater.inflate(R.menu.menu_del, popup.menu)
                popup.show()

                popup.setOnMenuItemClickListener {
                    removeChatBox(chatbox)
                    true
                }
            }
        })

        binding.recyclerView.adapter = dialogueAdapter

        // The visible range settles only when scrolling stops. At that point the pending uid set
        // is replaced with the rows now on screen.
        binding.recyclerView.addOnScrollListener( object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Logger.log("DialogueFragment refreshOnlineStatus onScrollStateChanged $newState -- ${Thread.currentThread().name}")

                // Any state other than idle, dragging or settling, marks the list as scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolling = false
                    syncOnlineStatus(false)
                } else {
                    isScrolling = true
                }
            }

        })


        // 设置下拉刷新
        binding.refreshLayout.setOnRefreshListener {
            // Pull-down always restarts from the first page, which also rebuilds the fixed entries
            // at the top.
            pageIndex = 0
            loadChatList()
        }

        // 设置上拉加载
        binding.refreshLayout.setOnLoadMoreListener {
            // Pull-up reads the page held in pageIndex. Load-more is disabled once pageIndex
            // becomes -1, so this listener does not fire with that value.
            loadChatList()
        }

        binding.notificationTip.setOnClickListener {
            NotificationHelper.openNotificationSettings(requireActivity())
        }

        binding.vipBanner.setOnClickListener {
            GetMemberShipDialogActivity.start(requireActivity(), 11, 3)
        }
    }

    /**
     * Dismisses any open customer service dialog so it does not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()

        customServiceDialog?.dismiss()
        customServiceDialog = null
    }

    /**
     * Guards loadChatList against overlapping runs. It is cleared in the observer's onComplete or
     * onError, so a failed load does not block later ones.
     */
    private var isLoading = false
    private var loadStartTime: Long = 0

    /**
     * Returns the adapter items currently on screen, or null when the list is empty or the layout
     * manager has no visible position yet (it reports -1).
     */
    private fun getVisibleChatBoxes(): List<ChatBox>? {
        val list = dialogueAdapter.getItems()
        if (list.isEmpty()) {
            return null
        }

        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()

        // Clamps the last position to the adapter size. For example, with 10 items and a reported
        // last position of 10, the slice stops at index 9.
        val newLastVisibleItemPosition =
            if (lastVisibleItemPosition >= dialogueAdapter.itemCount)
                dialogueAdapter.itemCount - 1
            else
                lastVisibleItemPosition

        Logger.log("DialogueFragment refreshOnlineStatus 2 $firstVisibleItemPosition - $newLastVisibleItemPosition")

        if (firstVisibleItemPosition < 0 || newLastVisibleItemPosition < 0) {
            return null
        }

        // The range is inclusive, so positions 3..7 yield five chat boxes.
        return list.slice(firstVisibleItemPosition..newLastVisibleItemPosition)
    }

    /**
     * Collects the uids of visible one-to-one chats (type 0) and passes them to
     * OnlineStatusManager. With isFilterDb true they are added to the pending set, which is used
     * after a load completes. With false they replace it, which is used on resume and when a
     * scroll ends.
     */
    private fun syncOnlineStatus(isFilterDb: Boolean) {
        if (dialogueAdapter.itemCount <= 0) {
            // 没有有效数据, 不同步状态
            return
        }

        if (!BaseApplication.isForeground()) {
            return
        }

        val uidList = ArrayList<Long>()

        val list = getVisibleChatBoxes()
        // Only type 0 boxes represent a single peer. Other types, such as the system notice and
        // the service and reward entries, have no user to query.
        val filterList = list?.filter {
            it.type == 0
        }
        filterList?.let {
            for (chatBox in it) {
                // Picks the other participant by passing the current user's id to getSingleUser.
                uidList.add(chatBox.getSingleUser(TanzApplication.getAppInstance().uid).uid)
            }
        }

        if (uidList.isEmpty()) {
            return
        }

        if (isFilterDb) {
            OnlineStatusManager.instance.addPendingUids(uidList)
        } else {
            OnlineStatusManager.instance.replacePendingUids(uidList)
        }
    }

    /**
     * A finished chat box sync may have changed any row, so the list is rebuilt from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(chatBoxSyncDone: ChatBoxSyncDone) {
        Logger.log("chatBoxSyncDone:" + Gson().toJson(chatBoxSyncDone))
        pageIndex = 0
        loadChatList()
    }

    /**
     * Stops the banner while the screen is not shown and turns off visibility-gated work.
     */
    override fun onPause() {
        super.onPause()
        isFrontVisible = false
        Logger.log("DialogFragment onPause >>>>>>")

        binding.banner.pauseAd()

    }

    /**
     * Each return to the screen fetches the latest system notice, refreshes the online-status
     * request for the visible rows and re-checks notification permission.
     */
    override fun onResume() {
        super.onResume()
        isFrontVisible = true
        Logger.log("DialogFragment onResume >>>>>>")

        loadSysNotifyLatest()
        syncOnlineStatus(false)

        // The tip that links to notification settings is shown only while notifications are
        // disabled.
        if (NotificationHelper.areNotificationsEnabled()) {
            binding.notificationTip.visibility = View.GONE
        } else {
            binding.notificationTip.visibility = View.VISIBLE
        }

        binding.banner.onVisibilityChanged()
    }

    /**
     * Clears posted notifications through PushHandler when the fragment becomes visible.
     */
    override fun onVisible() {
        super.onVisible()
        PushHandler.cancelNotifications(1)
    }

    /**
     * Loads one page into the adapter. A call made while another load is running is dropped, even
     * if pageIndex was reset before the call.
     */
    private fun loadChatList() {
        if (isLoading) {
            // 如果正在加载，直接返回，避免重复加载
            return
        }
        isLoading = true
        loadStartTime = System.currentTimeMillis()
        // The page this load reads and shows, even if pageIndex is reset while it runs.
        val page = pageIndex
        // The database rows of the page, before the showChatBox filter hides any.
        var pageRows = 0

        // The query receives page * pageSize, less the rows deleted since, and pageSize. For
        // example, page 2 passes 100 and 50.
        var query =
            Observable.create<List<ChatBox>> { e ->
                val chatBoxes = ChatBoxDbManager.getInstance().getDaoSession().getChatBoxDao().queryBuilder()
                    .where(
                        ChatBoxDao.Properties.Weight.gt(-1),
                        ChatBoxDao.Properties.Type.eq(0),
                    )
                    .orderDesc(ChatBoxDao.Properties.Weight, ChatBoxDao.Properties.Update_time)
                    .offset(page * pageSize - removedRows).limit(pageSize).build().list()
                pageRows = chatBoxes.size

                // Fills each box's last-message data before the showChatBox filter, so that filter
                // can depend on it.
                for (box in chatBoxes) {
                    box.setLastInfoData()
                }

                val showList = mutableListOf<ChatBox>()

                chatBoxes.forEach {
                    if (it.showChatBox()) {
                        showList.add(it)
                    }
                }

                e.onNext(showList)
                e.onComplete()
            }

        // Only the first page carries the fixed entries. Later pages are database rows alone.
        if (page == 0) {
            removedRows = 0
            val allNotifyQuery = Observable.create<List<ChatBox>> { e ->
                val sysNotifyLatestInfo = AppPreferences.getSysNotifyLastInfo()
                val chatBoxes = ArrayList<ChatBox>()


                // The system notice row exists only after loadSysNotifyLatest has stored a notice
                // in preferences.
                sysNotifyLatestInfo?.let {
                    val sysNotifyBox = createChatBoxFromSysNotify(it, 5)
                    chatBoxes.add(sysNotifyBox)
                }

                // 客服入口
                val cs = ChatBox()
                cs.type = 100
                chatBoxes.add(cs)


                // The ad-reward entry needs TanzMainActivity's adsData. It is added only when the
                // config flag is true and at least one reward remains.
                if (requireActivity() is TanzMainActivity) {
                    val openMembershipMsg =
                        TanzApplication.getAppInstance().config?.extensions?.adsMsgAwardShow
                    if (openMembershipMsg == true) {
                        val mainActivity = requireActivity() as TanzMainActivity
                        val adsData = mainActivity.adsData
                        if (adsData != null && adsData.remain_times > 0) {
                            // 广告奖励入口
                            val vipBox = ChatBox()
                            vipBox.type = 102
                            chatBoxes.add(vipBox)
                        }
                    }
                }


                e.onNext(chatBoxes)
                e.onComplete()
            }

            // Combines the database page (t1) with the fixed entries (t2). The fixed entries come
            // first, so they sit at the top of the list.
            query = Observable.zip(query, allNotifyQuery) { t1, t2 ->
                val totalList = ArrayList<ChatBox>()
                totalList.addAll(t2)
                totalList.addAll(t1)
                totalList
            }
        }

        // The database and preferences work runs off the main thread, and the adapter is updated
        // on the main thread.
        val observable = query.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<List<ChatBox>>() {
                        override fun onStart() {
                            super.onStart()

                            this@DialogueFragment.loadStartTime = System.currentTimeMillis()
                        }

                        override fun onNext(chatBoxes: List<ChatBox>) {
                        Logger.debug("im", "query=" + chatBoxes.size)
                        // Page 0 replaces the whole list. Any other page is appended.
                        if (page == 0) {
                            dialogueAdapter.setItems(chatBoxes)
                        } else {
                            dialogueAdapter.addItems(chatBoxes)
                        }

                        // The database rows read decide, with neither the fixed entries nor the
                        // hidden rows counted. For example, 50 rows with 3 hidden are a full page,
                        // and pageIndex moves to the next page. Fewer than 50 set pageIndex to -1
                        // and turn load-more off.
                        if (pageRows < pageSize) {
                            pageIndex = -1
                            binding.refreshLayout.setEnableLoadMore(false)
                        } else {
                            pageIndex = page + 1
                            binding.refreshLayout.setEnableLoadMore(true)
                        }
                        }


                        // Ends both the refresh and the load-more indicators, because either
                        // gesture may have started this load.
                        override fun onComplete() {
                            this@DialogueFragment.setLoading(false)
                            binding.refreshLayout.finishRefresh()
                            binding.refreshLayout.finishLoadMore()

                            Logger.log("DialogFragment loadIMList isFrontVisible :$isFrontVisible")
                            // After a load, visible chat uids are added to the pending set only
                            // while the screen is in front.
                            if (isFrontVisible) {
                                syncOnlineStatus(true)
                            }
                        }

                        // Clearing the flag here is what lets a later refresh run after a failed
                        // query.
                        override fun onError(throwable: Throwable) {
                        this@DialogueFragment.setLoading(false)
                        Logger.error("PrivateChatListActivity", "loadData", throwable)
                    }
                    })

        addDisposable(observable)

    }

    /**
     * Called from the load observer to clear the guard that loadChatList checks.
     */
    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun setLoadStartTime(startTime: Long) {
        loadStartTime = startTime
    }

    /**
     * Routes a tap by the box's type code. 100 opens the customer service dialog, 5 opens the
     * system notification screen, 0 opens that chat, 101 and 102 open membership or the reward
     * video, and any other type does nothing.
     */
    override fun onItemClick(
        i1: Int,
        chatbox: ChatBox,
    ) {

        when(chatbox.type) {
            100 -> {
               showCustomServiceDialog()
            }

            5 -> {
                val intent = Intent(context, TanzSystemNotificationActivity::class.java)
                startActivity(intent)
            }

            // A chat opens only from a live TanzMainActivity, so taps during teardown or from
            // another host are ignored.
            0 -> {
                val activity = activity
                if (activity != null && activity is TanzMainActivity && !activity.isFinishing) {
                    AppNavigator.openChat(activity, chatbox.id)
                }
            }

            101 -> {
                GetMemberShipDialogActivity.start(requireActivity(), 11, 3)
            }

            // This casts without checking. It relies on type 102 rows being added only when the
            // host is TanzMainActivity, which loadChatList checks.
            102 -> {
                val mainActivity = requireActivity() as TanzMainActivity
                if (!mainActivity.isFinishing) {
                    mainActivity.showRewardVideo()
                }
            }
        }
    }

    /**
     * These sync and notice events all trigger a first-page reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(snapSyncDone: SnapSyncDone) {
        Logger.log("SnapSyncDone：" + Gson().toJson(snapSyncDone))
        pageIndex = 0
        loadChatList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(tanzEventChatSnapUnreadCountChanged: TanzEventChatSnapUnreadCountChanged) {
        Logger.log("TanzEventChatSnapUnreadCountChanged:" + Gson().toJson(tanzEventChatSnapUnreadCountChanged))
        pageIndex = 0
        loadChatList()
    }

    /**
     * Unlike the handlers around it, this one refetches the system notice. That fetch reloads the
     * list on success, and its end posts an unread-count event that reloads again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(sysNotify: Club9Object.SysNotify) {
        Logger.log("NovaObject.SysNotify:" + Gson().toJson(sysNotify))
        pageIndex = 0
        loadSysNotifyLatest()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(activityNotifyEvent: ActivityNotifyEvent) {
        Logger.log("ActivityNotifyEvent:" + Gson().toJson(activityNotifyEvent))
        pageIndex = 0
        loadChatList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(clearSyncDone: SnapClearSyncDone) {
        Logger.log("SnapClearSyncDone:" + Gson().toJson(clearSyncDone))
        pageIndex = 0
        loadChatList()
    }

    /**
     * Redraws only the visible rows, and only when the activity is alive, the list is still and
     * the screen is in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(tanzEventOnlineStatusSync: TanzEventOnlineStatusSync) {
        if (activity != null && !requireActivity().isFinishing && !isScrolling) {

            if (isFrontVisible) {
                val firstIndex = linearLayoutManager.findFirstVisibleItemPosition()
                val lastIndex = linearLayoutManager.findLastVisibleItemPosition()


                // The item count is last - first + 1. For example, positions 3..9 redraw 7 rows.
                // The false value is passed as the change payload.
                dialogueAdapter.notifyItemRangeChanged(firstIndex, lastIndex - firstIndex + 1, false)
            }

        }
    }

    /**
     * Removal posted from elsewhere uses the same path as the long-press delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(chatBoxRemoveEvent: ChatBoxRemoveEvent?) {
        if (chatBoxRemoveEvent != null) {
            Logger.log("ChatBoxRemoveEvent: " + chatBoxRemoveEvent.chatBox.id)

            removeChatBox(chatBoxRemoveEvent.chatBox)
        }
    }

    /**
     * After a successful VIP purchase, the membership banner is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(tanzEventVIPSuccess: TanzEventVIPSuccess) {
        updateVipBanner()
    }


    /**
     * Fetches the latest system notice and stores it as JSON in preferences. loadChatList reads it
     * back to build the notice row on page 0.
     */
    private fun loadSysNotifyLatest() {
        val disposable = TanzApplication.getInstance().apiService.getLatestSysNotifyInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiCallback<CommonRsp<SysNotifyLatestInfo>>() {
                override fun onSuccess(userCommonRsp: CommonRsp<SysNotifyLatestInfo>) {
                    // Only a response with data reloads the list. An empty response leaves the
                    // stored notice as it was.
                    userCommonRsp.data?.let {
                        AppPreferences.setSysNotifyLastInfo(JsonUtils.toJson(it))
                        pageIndex = 0
                        loadChatList()
                    }
                }

                // Runs whatever the result, so an unread-count event is posted after every fetch.
                // This fragment also handles that event by reloading.
                override fun onEnd() {
                    super.onEnd()
                    TanzApplication.getEventBus().post(TanzEventChatSnapUnreadCountChanged())
                }
            })

        addDisposable(disposable)
    }


    /**
     * Builds an in-memory row for the notice, with no database id. Its time and unread count are
     * copied from the server data.
     */
    private fun createChatBoxFromSysNotify(sysNotifyLatestInfo: SysNotifyLatestInfo, type: Int): ChatBox {
        val opNotifyChatBox = ChatBox()
        opNotifyChatBox.setType(type)
        // Prefers showTitle and falls back to title when showTitle is null or empty.
        val title = if (TextUtils.isEmpty(sysNotifyLatestInfo.showTitle)) sysNotifyLatestInfo.title else sysNotifyLatestInfo.showTitle
        opNotifyChatBox.setAdditional_info(title)
        opNotifyChatBox.update_time = sysNotifyLatestInfo.update_time
        opNotifyChatBox.unread_count = sysNotifyLatestInfo.unread_count
        return opNotifyChatBox
    }

    // 删除 ChatBox
    private fun removeChatBox(chatBox: ChatBox) {
        // Removes the row from the adapter and the database before the server replies, so it
        // disappears at once whatever the socket result.
        dialogueAdapter.removeItem(chatBox)
        ChatBoxDbManager.getInstance().deleteChatBoxes(listOf(chatBox))
        removedRows++

        val boxIdList = ArrayList<Long>()
        boxIdList.add(chatBox.id)

        // Two socket requests, one to remove the box and one to update its read status, both keyed
        // by the same box id.
        val removeRequest = SocketRequests.removeChatbox(boxIdList)
        val readRequest = SocketRequests.updateChatboxReadedStatus(chatBox.id)

        val observable = Observable.zip(removeRequest, readRequest) { removeRsp, readRsp ->
            removeRsp } // 只需要 removeRsp 的结果
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                // Shows the server's failure message, if any, from the remove request's response.
                override fun onSuccess(socketRsp: SocketRsp) {
                    socketRsp.showCommonRspFailMsg()
                }

                // The loading indicator covers the span of the socket requests, from start until
                // end.
                override fun onStart() {
                    super.onStart()
                    showLoading()
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                }

            })

        addDisposable(observable)
    }

    /**
     * The membership banner is shown only to non-VIP users.
     */
    private fun updateVipBanner() {
        if (TanzApplication.getAppInstance().currentUser.isVip) {
            binding.vipBanner.visibility = View.GONE
        } else {
            binding.vipBanner.visibility = View.VISIBLE
        }
    }


    /**
     * Opens the help conversation in bot-support mode with the human-support button always shown.
     * It then sends the user code and nickname so the session is tied to this account.
     */
    private fun launchAiHelpConversation() {
        val conversationConfig = ConversationConfig.Builder()
            .setConversationIntent(ConversationIntent.BOT_SUPPORT)
            .setAlwaysShowHumanSupportButtonInBotPage(true)
            .build()

        val faqConfig = FaqConfig.Builder()
            .setShowConversationMoment(ShowConversationMoment.ALWAYS)
            .setConversationConfig(conversationConfig)
            .build()

        AIHelpSupport.showConversation(conversationConfig)

        // The user code is converted to a string for the user id.
        val userConfig = UserConfig.Builder()
            .setUserId(TanzApplication.getInstance().userCode.toString())
            .setUserName(TanzApplication.getInstance().currentUser.nick_name)
            .build()


        AIHelpSupport.updateUserInfo(userConfig)
    }

    /**
     * Keeps at most one dialog open. Each button cancels the dialog before it starts its action.
     */
    private fun showCustomServiceDialog() {
        customServiceDialog?.dismiss()
        customServiceDialog = null


        // The new dialog is stored so that a later tap or onDestroy can dismiss it.
        val dialog = CustomServiceDialog(context)
        customServiceDialog = dialog
        dialog.setOnCloseListener {
            dialog.cancel()
        }
        dialog.setOnWhatsAppListener {
            dialog.cancel()
            openWhatsAppChat()
        }
        dialog.setOnAiHelpListener {
            dialog.cancel()
            launchAiHelpConversation()
        }
        dialog.show()
    }


    /**
     * Opens an external chat link by VIEW intent. The phone number comes from config extensions,
     * and the prefilled text holds diagnostic details.
     */
    private fun openWhatsAppChat() {
        val info = TanzApplication.getAppInstance().clientInfo
        // The text carries the app name, version, user code, nickname, VIP flag, device brand and
        // language, separated by spaces.
        val messageBuilder = buildString {
            // 基本应用信息
            append(requireActivity().getString(R.string.app_name))
            append(" Version:" + info.version + " ")

            val user = TanzApplication.getAppInstance().currentUser
            append("ID:" + user.ucode + "  ")
            append("NAME:" + user.nick_name + "  ")
            append("VIP:" + user.isVip + "  ")

            append("Brand:" + info.brand + "  ")

            append("Lang:" + info.lang + "  ")
        }

        // If config or extensions are null, this value is null and is concatenated into the link
        // as the text "null".
        val countryCode = TanzApplication.getAppInstance().config?.extensions?.contact_number
        val url =
            "https://api.whatsapp.com/send?phone=" + countryCode + "&text=" + messageBuilder.toString()
        // Starting the intent depends on an installed app that can handle the link.
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        requireActivity().startActivity(i)
    }
}
