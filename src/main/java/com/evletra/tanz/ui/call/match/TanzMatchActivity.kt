/*
 * Runs a random call-matching screen that asks for camera and audio permission, sends a match
 * request over the socket, and animates ripples and sample avatars while it waits. A match push
 * moves it to a connecting screen and hands the call to an embedded PhoneCallView, which reports
 * back when the video chat starts or the call ends. The state field moves through IDLE, INIT,
 * MATCHING, CONNECTING and CHATTING, and nearly every callback, timer tick and event handler
 * checks it first. Leaving the screen cancels matching and returns to INIT, and onResume starts
 * matching again from INIT.
 */
package com.evletra.tanz.ui.call.match

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.auvchat.proto.club9.Club9Call
import com.evletra.base.BaseApplication
import com.evletra.pictureservice.view.FCHeadImageView
import com.evletra.tanz.ActivityStarter
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ChatCall
import com.evletra.tanz.data.ChatCallMatchPSH
import com.evletra.tanz.data.ChatCallMatchRsp
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventRestartAc
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import com.evletra.tanz.socket.ChatCallRequests
import com.evletra.tanz.ui.call.CallAnimationUtils
import com.evletra.tanz.ui.call.PhoneCallNotifyHelper
import com.evletra.tanz.ui.call.TanzPhoneCallActivity
import com.evletra.tanz.ui.call.view.PhoneCallView
import com.evletra.tanz.ui.promotion.TanzPromptRechargeActivity
import com.lzf.easyfloat.utils.DisplayUtils
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import com.evletra.pictureservice.view.RoundingParams
import app.databinding.ActivityMatchBinding
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import util.ToastUtils
import util.DensityUtils
import utils.JsonUtils
import utils.PermissionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import image.ImageLoader
import util.CommonUtils
import util.DialogUtil

class TanzMatchActivity : TanzActivity() {

    /**
     * Set in onCreate before anything reads it; matchViews is lazy so that it reads binding only
     * after inflation.
     */
    private lateinit var binding: ActivityMatchBinding
    /**
     * Created in initView after permissions are granted, so every use goes through a safe call and
     * does nothing before that.
     */
    private var phoneCallView: PhoneCallView? = null

    /**
     * Holds one of the STATE_ constants; the guards in startMatch, onBackPressed, the timers and
     * the event handlers all depend on its current value.
     */
    private var state = 0
    /**
     * Ticks once a second while matching to show and hide the waiting tip; it is replaced each
     * time startMatchAnimation runs.
     */
    private var matchTimer: Disposable? = null
    /**
     * The connect timeout: it is started when a match is ready and disposed on pause, on a new
     * match and when the video chat starts.
     */
    private var connectTimer: Disposable? = null
    /**
     * Cycles the connecting label every 500 ms; it is disposed in startMatch and onPause.
     */
    private var connectingStateTimer: Disposable? = null
    /**
     * A random id written into TanzPhoneCallActivity.callingActivitySession, so that onDestroy
     * clears the shared calling flag only if no other screen has claimed it since.
     */
    private var sessionId = ""
    /**
     * The three ripple views, kept in order because each index sets the ripple's start delay in
     * startMatchAnimation.
     */
    private val matchViews: List<ImageView> by lazy {
        listOf(
            binding.ripple1,
            binding.ripple2,
            binding.ripple3,
        )
    }
    /**
     * Keyed by ripple index, so stopMatchAnimation can remove a delayed start that has not run
     * yet.
     */
    private val animationRunnables = HashMap<Int, Runnable>()

