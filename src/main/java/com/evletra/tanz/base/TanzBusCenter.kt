/*
 * Keeps the single call the app is tracking and reacts to socket and call events that arrive
 * through the application's event bus. The companion object holds currentCall, and the
 * synchronized updateCurrentCall and clearCurrentCall replace or drop it only when ids match, so
 * an event for another call cannot overwrite it. Call events, hang-ups and reconnect
 * authentication lead to syncCallStatus. Its response updates or clears currentCall, and
 * updateActivityStatus then closes the incoming or outgoing call screens once no matching call
 * remains. Connection events switch the application's socket auth type and resend authentication.
 */
package com.evletra.tanz.base

import android.annotation.SuppressLint
import android.util.Log
import com.auvchat.proto.base.AuvCommon
import com.auvchat.proto.club9.Club9Call
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.data.ChatCall
import com.evletra.tanz.data.event.TanzEventAppOverdueSession
import com.evletra.tanz.data.event.TanzEventChatCall
import com.evletra.tanz.data.event.TanzEventFinishCall
import com.evletra.tanz.data.event.TanzEventHangupCall
import com.evletra.tanz.socket.ChatCallRequests
import com.evletra.tanz.socket.ConnectionHolder
import com.evletra.tanz.socket.SocketSender
import com.evletra.tanz.socket.SyncManager
import com.evletra.tanz.socket.model.SocketAuthSuccess
import com.evletra.tanz.socket.model.TcpAuthEvent
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import com.evletra.tanz.ui.call.PhoneCallNotifyHelper
import com.evletra.tanz.ui.call.TanzPhoneCallActivity
import com.evletra.tanz.ui.call.TanzPhoneCallNotifyActivity
import com.evletra.tanz.ui.promotion.TanzPromotionalCallActivity
import util.DialogUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import utils.JsonUtils
import util.Logger
import util.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * App消息统一处理中心
 * socket消息数据处理中心
 */
class TanzBusCenter {


