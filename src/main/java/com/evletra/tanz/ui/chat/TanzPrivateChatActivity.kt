/*
 * The one-to-one chat screen: hosts PrivateChatFragment for one chat box, opened by chat box id
 * or by the other user's uid (AppNavigator's extras). For a uid without a stored chat box it asks
 * the server to create one (1/300) and opens it when the chat box sync brings it. The title bar
 * shows the other user's name and online state; the chat is marked read (1/313) while in front.
 */
package com.evletra.tanz.ui.chat

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.auvchat.proto.im.AuvChatbox
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ChatBox
import com.evletra.tanz.data.OnlineStatus
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventOnlineStatusSync
import com.evletra.tanz.greendao.ChatBoxAndUserDao
import com.evletra.tanz.push.PushHandler
import com.evletra.tanz.socket.OnlineStatusManager
import com.evletra.tanz.socket.SocketRequests
import com.evletra.tanz.socket.model.ChatBoxSyncDone
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import db.ChatBoxDbManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.Logger
import util.ToastUtils

class TanzPrivateChatActivity : TanzActivity() {

    private lateinit var titleView: TextView
    private lateinit var statusView: TextView
    private lateinit var loadingView: ProgressBar

    private var chatBox: ChatBox? = null
    private var otherUser: User? = null
    /** The uid this screen was opened for while its chat box is being created, else 0. */
    private var waitingForUid = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tanz_layout_activity_private_chat)
        titleView = findViewById<TextView>(R.id.private_chat_title)!!
        statusView = findViewById<TextView>(R.id.private_chat_status)!!
        loadingView = findViewById<ProgressBar>(R.id.private_chat_loading)!!
        findViewById<View>(R.id.private_chat_back)!!.setOnClickListener { finish() }

        val boxId = intent.getLongExtra(AppNavigator.EXTRA_CHAT_BOX_ID, 0L)
        val uid = intent.getLongExtra(AppNavigator.EXTRA_CHAT_USER_ID, 0L)
        when {
            boxId > 0L -> findChatBox { loadChatBox(boxId) }
            uid > 0L -> openWithUser(uid)
            else -> finish()
        }
    }

    /** The other user's online state: the latest polled one, else the one the user came with. */
    fun getOnlineStatus(): OnlineStatus? {
        val user = otherUser ?: return null
        return TanzApplication.getInstance().getOnlineStatus(user.uid) ?: user.onlineStatus
    }

    /** Shows the other user in the title bar. */
    fun showChatUser(user: User) {
        if (user.uid != 0L) {
            otherUser = user
        }
        titleView.text = user.displayNameOrNickName ?: ""
        showOnlineStatus()
    }

    /** The server's fresh copy of the other user arrived. */
    fun onOtherUserLoaded(user: User) {
        otherUser = user
        titleView.text = user.displayNameOrNickName ?: ""
        OnlineStatusManager.instance.addPendingUid(user.uid)
        showOnlineStatus()
    }

    override fun onResume() {
        super.onResume()
        chatBox?.let { addDisposable(ChatMessageManager.markRead(it)) }
        // The chat's pushes leave the tray once it is open.
        PushHandler.cancelNotifications(2, chatBox?.id ?: intent.getLongExtra(AppNavigator.EXTRA_CHAT_BOX_ID, 0L))
    }

    override fun onPause() {
        super.onPause()
        // Messages that arrived while the chat was open are read too.
        chatBox?.let { addDisposable(ChatMessageManager.markRead(it)) }
    }

    /** The back key goes to the chat first (it closes the emoji panel). */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.private_chat_container)
        if (fragment is BaseChatFragment && fragment.onKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventOnlineStatusSync) {
        showOnlineStatus()
    }

    /** While waiting for a created chat box, each chat box sync is searched for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChatBoxSyncDone) {
        val uid = waitingForUid
        if (uid != 0L && chatBox == null) {
            findChatBox { findChatBoxWith(uid) }
        }
    }

    private fun showOnlineStatus() {
        val status = getOnlineStatus()
        when {
            status == null || !status.isOnline -> statusView.visibility = View.GONE
            status.isOn_call -> {
                statusView.setText(R.string.tanz_string_busy)
                statusView.visibility = View.VISIBLE
            }
            else -> {
                statusView.setText(R.string.tanz_string_online)
                statusView.visibility = View.VISIBLE
            }
        }
    }

    /** Opens the stored chat box with the user, else asks the server to create one. */
    private fun openWithUser(uid: Long) {
        waitingForUid = uid
        findChatBox({ findChatBoxWith(uid) }) {
            loadingView.visibility = View.VISIBLE
            addDisposable(
                SocketRequests.createChatbox(0L, null, listOf(uid), AuvChatbox.CreateChatboxReq.SourceType.FROM_UNKNOWN, -1L, false, null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                        override fun onFailure(msg: String) {
                            loadingView.visibility = View.GONE
                            if (msg.isNotEmpty()) ToastUtils.show(msg)
                            finish()
                        }
                    })
            )
        }
    }

    /**
     * Runs the lookup on the io scheduler; a chat box found is opened, otherwise notFound runs.
     */
    private fun findChatBox(lookup: () -> ChatBox?, notFound: () -> Unit) {
        addDisposable(
            Observable.fromCallable { listOfNotNull(lookup()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ found ->
                    if (found.isEmpty()) notFound() else open(found[0])
                }, {
                    Logger.error("TanzPrivateChatActivity", "chat box lookup: $it")
                    notFound()
                })
        )
    }

    /** Not found: the screen closes, unless it waits for a chat box being created. */
    private fun findChatBox(lookup: () -> ChatBox?) = findChatBox(lookup) {
        if (waitingForUid == 0L) finish()
    }

    private fun loadChatBox(id: Long): ChatBox? =
        ChatBoxDbManager.getInstance().getDaoSession().getChatBoxDao().load(id)?.also { it.users }

    /** The stored one-to-one chat box whose members include the user. */
    private fun findChatBoxWith(uid: Long): ChatBox? {
        val session = ChatBoxDbManager.getInstance().getDaoSession()
        val links = session.getChatBoxAndUserDao().queryBuilder()
            .where(ChatBoxAndUserDao.Properties.Uid.eq(uid))
            .list()
        for (link in links) {
            val box = session.getChatBoxDao().load(link.cid) ?: continue
            if (box.type == ChatBox.TYPE_SINGLE) {
                box.users
                return box
            }
        }
        return null
    }

    private fun open(box: ChatBox) {
        if (chatBox != null) return
        chatBox = box
        waitingForUid = 0L
        loadingView.visibility = View.GONE
        box.getSingleUser(TanzApplication.getInstance().uid)?.let {
            showChatUser(it)
            OnlineStatusManager.instance.addPendingUid(it.uid)
        }
        if (supportFragmentManager.findFragmentById(R.id.private_chat_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.private_chat_container, PrivateChatFragment.newInstance(box))
                .commitAllowingStateLoss()
        }
        addDisposable(ChatMessageManager.markRead(box))
    }
}