    companion object {
        private const val TAG = "C_T_MatchActivity"

        private const val STATE_IDLE = 0
        private const val STATE_INIT = 1
        private const val STATE_MATCHING = 2
        private const val STATE_CONNECTING = 3
        private const val STATE_CHATTING = 4

        // 连接超时（秒）
        private const val CONNECT_TIME_OUT = 16

        // Kept in the companion, so it outlives one instance and is shared by all of them. An id
        // of 0 means no call yet, which startMatch and the match-push handler both test, and
        // startMatch resets it to a fresh ChatCall.
        private var currentCall: ChatCall = ChatCall()

        // 两项权限都具备时执行回调，否则逐项申请，申请结果返回后重新检查；拒绝则不再申请
        private fun checkPermissions(activity: Activity, onHaveAllPermission: () -> Unit): Boolean {
            if (PermissionUtils.hasCameraPermission(activity) && PermissionUtils.hasAudioPermission(activity)) {
                onHaveAllPermission()
                return true
            }
            if (!PermissionUtils.hasCameraPermission(activity)) {
                PermissionUtils.requestCameraPermission(activity, 1) { _, granted ->
                    if (granted) checkPermissions(activity, onHaveAllPermission)
                }
                return false
            }
            if (!PermissionUtils.hasAudioPermission(activity)) {
                PermissionUtils.requestAudioPermission(activity, 2) { _, granted ->
                    if (granted) checkPermissions(activity, onHaveAllPermission)
                }
            }
            return false
        }

        // The context must be an Activity, because it is cast in order to set the fade transition;
        // finish uses the same pair of animations.
        fun startMatchActivity(context: Context) {
            Log.d("C_T_PhoneCallAc", "startMatchAc")
            ActivityStarter.start(context, Intent(context, TanzMatchActivity::class.java))
            (context as Activity).overridePendingTransition(
                R.anim.tanz_anim_fade_in_center,
                R.anim.tanz_anim_fade_out_center
            )
        }


        // Places a head along one of five spokes. An index from 0 to 4 gives a base angle of
        // index*72 degrees, plus a random offset. The radius is random between headSize+padding
        // and that plus radiusRange. The result is a square view constrained to all four parent
        // edges, with its position set by bias.
        fun createRandomHeadLayoutParams(
            index: Int,
            maxWidth: Int,
            maxHeight: Int,
            headSize: Int
        ): ConstraintLayout.LayoutParams {
            val defaultAngle = index * 72
            val minSide = minOf(maxWidth, maxHeight)
            val centerX = maxWidth / 2
            val centerY = maxHeight / 2
            val padding = DisplayUtils.dp2px(BaseApplication.getContext(), 20f)
            val minDistanceFromHead = headSize + padding
            // The space left for the radius: half the shorter side, minus the padding and the
            // minimum distance. For example, with an 800 px short side, 60 px padding and a 180 px
            // headSize, this is 400-60-240 = 100 px.
            val radiusRange = minSide / 2 - padding - minDistanceFromHead

            val randomRadius = (minDistanceFromHead + Math.random() * radiusRange).toInt()
            // 离中心越远，头像越大、角度偏移越大
            val halfSize: Int
            val angleOffset: Int
            // The inner third of the range gives the smallest heads, with halfSize from padding-4
            // to padding-1 and an offset of ±10 degrees. The outer branch gives padding+2 to
            // padding+5 and ±25 degrees.
            if (randomRadius < minDistanceFromHead + radiusRange / 3) {
                halfSize = padding + (-1 - 3 * Math.random()).roundToInt()
                angleOffset = (Math.random() * 20).toInt() - 10
            } else if (randomRadius < minDistanceFromHead + radiusRange * 2 / 3) {
                halfSize = padding + (-1 + 3 * Math.random()).roundToInt()
                angleOffset = (Math.random() * 40).toInt() - 20
            } else {
                halfSize = padding + (2 + 3 * Math.random()).roundToInt()
                angleOffset = (Math.random() * 50).toInt() - 25
            }
            // Example: index 1 with an offset of 0 gives 72 degrees. With a radius of 250, offsetX
            // = 250*cos72 ≈ 77 and offsetY = -(250*sin72) ≈ -237. The Y value is negated because
            // screen Y grows downward.
            val randomAngle = defaultAngle + angleOffset

            val offsetX =
                (randomRadius * cos(Math.toRadians(randomAngle.toDouble()))).toInt()
            val offsetY =
                -(randomRadius * sin(Math.toRadians(randomAngle.toDouble()))).toInt()

            // The head is square, with both sides equal to twice halfSize.
            val layoutParams = ConstraintLayout.LayoutParams(
                halfSize * 2,
                halfSize * 2
            )

            //约束到父布局四边，用 bias 定位头像。
            with(layoutParams) {
                leftToLeft = 0
                topToTop = 0
                rightToRight = 0
                bottomToBottom = 0

                // Example: a 1000x800 parent, offsetX 77 and halfSize 58 give (77+500-58)/1000 ≈
                // 0.52. offsetY -237 gives (-237+400-58)/800 ≈ 0.13.
                horizontalBias =
                    (offsetX + centerX - halfSize).toFloat() / maxWidth
                verticalBias =
                    (offsetY + centerY - halfSize).toFloat() / maxHeight
            }

            return layoutParams
        }
    }


