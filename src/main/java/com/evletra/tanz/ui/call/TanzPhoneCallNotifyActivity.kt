/*
 * The incoming-call screen that PhoneCallNotifyHelper opens for a new call (status 0): the
 * caller's avatar and name with answer and decline buttons, and the ringtone while it shows. It
 * tells the server the phone rings (opt 1). Answer sends opt 3 and hands the accepted call to
 * TanzPhoneCallActivity; decline sends opt 6. The screen closes when the call ends elsewhere
 * (PhoneCallNotifyHelper's end handling, via TanzEventFinishNotifyActivity).
 */
package com.evletra.tanz.ui.call

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.evletra.tanz.ActivityStarter
import com.evletra.tanz.R
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ChatCall
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventFinishNotifyActivity
import image.ImageLoader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.DensityUtils
import util.Logger
import util.ToastUtils
import util.ViewUtils
import utils.JsonUtils
import utils.PermissionUtils

class TanzPhoneCallNotifyActivity : TanzActivity() {

    private var chatCall: ChatCall? = null
    private var user: User? = null
    /** Set once answer or decline was pressed, so a second tap sends nothing. */
    private var answered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created++
        val call = intent.getStringExtra(EXTRA_CHAT_CALL)?.let { JsonUtils.fromJson(it, ChatCall::class.java) }
        val caller = intent.getStringExtra(EXTRA_USER)?.let { JsonUtils.fromJson(it, User::class.java) }
        if (call == null || caller == null) {
            finish()
            return
        }
        chatCall = call
        user = caller
        showing = true
        // The helper tears this screen down when this call's end event arrives.
        PhoneCallNotifyHelper.callId = call.id
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        setContentView(R.layout.tanz_layout_activity_phone_call_notify)

        val size = DensityUtils.dp2px(this, 120f)
        ImageLoader.load(caller.avatar_url, findViewById<ImageView>(R.id.caller_avatar), size, size)
        findViewById<TextView>(R.id.caller_nick_name)?.text = caller.nick_name
        findViewById<TextView>(R.id.answer_button)?.setOnClickListener { answer() }
        findViewById<TextView>(R.id.decline_button)?.setOnClickListener { decline() }

        ViewUtils.onCalling(this)
        addDisposable(PhoneCallNotifyHelper.requestChatCall(call.id, call.chat_id, call.media, 1, call.subscriber_id))
    }

    /** The call screen needs camera and microphone; both are asked for before answering. */
    private fun answer() {
        if (answered) {
            return
        }
        if (!PermissionUtils.hasCameraPermission(this)) {
            PermissionUtils.requestCameraPermission(this, 1) { _, _ -> answer() }
            return
        }
        if (!PermissionUtils.hasAudioPermission(this)) {
            PermissionUtils.requestAudioPermission(this, 2) { _, _ -> answer() }
            return
        }
        val call = chatCall ?: return
        val caller = user ?: return
        answered = true
        ViewUtils.stopRinging()
        Logger.d(TAG, "answer call:${call.id}")
        addDisposable(PhoneCallNotifyHelper.requestChatCall(call.id, call.chat_id, call.media, 3, call.subscriber_id) { accepted ->
            if (accepted.isEnd) {
                ToastUtils.show(R.string.tanz_string_call_canceled)
            } else {
                TanzPhoneCallActivity.start(this, TanzPhoneCallActivity.CallParams(caller, false, accepted.source_type, accepted))
            }
            finish()
        })
    }

    private fun decline() {
        if (answered) {
            return
        }
        val call = chatCall ?: return
        answered = true
        ViewUtils.stopRinging()
        Logger.d(TAG, "decline call:${call.id}")
        addDisposable(PhoneCallNotifyHelper.requestChatCall(call.id, call.chat_id, call.media, 6, call.subscriber_id))
        finish()
    }

    override fun onBackPressed() {
        decline()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventFinishNotifyActivity) {
        if (!isFinishing) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        created--
        if (created <= 0) {
            showing = false
        }
        ViewUtils.stopRinging()
        CallNotifyManager.cancel()
    }

    companion object {
        private const val TAG = "C_T_PhoneCallNotify"
        private const val EXTRA_CHAT_CALL = "chatCall"
        private const val EXTRA_USER = "user"

        private var created = 0
        private var showing = false

        @JvmStatic
        fun start(activity: Activity, chatCall: ChatCall, user: User) {
            val intent = Intent(activity, TanzPhoneCallNotifyActivity::class.java)
            intent.putExtra(EXTRA_CHAT_CALL, JsonUtils.toJson(chatCall))
            intent.putExtra(EXTRA_USER, JsonUtils.toJson(user))
            ActivityStarter.start(activity, intent)
        }

        /** The incoming-call screen is up. */
        @JvmStatic
        fun isShowing(): Boolean = showing

        @JvmStatic
        fun setShowing(showing: Boolean) {
            this.showing = showing
        }

        @JvmStatic
        fun isCreated(): Boolean = created > 0
    }
}