    /**
     * Shared by every instance, so the whole process tracks at most one call; per the helpers
     * below, status 0 or 1 means incoming and 2 or 3 means outgoing.
     */
    companion object {
        //当前通话
        private var currentCall: ChatCall? = null

        @Synchronized
        fun updateCurrentCall(newValue: ChatCall) {
            // Example: with tracked id 10, a newValue with id 12 is ignored and a newValue with id
            // 10 replaces it; with nothing tracked, id 12 is adopted.
            if (currentCall == null) {
                currentCall = newValue
            } else {
                // 仅当 currentChatCall 的 ID 与传入的 newValue 的 ID 相同时，才更新其状态
                if (currentCall?.id == newValue.id) {
                    currentCall = newValue
                }
            }
            // An ended call is dropped right after it is stored, so currentCall never keeps a call
            // whose isEnd is true; clearing by newValue.id has no effect when a different call is
            // tracked.
            if (currentCall?.isEnd == true) {
                clearCurrentCall(newValue.id)
            }
            Log.d("TanzBusCenter", "updateCurrentCall newValue id:${newValue.id} status:${newValue.status} is_induce:${newValue.is_induce}")
            Log.d("TanzBusCenter", "updateCurrentCall currentCall id:${currentCall?.id} status:${currentCall?.status} is_induce:${currentCall?.is_induce}")
        }

        @Synchronized
        fun clearCurrentCall(chatCallId: Long) {
            if (chatCallId == currentCall?.id) {
                currentCall = null
            }
        }

        /**获得当前通话（只在当前通话有效时）*/
        fun getCurrentCallById(id: Long? = null): ChatCall? {
            // Reads the field once, so the id check and the returned value see the same object.
            val call = currentCall
            // 如果 id 为空或者 call 为空，则直接返回 call；否则判断 id 是否与 call.id 相同，如果相同则返回 call，否则返回 null
            return if (id == null || call == null || id == call.id) call else null
        }


        /**
         * 当前是否忙（已经有通话了）
         */
        fun isBusy(newCallId: Long): Boolean {
            Log.d("TanzBusCenter", "imBusy chatId:$newCallId hasCallIn:${hasIncomingCall(newCallId)} hasCalling:${hasOutgoingCall(newCallId)} currentCall:${JsonUtils.toJson(currentCall)}")
            // Order matters: a matching id returns false first, so an event for the tracked call
            // itself never counts as busy. Example: tracked call 5 at status 2 and new call 7
            // gives true; tracked call 5 at status 4 gives false because neither status range
            // matches.
            return when {
                newCallId == currentCall?.id -> false
                currentCall == null -> false
                hasIncomingCall(newCallId) -> true
                hasOutgoingCall(newCallId) -> true
                else -> false
            }
        }

        //根据id查询是否有正在等待的来电
        private fun hasIncomingCall(excludeCallId: Long = 0): Boolean {
            // With the argument 0 that updateActivityStatus passes, any tracked call at status 0
            // or 1 counts unless its id is 0.
            return when {
                currentCall == null -> false
                currentCall!!.id == excludeCallId -> false //排除自己
                else -> currentCall!!.status <= 1
            }
        }

        //根据id查询是否有正在进行中的去电
        private fun hasOutgoingCall(excludeCallId: Long = 0): Boolean {
            // Same exclusion rule as hasIncomingCall, but it matches only statuses 2 and 3.
            return when {
                currentCall == null -> false
                currentCall!!.id == excludeCallId -> false //排除自己
                else -> currentCall!!.status in 2..3
            }
        }

        /**
         * 发送AI通话请求
         */
        @SuppressLint("CheckResult")
        fun sendAiCallRequest(
            id: Long,
            chatId: Long,
            type: Int,
            opt: Int,
            rejectReason: Int = 0,
            duration: Int = 0
        ) {
            // Both observer callbacks below are empty, so the response never changes currentCall.
            Log.d("sendAiCallReq", "id:$id chat_id:$chatId type:$type opt:$opt reject_reason:$rejectReason duration:$duration")
            ChatCallRequests.sendAiCallReq(id, chatId, type, opt, rejectReason, duration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SocketCommonObserver<SocketRsp>() {

                    override fun onFailure(message: String?) {
                    }

                    override fun onSuccess(data: SocketRsp) {

                    }
                })
        }

        /**
         *   for 服务端同步当前通话状态
         */
        @SuppressLint("CheckResult")
        fun syncCallStatus() {
            Log.d("TanzBusCenter", "syncCallStatus currentCall id:${currentCall?.id} status:${currentCall?.status}")
            Log.d("TestCallMessage", "syncCallStatus currentCall id:${currentCall?.id} status:${currentCall?.status}")
            // Nothing is sent when no call is tracked, and updateActivityStatus is not reached in
            // that case.
            val chatCallSimple = currentCall ?: return
            // The callbacks use the local snapshot chatCallSimple, so they clear by the id that
            // was sent even if currentCall changes while the request is pending.
            ChatCallRequests.sendChatCallReq(chatCallSimple.id, chatCallSimple.chat_id, chatCallSimple.media, 9, chatCallSimple.subscriber_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SocketCommonObserver<SocketRsp> (){
                    override fun onSuccess(data: SocketRsp) {
                        // A missing response or a non-zero code yields null and clears the call;
                        // otherwise the server's copy goes through the id-matching rules of
                        // updateCurrentCall.
                        val rsp = data.getRsp(Club9Call.ChatCallRsp::class.java)?.takeIf { it.code == 0 }
                        val chatCall = rsp?.run { ChatCall.fromProtoObj(call) }
                        if (chatCall == null) {
                            clearCurrentCall(chatCallSimple.id)
                        } else {
                            updateCurrentCall(chatCall)
                        }
                    }

                    // Refreshes the call screens here, so the decision sees whatever currentCall
                    // the other callbacks left.
                    override fun onEnd() {
                        super.onEnd()
                        updateActivityStatus()
                    }

                    override fun onFailure(message: String?) {
                        super.onFailure(message)
                        // A failed sync drops the call instead of keeping a possibly stale one.
                        clearCurrentCall(chatCallSimple.id)
                    }
                })
        }

        fun updateActivityStatus() {
            Log.d("TanzBusCenter", "updateActivityStatus")
            val call = getCurrentCallById()
            // Only induced calls expire here, and only while the incoming-call notify activity is
            // showing; the age is measured from the promotional call activity's start time.
            if (null != call && call.is_induce) {
                val currentTime = System.currentTimeMillis()
                val timeDiffInMs = currentTime - TanzPromotionalCallActivity.getStartTime()
                if (TanzPhoneCallNotifyActivity.isShowing()) {
                    // Example: with source_type 2, a start 20000 ms ago clears the call; any other
                    // source_type waits until more than 45000 ms have passed.
                    if ((call.source_type == 2 && timeDiffInMs > 15 * 1000) || timeDiffInMs > 45 * 1000) {
                        clearCurrentCall(call.id)
                    }
                }
            }
            // Runs after the possible clear above, so an induced call that has just expired also
            // hides the incoming-call screen and notification.
            if (!hasIncomingCall(0)) {
                Log.d("TanzBusCenter", "updateActivityStatus no call in")
                //没有来电了
                TanzPhoneCallNotifyActivity.setShowing(false)
                PhoneCallNotifyHelper.cancelNotify()
            }

            if (!hasOutgoingCall(0)) {
                Log.d("TanzBusCenter", "updateActivityStatus no calling")
                //没有去电了
                TanzPhoneCallActivity.setShowing(false)
                // Besides resetting the showing flag, a TanzEventFinishCall is passed to the event
                // bus through post.
                TanzApplication.getEventBus().post(TanzEventFinishCall())
            }
        }


    }