    /**
     * Avatar URLs from the last match response, wrapped as User objects. addRandomHead rotates
     * this list so the avatars repeat in order.
     */
    private val randomUsers = ArrayList<User>()

    /**
     * The heads now on screen, oldest first; addRandomHead keeps at most five.
     */
    private val randomHeads = ArrayList<FCHeadImageView>()

    /**
     * Hides the top-up prompt and binds the call view. The boolean passed tells the view whether
     * the local user placed the call.
     */
    private fun bindMatchedCall(call: ChatCall, user: User) {
        binding.topUpButton.visibility = View.GONE
        binding.topUpTip.visibility = View.GONE
        phoneCallView?.bind(
            user,
            call.from == TanzApplication.getInstance().uid,
            call
        )
        phoneCallView?.prepareLocalPreview()
    }

    /**
     * Acts only on an incoming call (status 0, and the caller is not the local user). It sends opt
     * 1, sends opt 3 once the first response returns a call, and stops the ringtone at once
     * without waiting for either response.
     */
    private fun checkIfNeedPickUp(call: ChatCall) {
        Log.d(TAG, "checkIfNeedPickUp")
        if (call.status == ChatCall.STATUS_TRYING && call.from != TanzApplication.getInstance().uid) {
            sendChatCallReq(call.id, call.chat_id, call.media, 1, call.subscriber_id) {
                sendChatCallReq(call.id, call.chat_id, call.media, 3, call.subscriber_id) {}
            }
            CommonUtils.stopRinging(BaseApplication.getApp())
        }
    }

