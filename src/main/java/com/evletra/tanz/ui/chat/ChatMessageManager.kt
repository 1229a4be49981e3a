/*
 * The message manager of one chat screen: loads a chat box's stored snaps page by page, sends new
 * snaps (text, JSON, location, uploaded images and videos) through the socket, and tells the
 * screen when a sent snap got its server id (the server's copy arrives by snap sync and carries
 * the local id), when it failed, and when other snaps of the chat arrive. Stored drafts are snaps
 * with status STATUS_DRAFT. getUnreadCount sums the unread messages of the message tab.
 */
package com.evletra.tanz.ui.chat

import android.os.Handler
import android.os.Looper
import com.auvchat.proto.base.AuvCommon
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.UploadHelper
import com.evletra.tanz.data.ChatBox
import com.evletra.tanz.data.ChatImageMessage
import com.evletra.tanz.data.ChatVideoMessage
import com.evletra.tanz.data.ImageInfo
import com.evletra.tanz.data.Location
import com.evletra.tanz.data.Snap
import com.evletra.tanz.data.event.TanzEventChatSnapUnreadCountChanged
import com.evletra.tanz.data.event.TanzEventIMFreeUpdate
import com.evletra.tanz.greendao.SnapDao
import com.evletra.tanz.socket.SocketRequests
import com.evletra.tanz.socket.model.SnapSyncDone
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import db.ChatBoxDbManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import upload.UploadResult
import util.Logger

class ChatMessageManager {

    private var onSnapListener: ((Snap) -> Unit)? = null
    private var onSnapAddedListener: ((Snap) -> Unit)? = null
    private var onSnapSentListener: ((Snap, Long, Long) -> Unit)? = null
    private var onSnapDeletedListener: ((Long, Long) -> Unit)? = null
    private var onSnapRecalledListener: ((Snap) -> Unit)? = null

    private val disposables = CompositeDisposable()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Sent snaps still waiting for their server copy, by local id. */
    private val pending = HashMap<Long, Snap>()

    /** The chat box whose arriving snaps go to onSnapListener; set by loadSnaps. */
    private var watchedChatBoxId = 0L

    init {
        TanzApplication.getEventBus().register(this)
    }

    /** Snaps of the watched chat box that arrive from the server and were not sent from here. */
    fun setOnSnapListener(listener: (Snap) -> Unit) {
        onSnapListener = listener
    }

    /** Snaps sent from here: once when shown as sending, again when they failed. */
    fun setOnSnapAddedListener(listener: (Snap) -> Unit) {
        onSnapAddedListener = listener
    }

    /** (snap, local id, server id) once the server's copy of a sent snap arrived. */
    fun setOnSnapSentListener(listener: (Snap, Long, Long) -> Unit) {
        onSnapSentListener = listener
    }

    /** (chat box id, snap id) for snaps of the watched chat box the server deleted. */
    fun setOnSnapDeletedListener(listener: (Long, Long) -> Unit) {
        onSnapDeletedListener = listener
    }

    /** Snaps the server reports as recalled (status STATUS_RECALLED). */
    fun setOnSnapRecalledListener(listener: (Snap) -> Unit) {
        onSnapRecalledListener = listener
    }

