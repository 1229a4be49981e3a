/*
 * Handles the socket response to a chat-call request, updates the shared PhoneCallView, then
 * reports a code to callback. On code 0 it applies the returned call and starts the timeout timer
 * when opt equals ChatCall.OPT_INVITE. Code 40001 sets status 9. Other codes show a toast and close
 * the view for invites. Failures report -100 for timeouts and 1 otherwise. onEnd closes the view
 * whenever closeForCallTimeOut is set.
 */
package com.evletra.tanz.ui.call.view

import com.auvchat.proto.club9.Club9Call
import com.evletra.tanz.R
import com.evletra.tanz.data.ChatCall
import com.evletra.tanz.socket.SocketReqException
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import util.Logger
import util.ToastUtils

class ChatCallObserver internal constructor(
    private val opt: Int,
    private val view: PhoneCallView,
    private val callback: (Int) -> Unit
) : SocketCommonObserver<SocketRsp>() {

    override fun onEnd() {
        super.onEnd()
        if (view.closeForCallTimeOut) {
            view.close()
        }
    }

    override fun onFailure(error: SocketReqException) {
        super.onFailure(error)
        if (error.status == SocketReqException.SocketReqStatus.STATUS_TIMEOUT)
            callback(-100)
        else
            callback(1)
    }

    override fun onSuccess(resp: SocketRsp) {
        val chatCallRsp = resp.getRsp(Club9Call.ChatCallRsp::class.java)
        if (chatCallRsp == null) {
            ToastUtils.showToast(R.string.tanz_string_opt_failure)
            return
        }
        if (chatCallRsp.code == 0) {
            ChatCall.fromProtoObj(chatCallRsp.call)?.let {
                if (view.updateChatCall(it)) {
                    view.bindCallerInfo()
                }
            }
            if (opt == ChatCall.OPT_INVITE) {
                view.startCallTimeOutTimer(pickUp = false)
            }
        } else if (chatCallRsp.code == 40001) {
            Logger.info("PhoneCallView", "sendChatCallReq sendChatCallReq == rsp.code == 40001");
            view.chatCall.status = ChatCall.STATUS_BYE
            view.refreshStatus()
        } else {
            // Falls back to the generic failure text when the server message is empty.
            ToastUtils.showToast(chatCallRsp.msg.ifEmpty { view.context.getString(R.string.tanz_string_opt_failure) })
            if (opt == ChatCall.OPT_INVITE) {
                Logger.info("PhoneCallView", "sendChatCallReq onFailure opt == ChatCall.OPT_INVITE");
                view.close()
            }
        }

        // Runs for every code, including 40001 and errors, but is skipped when the response is
        // missing because that path returns early.
        callback(chatCallRsp.code);
    }

}