    /**
     * Builds the ripple animation and adds a zero-distance, endlessly repeating translate. This
     * animation does not move the ripple; its listener calls addRandomHead on start and on each
     * repeat.
     */
    private fun addAnimationSet(duration: Long): AnimationSet {
        val animationSet = CallAnimationUtils.createRippleAnimation(
            3f, duration
        )
        val animation = TranslateAnimation(0f, 0f, 0f, 0f)
        animation.repeatCount = Animation.INFINITE
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                addRandomHead()
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {
                addRandomHead()
            }
        })
        animationSet.addAnimation(animation)
        return animationSet
    }

    /**
     * Does nothing until a match response has filled randomUsers. The first user is moved to the
     * end of the list, so successive calls cycle through every avatar.
     */
    private fun addRandomHead() {
        if (randomUsers.isEmpty()) {
            return
        }
        val headUser = randomUsers.removeAt(0)
        randomUsers.add(headUser)
        Log.i(TAG, "findOneUser")

        val headView = FCHeadImageView(this)
        headView.hierarchy.setRoundingParams(
            RoundingParams.asCircle().setBorder(Color.WHITE, dpToPx(3f))
        )
        ImageLoader.load(
            headUser.avatar_url,
            headView,
            dpToPixels(40f),
            dpToPixels(40f)
        )
        // When five heads are already shown, the oldest fades out over 300 ms and is removed from
        // the layout only after the fade. This caps the list at five once the new head is added.
        if (randomHeads.size > 4) {
            val oldestHead = randomHeads.removeAt(0)
            val animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
            animation.duration = 300 // 设置动画时长
            oldestHead.postDelayed({
                binding.randomHeadLayout.removeView(oldestHead)
            }, animation.duration)
            oldestHead.startAnimation(animation)
        }
        randomHeads.add(headView)
        // The current second mod 5 (0 to 4) picks the spoke. The same value also triggers a new
        // match request about once every five seconds while matching; the response to that request
        // is ignored.
        val randomIndex =
            (System.currentTimeMillis() / 1000 % 5).toInt()
        // 匹配中约每 5 秒重发一次匹配请求
        if (state == STATE_MATCHING && randomIndex == 0) {
            sendChatCallMatchReq()
        }
        binding.randomHeadLayout.addView(
            headView,
            createRandomHeadLayoutParams(
                randomIndex,
                binding.randomHeadLayout.width,
                binding.randomHeadLayout.height,
                dpToPixels(60f)
            )
        )
        // The pulse starts 100 ms later, after the head has been added to the layout.
        headView.postDelayed({
            startHeadPulse(headView)
        }, 100)
    }

    /**
     * Both scales run inside one 600 ms set, because the set's duration overrides the 360 ms on
     * the first scale. The second scale starts at 360 ms, so the head grows to 1.25x and ends at
     * 1.25*0.8 = 1.0. With fillAfter false, the head returns to its normal size afterward.
     */
    private fun startHeadPulse(circleHeadView: FCHeadImageView) {
        val animationSet = AnimationSet(true)
        var scaleAnimation = ScaleAnimation(
            1f, 1.25f, 1f, 1.25f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 360
        animationSet.addAnimation(scaleAnimation)
        scaleAnimation = ScaleAnimation(
            1f, 0.8f, 1f, 0.8f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.startOffset = 360
        animationSet.addAnimation(scaleAnimation)
        animationSet.duration = 600
        animationSet.interpolator = LinearInterpolator()
        animationSet.fillAfter = false
        circleHeadView.startAnimation(animationSet)
    }

    /**
     * Three cases. While a normal call is connecting, the user must confirm before leaving. While
     * chatting, back is ignored. In every other case the default back handling runs.
     */
    override fun onBackPressed() {
        if (!currentCall.is_induce && state == STATE_CONNECTING) {
            phoneCallView?.showExitConfirm {
                super.onBackPressed()
            }
        } else if (state == STATE_CHATTING) {
            Log.d(TAG, "state == STATE_CHATTING not back")
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Hangs up first, then goes back. While chatting, the back step is ignored, so hangUp is the
     * only thing that happens.
     */
    fun onClickClose(view: View) {
        Log.d(TAG, "onClickClose")
        when (view.id) {
            R.id.close -> {
                phoneCallView?.hangUp()
                onBackPressed()
            }
        }
    }


    /**
     * Switches from matching to connecting. It claims the shared calling flag with a new session
     * id, stores the call, stops the ripples and shows both avatars with the cycling connecting
     * label. A call flagged is_induce never starts the connect timeout. Its video form is marked
     * status 3 and bound. Its other form shows the top-up prompt and opens the recharge screen
     * right away.
     */
    private fun readyToConnect(call: ChatCall, user: User) {
        Log.d(TAG, "readyToConnect call:${JsonUtils.toJson(call)} matchUser:${JsonUtils.toJson(user)}")
        sessionId = UUID.randomUUID().toString()
        TanzPhoneCallActivity.callingActivitySession = sessionId
        TanzPhoneCallActivity.isCalling = true
        currentCall = call
        state = STATE_CONNECTING
        stopMatchAnimation()
        binding.connectingLayout.visibility = View.VISIBLE
        val avatarUrl = TanzApplication.getInstance().avatarUrl
        ImageLoader.load(avatarUrl, binding.myAvatar, DensityUtils.dp2px(this, 90f), DensityUtils.dp2px(this, 90f))
        ImageLoader.load(user.avatar_url, binding.matchUserAvatar, DensityUtils.dp2px(this, 90f), DensityUtils.dp2px(this, 90f))
        binding.matchState.visibility = View.VISIBLE
        binding.matchState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tanz_drawable_ic_match_state_lightning, 0, 0, 0)
        updateConnectingStateStr()

        if (call.is_induce) {
            if (call.hasVideo()) {
                currentCall.status = ChatCall.STATUS_CONFIRMED
                bindMatchedCall(call, user)
            } else {
                binding.topUpButton.visibility = View.VISIBLE
                binding.topUpTip.visibility = View.VISIBLE
                onTopUp(binding.topUpButton)
            }

        } else {
            // Only a normal call gets the 16-second connect timeout, and its close button is reset
            // to the non-timeout mode.
            phoneCallView?.closeForCallTimeOut = false
            bindMatchedCall(call, user)
            startCountConnectTimer()
        }

        // Runs after the view is bound, so an incoming match call is answered automatically.
        checkIfNeedPickUp(call)
    }

    /**
     * The onCancelled callback runs only when showCommonRspFailMsg() returns false. After any
     * other response, the caller's follow-up steps (such as stopping the preview or returning to
     * INIT) do not run.
     */
    private fun sendCancelChatCallMatchReq(onCancelled: () -> Unit) {
        Log.d(TAG, "sendCancelChatCallMatchReq")
        addDisposable(ChatCallRequests.cancelChatCallMatch()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                override fun onSuccess(resp: SocketRsp) {
                    if (!resp.showCommonRspFailMsg()) {
                        Log.d(TAG, "sendCancelChatCallMatchReq onSuccess()")
                        onCancelled()
                    }
                }
            })
        )
    }

    /**
     * Does nothing for a call with no positive id, so onCancelled then never runs. Otherwise it
     * sends opt 5 for the current call and shows a failure toast if the response has no
     * ChatCallRsp.
     */
    private fun sendCancelChatCallReq(onCancelled: () -> Unit) {
        if (currentCall.id <= 0) {
            return
        }
        addDisposable(
            ChatCallRequests.sendChatCallReq(
                currentCall.id, currentCall.chat_id, currentCall.media,
                5, currentCall.subscriber_id
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SocketCommonObserver<SocketRsp>() {

                    override fun onSuccess(resp: SocketRsp) {
                        Log.d(TAG, "sendCancelChatCallReq onSuccess() $resp")
                        if (resp.getRsp(Club9Call.ChatCallRsp::class.java) == null) {
                            ToastUtils.showToast(R.string.tanz_string_opt_fail)
                            return
                        }
                        onCancelled()
                    }
                })
        )
    }

    /**
     * The default callback is empty, so the periodic re-send from addRandomHead ignores the
     * response.
     */
    private fun sendChatCallMatchReq(onResult: (SocketRsp) -> Unit = {}) {
        Log.d(TAG, "sendChatCallMatchReq")
        addDisposable(ChatCallRequests.sendChatCallMatch(0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : SocketCommonObserver<SocketRsp>() {

                override fun onSuccess(resp: SocketRsp) {
                    onResult(resp)
                }
            }))
    }

    /**
     * Sends one call operation. A response without a ChatCallRsp shows a failure toast, and
     * onResult runs only when the embedded call can be parsed.
     */
    private fun sendChatCallReq(
        id: Long,
        chatId: Long,
        media: Int,
        opt: Int,
        subscriberId: Long,
        onResult: (ChatCall) -> Unit = {}
    ) {
        Log.d(TAG, "sendChatCallReq id:${id} opt:$opt")
        addDisposable(
            ChatCallRequests.sendChatCallReq(
                id, chatId, media,
                opt, subscriberId
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SocketCommonObserver<SocketRsp>() {
                    override fun onSuccess(resp: SocketRsp) {
                        val chatCallRsp = resp.getRsp(Club9Call.ChatCallRsp::class.java)
                        if (chatCallRsp == null) {
                            ToastUtils.showToast(R.string.tanz_string_opt_fail)
                            return
                        }
                        val call = ChatCall.fromProtoObj(chatCallRsp.getCall())
                        if (call != null) {
                            onResult(call)
                        }
                    }
                })
        )
    }

    /**
     * Replaces any earlier timeout. After CONNECT_TIME_OUT seconds it switches the close button to
     * timeout mode, shows a toast and cancels the call. Matching restarts only if that cancel
     * succeeds.
     */
    private fun startCountConnectTimer() {
        Log.d(TAG, "startCountConnectTimer")
        CommonUtils.dispose(connectTimer)
        connectTimer =
            DialogUtil.delaySeconds(CONNECT_TIME_OUT) {
                phoneCallView?.closeForCallTimeOut = true
                CommonUtils.dispose(connectTimer)
                ToastUtils.showToast(R.string.tanz_string_connecting_timeout)
                Log.d(TAG, "startCountConnectTimer  timeout >>>>>>>>>>>>")
                sendCancelChatCallReq {
                    startMatch()
                }
            }
    }

    /**
     * Shows the matching label with the lightning icon. The count is only logged.
     */
    private fun showMatchingState(waitCount: Int) {
        Log.d(TAG, "showMatchingState waitCount:$waitCount")
        binding.matchState.visibility = View.VISIBLE
        binding.matchState.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.tanz_drawable_ic_match_state_lightning,
            0, 0, 0
        )
        binding.matchState.setText(R.string.tanz_string_match)
    }


    /**
     * The guard stops a second match while one is already pending with no call. Any other state,
     * including CONNECTING after a timeout or a call end, resets the call and the timers and
     * starts matching again.
     */
    private fun startMatch() {
        if (currentCall.id == 0L && state == STATE_MATCHING) {
            Log.w(TAG, "matching warning :${currentCall.id} state:$state")
            return
        }
        Log.d(TAG, "startMatch chatCallId:${currentCall.id} state:$state")
        CommonUtils.dispose(connectTimer)
        CommonUtils.dispose(connectingStateTimer)
        currentCall = ChatCall()
        phoneCallView?.resetChatCall()
        state = STATE_MATCHING
        binding.matchPanel.visibility = View.VISIBLE
        startMatchAnimation()
        // A response without a match body shows a toast but leaves the screen matching. A nonzero
        // code shows the server message (or a generic one), sets the state to IDLE and closes the
        // screen. A zero code refreshes the avatar pool, but only when the new list is not empty.
        sendChatCallMatchReq { resp ->
            val matchRspPb = resp.getRsp(Club9Call.ChatCallMatchRsp::class.java)
            if (matchRspPb == null) {
                if (resp.commonRsp != null) {
                    ToastUtils.showTextToast(resp.commonRsp.msg)
                } else {
                    ToastUtils.showToast(R.string.tanz_string_opt_fail)
                }
                return@sendChatCallMatchReq
            }
            if (matchRspPb.code == 0) {
                val matchRsp = ChatCallMatchRsp.fromProtoObj(matchRspPb)
                if (matchRsp != null) {
                    val avatars = matchRsp.randomAvatars ?: ArrayList()
                    if (avatars.isNotEmpty()) {
                        randomUsers.clear()
                        randomUsers.addAll(avatars.map {
                            val user = User()
                            user.avatar_url = it
                            user
                        })
                    }
                    showMatchingState(matchRsp.waitCount)
                }
            } else {
                ToastUtils.showTextToast(
                    if (TextUtils.isEmpty(matchRspPb.msg))
                        getString(R.string.tanz_string_opt_failure)
                    else
                        matchRspPb.msg
                )
                state = STATE_IDLE
                finish()
            }
        }
    }

    /**
     * Stops first and clears the old heads, so a restart never stacks delayed starts or duplicate
     * views.
     */
    private fun startMatchAnimation() {
        stopMatchAnimation()

        randomHeads.clear()
        binding.randomHeadLayout.removeAllViews()

        Log.d(TAG, "startMatchAnimation")
        matchViews.forEachIndexed { index, imageView ->
            imageView.visibility = View.VISIBLE
            val runnable = Runnable {
                startHeadAnimationAt(
                    imageView,
                    this@TanzMatchActivity,
                    1000
                )
            }
            animationRunnables[index] = runnable
            // The ripples start 0, 1000 and 2000 ms apart, each running for 3000 ms. This spreads
            // them evenly across one cycle.
            imageView.postDelayed(runnable, (index * 1000).toLong())
        }
        binding.matchingLayout.visibility = View.VISIBLE
        binding.randomHeadLayout.visibility = View.VISIBLE
        binding.matchState.visibility = View.GONE
        binding.connectingLayout.visibility = View.GONE

        CommonUtils.dispose(matchTimer)
        // Ticks are ignored outside MATCHING. At 15 seconds one of three waiting tips appears at
        // random. At 20 seconds the tip hides and the ticker stops, so it runs only once per match
        // attempt.
        addDisposable(DialogUtil.intervalSeconds {
            if (state != STATE_MATCHING) {
                return@intervalSeconds
            }
            when (it) {
                15L -> {
                    val showTexts = listOf(
                        R.string.tanz_string_match_waiting_15s_text1,
                        R.string.tanz_string_match_waiting_15s_text2,
                        R.string.tanz_string_match_waiting_15s_text3
                    )
                    binding.waitingTip.visibility = View.VISIBLE
                    binding.waitingTip.setText(showTexts.random())
                }
                20L -> {
                    binding.waitingTip.visibility = View.GONE
                    CommonUtils.dispose(matchTimer)
                }
            }
        }.also { matchTimer = it })
    }


    /**
     * The ripple's duration is the interval times the number of ripples, so three ripples at 1000
     * ms give 3000 ms each.
     */
    private fun startHeadAnimationAt(
        imageView: ImageView,
        context: TanzMatchActivity,
        interval: Long
    ) {
        val animationSet =
            context.addAnimationSet(interval * context.matchViews.size)
        imageView.startAnimation(animationSet)
    }


    /**
     * Disposing the connect timer here stops the timeout from cancelling a call that has already
     * started.
     */
    private fun startVideoChat() {
        Log.d(TAG, "startVideoChat chatCallId:${currentCall.id} state:$state")
        state = STATE_CHATTING
        CommonUtils.dispose(connectTimer)
        binding.matchPanel.visibility = View.GONE
    }


    /**
     * The call view fills the container. Its call-end callback reacts only to the current call id:
     * a call flagged is_induce, or a chat already in progress, hangs up and closes the screen,
     * while a call still connecting shows a timeout toast and goes back to matching.
     */
    private fun initView() {
        phoneCallView = PhoneCallView(BaseApplication.getContext())
        binding.callViewContainer.addView(phoneCallView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        phoneCallView?.bindHostActivity(this@TanzMatchActivity)
        phoneCallView?.onStartVideoChat = {
            startVideoChat()
        }
        phoneCallView?.onCallEnd = {
            if (it == currentCall.id) {
                if (currentCall.is_induce) {
                    phoneCallView?.hangUp()
                    finish()
                } else {
                    if (state == STATE_CHATTING) {
                        phoneCallView?.hangUp()
                        finish()
                    } else if (state == STATE_CONNECTING) {
                        ToastUtils.showToast(R.string.tanz_string_oncall_timeout30)
                        startMatch()
                    }
                }
            }
        }

        // Adds a bottom margin equal to the navigation bar's height, so the call view's controls
        // are not hidden behind the bar.
        if (DisplayUtils.hasNavigationBar(this)) {
            (phoneCallView?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                DisplayUtils.getNavigationBarHeight(this)
        }
    }

    /**
     * Cancels, resets and clears each ripple's animation, and removes any start that has not run
     * yet. Without this, a delayed runnable could restart a ripple after the screen has moved on.
     */
    private fun stopMatchAnimation() {
        Log.d(TAG, "stopMatchAnimation")
        matchViews.forEachIndexed { index, imageView ->
            imageView.animation?.cancel()
            imageView.animation?.reset()
            imageView.clearAnimation()
            animationRunnables[index]?.let { imageView.removeCallbacks(it) }
            imageView.visibility = View.GONE
        }
        binding.matchingLayout.visibility = View.GONE
        binding.randomHeadLayout.visibility = View.GONE
    }


    /**
     * A 500 ms ticker. Tick mod 4 picks one of four label texts, so tick 5 shows the second text
     * and the full cycle takes two seconds.
     */
    private fun updateConnectingStateStr() {
        Log.d(TAG, "updateConnectingStateStr")
        CommonUtils.dispose(connectingStateTimer)
        connectingStateTimer =
            DialogUtil.interval(500, TimeUnit.MILLISECONDS) {
                when (it.rem(4)) {
                    0L -> binding.matchState.setText(R.string.tanz_string_connecting)
                    1L -> binding.matchState.setText(R.string.tanz_string_connecting1)
                    2L -> binding.matchState.setText(R.string.tanz_string_connecting2)
                    3L -> binding.matchState.setText(R.string.tanz_string_connecting3)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMatchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When permissions are already held, this sets INIT, builds the call view and starts
        // matching before onResume. In that case the state is already MATCHING, so onResume does
        // not start matching again.
        if (!checkPermissions(this) {
                state = STATE_INIT
                initView()
                startMatch()
            }) {
            ToastUtils.showToast(R.string.tanz_string_permission_required)
        }
        // Keeps the screen on for as long as this screen is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * INIT is reached after a pause cancelled matching, or after an incoming call interrupted it.
     * Coming back from either restarts the preview and matching.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        if (state == STATE_CHATTING) {
            phoneCallView?.onHostResume()
        } else if (state == STATE_INIT) {
            phoneCallView?.startPreview()
            startMatch()
        }
    }


    /**
     * The connecting timers are dropped here and are not restarted on resume. A pending match is
     * cancelled, and only when the cancel succeeds do the preview stop and the state return to
     * INIT.
     */
    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        CommonUtils.dispose(connectTimer)
        CommonUtils.dispose(connectingStateTimer)
        if (state == STATE_CHATTING) {
            phoneCallView?.onHostPause()
        } else if (state == STATE_MATCHING) {
            sendCancelChatCallMatchReq() {
                phoneCallView?.stopPreview()
                state = STATE_INIT
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        phoneCallView?.onHostDestroy()
        Log.d(
            TAG,
            "onDestroy callingActivitySession:${TanzPhoneCallActivity.callingActivitySession} activitySession:$sessionId"
        )
        // Clears the shared calling flag only if it still holds this instance's session id.
        if (TextUtils.equals(TanzPhoneCallActivity.callingActivitySession, sessionId)) {
            TanzPhoneCallActivity.isCalling = false
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.tanz_anim_fade_in_center,
            R.anim.tanz_anim_fade_out_center
        )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: ChatCall) {
        if (!isForeground) {
            return
        }
        Log.d(TAG, "onEventMainThread event:${JsonUtils.toJson(event)}")
        if (event.is_induce) {
            return
        }
        val isCallTarget =
            event.from != TanzApplication.getInstance().uid
        if (state == STATE_MATCHING) {
            if (isCallTarget) {
                if (event.status == ChatCall.STATUS_TRYING) {
                    stopMatchAnimation()
                    binding.matchState.setText(R.string.tanz_string_pause)
                    phoneCallView?.stopPreview()
                    sendCancelChatCallMatchReq() {
                        state = STATE_INIT
                        PhoneCallNotifyHelper.setOnCallFinished {
                            phoneCallView?.startPreview()
                            PhoneCallNotifyHelper.setOnCallFinished(null)
                            startMatch()
                        }
                        super.onEventMainThread(event)
                    }
                }
            }
        } else if (state == STATE_CONNECTING || state == STATE_CHATTING) {
            if (isCallTarget && event.status == ChatCall.STATUS_TRYING) {
                if (currentCall.id != event.id) {
                    sendChatCallReq(
                        event.id,
                        event.chat_id,
                        event.media,
                        2,
                        event.subscriber_id
                    )
                }
            }
        } else if (state == STATE_INIT) {
            if (isCallTarget) {
                if (event.status == 7) {
                    super.onEventMainThread(event)
                }
            }
        }
    }

    // 本页面不响应重启事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(ac: TanzEventRestartAc?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: ChatCallMatchPSH) {
        if (state == STATE_MATCHING && currentCall.id == 0L) {
            readyToConnect(event.call, event.match_user)
        }
    }

    /**
     * Opens the recharge screen with the caller's id. The direct call from readyToConnect opens it
     * only if binding.topUpButton carries the top_up id.
     */
    fun onTopUp(view: View) {
        Log.d(TAG, "onTopUp")
        when (view.id) {
            R.id.top_up -> {
                TanzPromptRechargeActivity.start(
                    this, currentCall.from
                )
            }
        }
    }
}