    /**
     * Up to size stored snaps of the chat box with an id below cursor, oldest first, read on the
     * io scheduler and handed to callback on the main thread (null when the query failed).
     */
    fun loadSnaps(chatBoxId: Long, cursor: Long, size: Int, callback: (List<Snap>?) -> Unit) {
        watchedChatBoxId = chatBoxId
        disposables.add(
            Observable.fromCallable {
                snapDao().queryBuilder()
                    .where(SnapDao.Properties.Chatbox_id.eq(chatBoxId), SnapDao.Properties.Id.lt(cursor))
                    .orderDesc(SnapDao.Properties.Id)
                    .limit(size)
                    .list()
                    .filter { it.status != STATUS_DRAFT }
                    .reversed()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback(it) }, {
                    Logger.error("ChatMessageManager", "loadSnaps $chatBoxId: $it")
                    callback(null)
                })
        )
    }

    /** The stored drafts of the chat box (snaps with status STATUS_DRAFT), then completion. */
    fun loadDraft(chatBoxId: Long): Observable<Snap> =
        Observable.defer {
            Observable.fromIterable(
                snapDao().queryBuilder()
                    .where(SnapDao.Properties.Chatbox_id.eq(chatBoxId))
                    .list()
                    .filter { it.status == STATUS_DRAFT && !it.text_content.isNullOrEmpty() }
            )
        }

    fun sendText(chatBoxId: Long, type: Int, text: String) {
        sendMessage(chatBoxId, type, null, text)
    }

    /**
     * Sends one snap of the given type: text for 1, JSON for 6, a Location for 10. replied is the
     * snap answered, if any. The snap is stored and shown as sending before it goes out.
     */
    fun sendMessage(chatBoxId: Long, type: Int, replied: Snap?, content: Any?) {
        val snap = newSnap(chatBoxId, type)
        when (type) {
            Snap.TYPE_TEXT -> snap.text_content = content?.toString()
            Snap.TYPE_JSON -> snap.json_content = content?.toString()
            Snap.TYPE_LOCATION -> snap.location = content as? Location
            else -> snap.text_content = content?.toString()
        }
        if (replied?.id != null) {
            snap.replied_snap_id = replied.id
        }
        showAndSend(snap)
    }

    /** Each picture becomes an image snap: shown at once, uploaded, then sent with its image id. */
    fun sendImages(message: ChatImageMessage) {
        for (path in message.paths) {
            val snap = newSnap(message.chatBoxId, Snap.TYPE_IMAGE)
            snap.multi_images = listOf(ImageInfo(url = path))
            saveAndShow(snap)
            upload(snap, UploadHelper.uploadImage(path)) { result ->
                val id = result.image?.toLongOrNull() ?: 0L
                snap.img_id = id
                snap.multi_images = listOf(ImageInfo(id = id, url = result.image ?: path))
            }
        }
    }

    fun sendVideo(message: ChatVideoMessage) {
        val snap = newSnap(message.chatBoxId, Snap.TYPE_VIDEO)
        snap.text_content = message.path
        saveAndShow(snap)
        upload(snap, UploadHelper.uploadVideo(message.path)) { result ->
            snap.video_id = result.image?.toLongOrNull() ?: 0L
        }
    }

    /** Stores a snap the screen changed. */
    fun updateSnap(snap: Snap) {
        if (snap.id == null) return
        disposables.add(
            Observable.fromCallable { snapDao().insertOrReplace(snap) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Logger.error("ChatMessageManager", "updateSnap: $it") })
        )
    }

    /** A tap on a snap that failed to send sends it again. */
    fun handleSnapClick(snap: Snap) {
        if (snap.status == STATUS_FAILED && pending.containsKey(snap.local_id).not()) {
            snap.status = STATUS_SENDING
            saveAndShow(snap)
            if ((snap.type == Snap.TYPE_IMAGE && snap.img_id <= 0) || (snap.type == Snap.TYPE_VIDEO && snap.video_id <= 0)) {
                // The upload never finished: start over from the local file.
                val path = if (snap.type == Snap.TYPE_VIDEO) snap.text_content else snap.multi_images?.firstOrNull()?.url
                if (path != null) {
                    snapDao().deleteByKey(snap.id)
                    if (snap.type == Snap.TYPE_VIDEO) {
                        sendVideo(ChatVideoMessage(snap.chatbox_id, path))
                    } else {
                        sendImages(ChatImageMessage(snap.chatbox_id, listOf(path)))
                    }
                    return
                }
            }
            send(snap)
        }
    }

    fun release() {
        TanzApplication.getEventBus().unregister(this)
        disposables.clear()
        mainHandler.removeCallbacksAndMessages(null)
        onSnapListener = null
        onSnapAddedListener = null
        onSnapSentListener = null
        onSnapDeletedListener = null
        onSnapRecalledListener = null
    }

    /**
     * Matches the server's copies of sent snaps by local id, and passes on what else arrived for
     * the watched chat box.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(done: SnapSyncDone) {
        for (snap in done.addList.orEmpty() + done.updateList.orEmpty()) {
            val sent = if (snap.local_id != 0L) pending.remove(snap.local_id) else null
            if (sent != null) {
                // The store already swapped the local row for the server's (ChatBoxDbManager.cacheSnaps).
                val localId = sent.id ?: snap.local_id
                onSnapSentListener?.invoke(snap, localId, snap.id ?: localId)
            } else if (snap.chatbox_id == watchedChatBoxId && watchedChatBoxId != 0L) {
                if (snap.status == STATUS_RECALLED) {
                    onSnapRecalledListener?.invoke(snap)
                } else if (done.addList?.contains(snap) == true) {
                    onSnapListener?.invoke(snap)
                }
            }
        }
        if (watchedChatBoxId != 0L) {
            for (snap in done.getDeleteList(watchedChatBoxId)) {
                snap.id?.let { onSnapDeletedListener?.invoke(watchedChatBoxId, it) }
            }
        }
    }

    private fun newSnap(chatBoxId: Long, type: Int): Snap {
        val app = TanzApplication.getInstance()
        val snap = Snap()
        val localId = nextLocalId()
        snap.id = localId
        snap.local_id = localId
        snap.chatbox_id = chatBoxId
        snap.type = type
        snap.status = STATUS_SENDING
        snap.create_time = System.currentTimeMillis()
        snap.ownerId = app.uid
        snap.owner_name = app.currentUser?.displayNameOrNickName
        snap.owner_head = app.avatarUrl
        return snap
    }

    private fun showAndSend(snap: Snap) {
        saveAndShow(snap)
        send(snap)
    }

    /** Stores the snap under its local id and shows it. */
    private fun saveAndShow(snap: Snap) {
        disposables.add(
            Observable.fromCallable { snapDao().insertOrReplace(snap) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Logger.error("ChatMessageManager", "store snap: $it") })
        )
        onSnapAddedListener?.invoke(snap)
    }

    /** Uploads the snap's file; on the final result fill is applied and the snap is sent. */
    private fun upload(snap: Snap, upload: Observable<UploadResult>, fill: (UploadResult) -> Unit) {
        disposables.add(
            upload
                .filter { it.isDone }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    fill(result)
                    send(snap)
                }, {
                    Logger.error("ChatMessageManager", "upload failed: $it")
                    markFailed(snap)
                })
        )
    }

    /** Sends the snap (1/400); its server copy comes back by sync and settles it. */
    private fun send(snap: Snap) {
        pending[snap.local_id] = snap
        disposables.add(
            SocketRequests.createSnap(snap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                    override fun onSuccess(rsp: SocketRsp) {
                        val code = try {
                            rsp.getRsp(AuvCommon.CommonRsp::class.java).code
                        } catch (e: IllegalStateException) {
                            0
                        }
                        if (code != 0) {
                            markFailed(snap)
                        } else {
                            countFreeMessage()
                        }
                    }

                    override fun onFailure(msg: String) {
                        markFailed(snap)
                    }
                })
        )
    }

    private fun markFailed(snap: Snap) {
        if (pending.remove(snap.local_id) == null && snap.status == STATUS_FAILED) return
        snap.status = STATUS_FAILED
        saveAndShow(snap)
    }

    /** Users without VIP have a count of free messages; each message sent uses one. */
    private fun countFreeMessage() {
        val user = TanzApplication.getInstance().currentUser
        if (user != null && !user.isVip) {
            AppPreferences.addImFreeSendMessageCount(1)
            TanzApplication.getEventBus().post(TanzEventIMFreeUpdate())
        }
    }

    private fun snapDao() = ChatBoxDbManager.getInstance().getDaoSession().getSnapDao()

    companion object {
        const val STATUS_SENT = 0
        const val STATUS_SENDING = 1
        const val STATUS_FAILED = 2
        const val STATUS_DRAFT = 3
        const val STATUS_RECALLED = 4

        private var lastLocalId = 0L

        /** Local ids are taken from the clock (microsecond steps), so they stay above server ids. */
        @Synchronized
        private fun nextLocalId(): Long {
            val id = maxOf(System.currentTimeMillis() * 1000, lastLocalId + 1)
            lastLocalId = id
            return id
        }

        /**
         * Marks the chat box read on the server (1/313) and in the store, then tells the badges.
         * The returned disposable ends both.
         */
        @JvmStatic
        fun markRead(chatBox: ChatBox): Disposable {
            val disposables = CompositeDisposable()
            val id = chatBox.id ?: return disposables
            chatBox.unread_count = 0
            disposables.add(
                Observable.fromCallable {
                    val dao = ChatBoxDbManager.getInstance().getDaoSession().getChatBoxDao()
                    dao.load(id)?.let {
                        it.unread_count = 0
                        dao.update(it)
                    }
                    true
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ TanzApplication.getEventBus().post(TanzEventChatSnapUnreadCountChanged()) },
                        { Logger.error("ChatMessageManager", "markRead: $it") })
            )
            disposables.add(
                SocketRequests.updateChatboxReadedStatus(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : SocketCommonObserver<SocketRsp>() {})
            )
            return disposables
        }

        /** Unread messages of the message tab: every shown one-to-one chat plus system notices. */
        @JvmStatic
        fun getUnreadCount(): Observable<Int> =
            Observable.fromCallable {
                val boxes = ChatBoxDbManager.getInstance().getDaoSession().getChatBoxDao().loadAll()
                boxes.filter { it.type == ChatBox.TYPE_SINGLE && it.weight >= 0 }.sumOf { it.unread_count } +
                    AppPreferences.getSysNotifyUnreadCount()
            }
    }
}
