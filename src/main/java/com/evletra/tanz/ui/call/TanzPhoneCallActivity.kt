/*
 * The screen of a one-to-one video call. It hosts a PhoneCallView: for an outgoing call
 * (CallParams.isMeCalling) it shows the ringing UI at once and sends the invite, and the view
 * follows the call from the server's replies and pushes; for an incoming call that was answered
 * on the notify screen it binds the accepted call and starts the pick-up timeout. The companion
 * keeps the process-wide call-screen flags that the call view, the socket layer and the app
 * lifecycle read (created, active, visible, showing, and the calling flag shared with the match
 * screen).
 */
package com.evletra.tanz.ui.call

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import com.evletra.tanz.ActivityStarter
import com.evletra.tanz.R
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ChatCall
import com.evletra.tanz.data.User
import com.evletra.tanz.ui.call.view.PhoneCallView
import util.Logger
import util.ToastUtils
import utils.JsonUtils
import utils.PermissionUtils
import java.util.UUID

class TanzPhoneCallActivity : TanzActivity() {

    /**
     * What the screen needs to start: the peer, whether the local user places the call, the
     * source type reported with the invite, and for an answered incoming call the call itself.
     */
    class CallParams @JvmOverloads constructor(
        val user: User,
        val isMeCalling: Boolean,
        val sourceType: Int,
        val chatCall: ChatCall? = null
    )

    private lateinit var phoneCallView: PhoneCallView
    private lateinit var user: User
    private var isMeCalling = false
    private var sourceType = 0
    private var chatCall: ChatCall? = null
    /** Written into callingActivitySession, so onDestroy clears isCalling only if still ours. */
    private var sessionId = ""
    private var callStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created++
        val userJson = intent.getStringExtra(EXTRA_USER)
        val peer = if (TextUtils.isEmpty(userJson)) null else JsonUtils.fromJson(userJson, User::class.java)
        if (peer == null) {
            Logger.e(TAG, "no peer user")
            finish()
            return
        }
        user = peer
        isMeCalling = intent.getBooleanExtra(EXTRA_IS_ME_CALLING, true)
        sourceType = intent.getIntExtra(EXTRA_SOURCE_TYPE, 0)
        intent.getStringExtra(EXTRA_CHAT_CALL)?.let {
            chatCall = JsonUtils.fromJson(it, ChatCall::class.java)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        sessionId = UUID.randomUUID().toString()
        callingActivitySession = sessionId
        isCalling = true
        setActive(true)
        setShowing(true)

        phoneCallView = PhoneCallView(this)
        setContentView(phoneCallView)
        phoneCallView.bindHostActivity(this)

        if (!checkPermissions { startCall() }) {
            ToastUtils.show(R.string.tanz_string_permission_required)
        }
    }

    /** Camera first, then audio; each grant re-checks, so the call starts once both are held. */
    private fun checkPermissions(onHaveAllPermission: () -> Unit): Boolean {
        if (PermissionUtils.hasCameraPermission(this) && PermissionUtils.hasAudioPermission(this)) {
            onHaveAllPermission()
            return true
        }
        if (!PermissionUtils.hasCameraPermission(this)) {
            PermissionUtils.requestCameraPermission(this, 1) { _, granted -> if (granted) checkPermissions(onHaveAllPermission) }
        } else {
            PermissionUtils.requestAudioPermission(this, 2) { _, granted -> if (granted) checkPermissions(onHaveAllPermission) }
        }
        return false
    }

    private fun startCall() {
        if (callStarted || isFinishing) {
            return
        }
        callStarted = true
        phoneCallView.prepareLocalPreview()
        val call = chatCall
        if (isMeCalling) {
            Logger.d(TAG, "invite uid:${user.uid} sourceType:$sourceType")
            // The placeholder call (id 0, status 0) shows the ringing UI until the invite's reply
            // brings the real call, which the view adopts as its first call.
            phoneCallView.bind(user, true, ChatCall(status = 0, subscriber_id = user.uid, source_type = sourceType, media = MEDIA_VIDEO))
            phoneCallView.sendChatCallReq(0, 0, MEDIA_VIDEO, ChatCall.OPT_INVITE, user.uid, sourceType)
        } else if (call != null) {
            Logger.d(TAG, "picked up call:${call.id} status:${call.status}")
            phoneCallView.bind(user, false, call)
            phoneCallView.startCallTimeOutTimer(true)
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        Companion.setVisible(true)
        if (callStarted) {
            phoneCallView.resumePreview()
        }
    }

    override fun onPause() {
        super.onPause()
        Companion.setVisible(false)
        if (callStarted) {
            phoneCallView.onPauseHook()
        }
    }

    /** Back asks before hanging up a connected call; an unconnected one ends at once. */
    override fun onBackPressed() {
        if (!callStarted) {
            super.onBackPressed()
            return
        }
        phoneCallView.showExitConfirm {}
    }

    override fun onDestroy() {
        super.onDestroy()
        created--
        if (TextUtils.equals(callingActivitySession, sessionId)) {
            isCalling = false
            setShowing(false)
        }
    }

    companion object {
        private const val TAG = "C_T_PhoneCallAc"
        private const val EXTRA_USER = "user"
        private const val EXTRA_IS_ME_CALLING = "isMeCalling"
        private const val EXTRA_SOURCE_TYPE = "sourceType"
        private const val EXTRA_CHAT_CALL = "chatCall"
        /** The media of a video call, sent with the invite. */
        const val MEDIA_VIDEO = 1

        private var created = 0
        private var active = false
        private var visible = false
        private var showing = false

        /** Set while a call screen (this one or the match screen) holds a call. */
        @JvmStatic
        var isCalling = false

        /** The session of the screen that last claimed isCalling. */
        @JvmStatic
        var callingActivitySession: String? = null

        @JvmStatic
        fun start(activity: Activity, params: CallParams) {
            val intent = Intent(activity, TanzPhoneCallActivity::class.java)
            intent.putExtra(EXTRA_USER, JsonUtils.toJson(params.user))
            intent.putExtra(EXTRA_IS_ME_CALLING, params.isMeCalling)
            intent.putExtra(EXTRA_SOURCE_TYPE, params.sourceType)
            params.chatCall?.let { intent.putExtra(EXTRA_CHAT_CALL, JsonUtils.toJson(it)) }
            ActivityStarter.start(activity, intent)
        }

        /** A call screen exists (between its onCreate and onDestroy). */
        @JvmStatic
        fun isCreated(): Boolean = created > 0

        /** A call is running on this screen; the socket stays open in the background meanwhile. */
        @JvmStatic
        fun isActive(): Boolean = active

        @JvmStatic
        fun setActive(active: Boolean) {
            this.active = active
        }

        /** The call screen is in the foreground. */
        @JvmStatic
        fun isVisible(): Boolean = visible

        fun setVisible(visible: Boolean) {
            this.visible = visible
        }

        /** The call screen shows an outgoing or connected call. */
        @JvmStatic
        fun isShowing(): Boolean = showing

        @JvmStatic
        fun setShowing(showing: Boolean) {
            this.showing = showing
        }
    }
}
