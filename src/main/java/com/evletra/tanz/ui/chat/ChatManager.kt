/*
 * The app-wide snap sender (TanzApplication keeps one, screens may make their own): sends a
 * prepared snap through the socket, uploading its picture or video first with progress reports,
 * and forwards a snap again as a new message at the end of its chat. Listeners hear of snaps
 * added, removed, and of upload progress by snap id.
 */
package com.evletra.tanz.ui.chat

import com.auvchat.proto.base.AuvCommon
import com.evletra.tanz.base.UploadHelper
import com.evletra.tanz.data.ImageInfo
import com.evletra.tanz.data.Snap
import com.evletra.tanz.socket.SocketRequests
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import db.ChatBoxDbManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import upload.UploadResult
import util.Logger

class ChatManager {

    private var onSnapAddedListener: ((Snap) -> Unit)? = null
    private var onSnapRemovedListener: ((Snap) -> Unit)? = null
    private var onProgressListener: ((Snap, Long, Int) -> Unit)? = null
    private var onProgressFinishedListener: ((Snap, Long) -> Unit)? = null

    private val disposables = CompositeDisposable()

    fun setOnSnapAddedListener(listener: (Snap) -> Unit) {
        onSnapAddedListener = listener
    }

    fun setOnSnapRemovedListener(listener: (Snap) -> Unit) {
        onSnapRemovedListener = listener
    }

    /** (snap, snap id, percent) while the snap's file uploads. */
    fun setOnProgressListener(listener: (Snap, Long, Int) -> Unit) {
        onProgressListener = listener
    }

    /** (snap, snap id) when the upload ended, whether it worked or not. */
    fun setOnProgressFinishedListener(listener: (Snap, Long) -> Unit) {
        onProgressFinishedListener = listener
    }

    /**
     * Sends the snap as it is (first try or a retry). An image or video whose file is not uploaded
     * yet (no server id, a local path) is uploaded first.
     */
    fun send(snap: Snap) {
        snap.status = ChatMessageManager.STATUS_SENDING
        val path = localFile(snap)
        if (path == null) {
            createSnap(snap)
            return
        }
        val id = snap.id ?: snap.local_id
        val upload = if (snap.type == Snap.TYPE_VIDEO) UploadHelper.uploadVideo(path) else UploadHelper.uploadImage(path)
        disposables.add(
            upload.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: UploadResult ->
                    if (result.isDone) {
                        val serverId = result.image?.toLongOrNull() ?: 0L
                        if (snap.type == Snap.TYPE_VIDEO) {
                            snap.video_id = serverId
                        } else {
                            snap.img_id = serverId
                            snap.multi_images = listOf(ImageInfo(id = serverId, url = result.image ?: path))
                        }
                        onProgressFinishedListener?.invoke(snap, id)
                        createSnap(snap)
                    } else {
                        onProgressListener?.invoke(snap, id, result.progress)
                    }
                }, {
                    Logger.error("ChatManager", "upload failed: $it")
                    onProgressFinishedListener?.invoke(snap, id)
                    failed(snap)
                })
        )
    }

    /**
     * Sends the snap again as a new message: the old copy is dropped from the store and the
     * listeners, the new one (new local id, now) is added and sent.
     */
    fun forward(snap: Snap) {
        snap.id?.let { id -> store { it.deleteByKey(id) } }
        onSnapRemovedListener?.invoke(snap)
        val copy = Snap()
        val localId = System.currentTimeMillis() * 1000
        copy.id = localId
        copy.local_id = localId
        copy.chatbox_id = snap.chatbox_id
        copy.space_id = snap.space_id
        copy.channel_id = snap.channel_id
        copy.type = snap.type
        copy.text_content = snap.text_content
        copy.json_content = snap.json_content
        copy.location = snap.location
        copy.img_id = snap.img_id
        copy.video_id = snap.video_id
        copy.voice_id = snap.voice_id
        copy.multi_images = snap.multi_images
        copy.replied_snap_id = snap.replied_snap_id
        copy.ownerId = snap.ownerId
        copy.owner_name = snap.owner_name
        copy.owner_head = snap.owner_head
        copy.create_time = System.currentTimeMillis()
        store { it.insertOrReplace(copy) }
        onSnapAddedListener?.invoke(copy)
        send(copy)
    }

    fun release() {
        disposables.clear()
    }

    /** The local file still to upload for a picture or video snap, else null. */
    private fun localFile(snap: Snap): String? = when (snap.type) {
        Snap.TYPE_IMAGE -> if (snap.img_id > 0) null else snap.multi_images?.firstOrNull()?.url?.takeIf { it.startsWith("/") }
        Snap.TYPE_VIDEO -> if (snap.video_id > 0) null else snap.text_content?.takeIf { it.startsWith("/") }
        else -> null
    }

    private fun createSnap(snap: Snap) {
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
                        if (code != 0) failed(snap) else snap.status = ChatMessageManager.STATUS_SENT
                    }

                    override fun onFailure(msg: String) {
                        failed(snap)
                    }
                })
        )
    }

    private fun failed(snap: Snap) {
        snap.status = ChatMessageManager.STATUS_FAILED
        if (snap.id != null) store { it.insertOrReplace(snap) }
        onSnapAddedListener?.invoke(snap)
    }

    private fun store(work: (com.evletra.tanz.greendao.SnapDao) -> Unit) {
        disposables.add(
            Observable.fromCallable { work(ChatBoxDbManager.getInstance().getDaoSession().getSnapDao()); true }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Logger.error("ChatManager", "store: $it") })
        )
    }
}
