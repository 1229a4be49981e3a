/*
 * Routes incoming call events and sends outgoing call requests. handleCall ignores events the
 * current user sent. A status-0 event either opens the promotional call screen or fetches the
 * caller's profile, and CallerInfoObserver shows the notify screen only if the bus still holds
 * that call at status 0. An end event whose id matches callId runs pendingCallback, then removes
 * the floating view, the notification and the notify screen. Subscriptions started here are tied
 * to a BaseActivity, while requestChatCall hands its Disposable back to the caller.
 */
package com.evletra.tanz.ui.call

import utils.JsonUtils
import utils.PermissionUtils
import util.ToastUtils
import android.app.Activity
import android.util.Log
import com.evletra.base.BaseApplication
import com.evletra.base.ui.BaseActivity
import com.evletra.http.model.CommonLoginData
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzBusCenter
import com.evletra.tanz.data.ChatCall
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventFinishNotifyActivity
import com.evletra.tanz.socket.ChatCallRequests
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import com.evletra.tanz.ui.promotion.TanzPromotionalCallActivity
import com.auvchat.proto.club9.Club9Call
import com.evletra.tanz.R
import callback.ApiCallback
import io.reactivex.disposables.Disposable
import util.ViewUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 来电通知帮助类
 */
class PhoneCallNotifyHelper {
  companion object {
    /**
     * Id of the call whose end event triggers teardown, with zero meaning none; handleCall resets
     * it after a matching end.
     */
    var callId = 0L
    /**
     * Runs before dismissal when the tracked call ends; it is not cleared here, so it runs again
     * on any later matching end.
     */
    var pendingCallback: (() -> Unit)? = null

    @JvmStatic
    fun handleCall(chatCall: ChatCall, activity: Activity) {
      Log.d(
        "C_T_PhoneCallNotify",
        "handleCall chatCallId:$callId chatCall:${JsonUtils.toJson(chatCall)}"
      )
      // Calls the current user started also arrive here and must not ring on this device.
      if (chatCall.from == TanzApplication.getInstance().uid) {
        return
      } else {
        if (chatCall.status == ChatCall.STATUS_TRYING) {
          Log.d("C_T_PhoneCallNotify", "handleCall STATUS_TRYING")
          if (chatCall.is_induce) {
            // A promotional call never interrupts an ongoing call or an incoming-call screen that
            // is already visible.
            if (TanzPhoneCallActivity.isCalling || isCallShowing()) {
              Log.d("C_T_PhoneCallNotify", "handleCall is_induce IS_CALLING")
              return
            }
            TanzPromotionalCallActivity.start(activity, chatCall)
          } else {
            // The caller's profile is fetched first so that the notify screen can show who is
            // calling.
            val disposable = TanzApplication.getInstance().userApi.getUserInfo(chatCall.from)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .subscribeWith(CallerInfoObserver(chatCall, activity))
            addDisposable(activity, disposable)
          }
        } else if (chatCall.isEnd) {
          Log.d("C_T_PhoneCallNotify", "handleCall STATUS_CANCELED")
          // End events for other calls are ignored, so a late cancel for an old call cannot close
          // the screen of a newer one.
          if (callId == chatCall.id) {
            runPendingAndDismiss()
            callId = 0
          }
        }
      }
    }

    @JvmStatic
    fun isCallShowing() = TanzPhoneCallNotifyActivity.isShowing()

    private fun runPendingAndDismiss() {
      pendingCallback?.invoke()
      dismissCallNotification()
    }

    fun addDisposable(activity: Activity, disposable: Disposable) {
      if (activity is BaseActivity) {
        activity.addDisposable(disposable)
      } else {
        // Without a BaseActivity the subscription is not tracked and stays alive until it
        // completes.
        Log.e("C_T_PhoneCallNotify", "activity type error (BaseActivity)")
      }
    }

    /**
     * 检查权限， 如果权限满足， 执行 onHaveAllPermission
     * 未满足直接申请
     */
    fun checkPermissionsAndRun(activity: Activity, onHaveAllPermission: () -> Unit): Boolean {
      // Returns true only when both permissions were already held. After a granted request, the
      // callback re-enters this method, so the action may still run later, and the second
      // permission is asked for only once the first is held; a denial ends it.
      if (PermissionUtils.hasFirstPermission(activity) && PermissionUtils.hasSecondPermission(activity)) {
        onHaveAllPermission.invoke()
        return true
      }
      if (!PermissionUtils.hasFirstPermission(activity)) {
        requestFirstPermission(activity) { _, granted ->
          if (granted) checkPermissionsAndRun(activity, onHaveAllPermission)
        }
        return false
      } else if (!PermissionUtils.hasSecondPermission(activity)) {
        requestSecondPermission(activity) { _, granted ->
          if (granted) checkPermissionsAndRun(activity, onHaveAllPermission)
        }
      }
      return false
    }

    /** Sets or clears (null) the hook that runs when the tracked call ends. */
    fun setOnCallFinished(callback: (() -> Unit)?) {
      pendingCallback = callback
    }

    @JvmStatic
    fun cancelNotify() = dismissCallNotification()

    fun dismissCallNotification() {
      if (isCallShowing()) {
        // All steps tolerate an empty screen: the floating view is dismissed only when it is
        // showing, and the cancel and the event always run.
        ViewUtils.dismiss(BaseApplication.instance())
      }
      CallNotifyManager.cancel()

      TanzApplication.getEventBus().post(TanzEventFinishNotifyActivity())
    }

    private fun requestSecondPermission(activity: Activity, callback: BaseActivity.PermissionCallback) {
      // For a non-BaseActivity no request is made and the callback never fires, so
      // checkPermissionsAndRun just returns false.
      if (activity is BaseActivity) {
        PermissionUtils.requestSecondPermission(activity, 2, callback)
      }
    }

    private fun requestFirstPermission(activity: Activity, callback: BaseActivity.PermissionCallback) {
      if (activity is BaseActivity) {
        PermissionUtils.requestFirstPermission(activity, 1, callback)
      }
    }

    /**
     * 请求通话
     */
    fun requestChatCall(
      id: Long,
      chatId: Long,
      media: Int,
      opt: Int,
      subscriberId: Long,
      onSuccess: (ChatCall) -> Unit = {}
    ): Disposable {
      Log.d("C_T_PhoneCallNotify", "sendChatCallReq opt$opt")
      return ChatCallRequests.sendChatCallReq(id, chatId, media, opt, subscriberId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribeWith(ChatCallRspObserver(opt, onSuccess))
    }

    class CallerInfoObserver(
      private val chatCall: ChatCall,
      private val activity: Activity
    ) : ApiCallback<CommonRsp<CommonLoginData>>() {
      override fun onSuccess(rsp: CommonRsp<CommonLoginData>?) {
        if (rsp != null && rsp.code == 0) {
          // Re-reads the call because it may have ended while the profile request was in flight; a
          // null or non-zero status drops the response.
          val call = TanzBusCenter.getCurrentCallById(chatCall.id)
          if (call?.status == ChatCall.STATUS_TRYING) {
            val user = User(rsp.data.user)
            // Clears any earlier notification before this caller's screen opens.
            dismissCallNotification()
            TanzPhoneCallNotifyActivity.start(activity, chatCall, user)
          }
        }
      }
    }

    /**
     * 通话请求的回调
     */
    class ChatCallRspObserver(
      private val opt: Int,
      private val callback: (ChatCall) -> Unit
    ) : SocketCommonObserver<SocketRsp>() {
      override fun onSuccess(resp: SocketRsp) {
        val rsp = resp.getRsp(Club9Call.ChatCallRsp::class.java)
        // A response without a ChatCallRsp shows a failure toast and skips the callback.
        if (rsp == null) {
          ToastUtils.show(R.string.tanz_string_opt_fail)
          return
        }
        Log.d("C_T_PhoneCallNotify", "sendChatCallReq onSuccess opt$opt")
        val call = ChatCall.fromProtoObj(rsp.call)
        // A call that cannot be converted is dropped without notice.
        if (call != null) {
          callback(call)
        }
      }

    }
  }
}