    /**
     * 展示通话状态
     */
    private fun showCallStatusToast(chatCall: ChatCall) {
        // Chooses a toast from status and, for status 9, from bye_reason and isMeCalling; statuses
        // other than 4, 5, 6, 7 and 9 show nothing. Example: status 9 with bye_reason 1 shows the
        // 60-second timeout text to the side that placed the call and the connecting-timeout text
        // to the other side.
        when(chatCall.status) {
            //超时
            4 -> {
                DialogUtil.showToast(R.string.tanz_string_oncall_timeout60)
            }
            //对象取消
            7 -> {
                if (!chatCall.isMeCalling) DialogUtil.showToast(R.string.tanz_string_call_canceled)
            }
            //对象被拒
            6 -> {
                if (chatCall.isMeCalling) DialogUtil.showToast(R.string.tanz_string_the_girl_is_rejected)
            }
            //对象忙
            5 -> {
                if (chatCall.isMeCalling) DialogUtil.showToast(R.string.tanz_string_the_user_is_busy)
            }
            //通话结束
            9 -> {
                when (chatCall.bye_reason) {
                    1 -> {
                        if (chatCall.isMeCalling) DialogUtil.showToast(R.string.tanz_string_oncall_timeout60)
                        else DialogUtil.showToast(R.string.tanz_string_connecting_timeout)
                    }
                    2 -> {
                        if (chatCall.isMeCalling) DialogUtil.showToast(R.string.tanz_string_connecting_timeout)
                        else DialogUtil.showToast(R.string.tanz_string_oncall_timeout60)
                    }
                    6 -> {
                        if (chatCall.isMeCalling) DialogUtil.showToast(R.string.tanz_string_the_other_hang_up)
                    }
                    5 -> {
                        if (!chatCall.isMeCalling) DialogUtil.showToast(R.string.tanz_string_the_other_hang_up)
                    }
                    7 -> {
                        DialogUtil.showToast(R.string.tanz_string_your_yu_e_not_enough)
                    }
                    else -> {
                        //主动拨打正常挂断不Toast
                        if (!chatCall.isMeCalling) DialogUtil.showToast(R.string.tanz_string_the_other_hang_up)
                    }
                }
            }
        }
    }

    /**
     * Every new instance passes itself to the application's event bus through register, as the
     * fragment does in onCreate.
     */
    init {
        TanzApplication.getEventBus().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(data: ConnectionHolder) {
        Logger.log("FCMessageCenter:" + data.state)
        // A disconnect resets the socket auth type to -1 and clears the active call; a connect sends
        // authentication with true; other states are ignored.
        when (data.state) {
            ConnectionHolder.ConnectionState.DISCONNECTED -> {
                TanzApplication.getInstance().setSocketAuthType(-1)
                TanzApplication.getInstance().setActiveCall(null)
            }
            ConnectionHolder.ConnectionState.CONNECTED -> {
                SocketSender.sendAuth(true)
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(socketAuthSuccess: SocketAuthSuccess) {
        // authType is stored as the socket auth type; only type 2 resets all sync states and asks the server
        // for the tracked call's status.
        TanzApplication.getInstance().setSocketAuthType(socketAuthSuccess.authType)
        if (socketAuthSuccess.authType == 2) {
            SyncManager.resetAllSyncStates()
            syncCallStatus()
        }
    }

    /** A toast the server pushes (SocketSender.handleToastNotify) is shown when it has text. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(notify: AuvCommon.CommonToastNotify) {
        if (notify.msg.isNotEmpty()) {
            ToastUtils.show(notify.msg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TcpAuthEvent?) {
        // Resends authentication with false, unlike the true sent right after connecting.
        SocketSender.sendAuth(false)
    }


    /***
     * for TanzEventAppOverdueSession app会话过期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventAppOverdueSession?) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(chatCallEvent: TanzEventChatCall?) {
        /**更新通话状态 使用服务端指令更新通话状态  */
        val chatCall = chatCallEvent?.chatCall ?: return
        Log.d("TanzBusCenter", "onEventMainThread chatCallEvent id:${chatCall.id} status:${chatCall.status}")
        // The comparison ignores ids: an ended call gets a toast when no call is tracked or when
        // the tracked status differs. The store comes after this check, so the check sees the
        // state from before the event.
        if (chatCall.isEnd) {
            if (currentCall == null || currentCall!!.status != chatCall.status) showCallStatusToast(chatCall)
        }
        updateCurrentCall(chatCall) //这里根据后台状态更新本地通话
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventHangupCall?) {
        // A hang-up only triggers a server sync; currentCall changes when that response arrives.
        syncCallStatus()
    }

}
