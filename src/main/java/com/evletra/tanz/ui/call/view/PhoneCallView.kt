/*
 * Runs the screen of a one-to-one call: it inflates the call layout, sets up the application-wide
 * RTC engine for a front-camera communication channel, and moves the local and remote texture
 * views between a large container and a small draggable one. Call state comes in as ChatCall
 * objects from bind, from bus events and from a delayed check after registration. updateChatCall
 * accepts only the current call id and may join the channel, and onStatusChange then reshapes the
 * UI for the new status. Connection timeout, buffering and call duration each run as a disposable
 * timer. Every end path goes through forceHangup or close into closeUi, which stops the preview,
 * leaves the channel and finishes the host activity, so a host must be bound before the call
 * starts.
 */
package com.evletra.tanz.ui.call.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.evletra.base.BaseApplication
import com.evletra.base.dlg.FcCommonDlg
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.base.TanzBusCenter
import com.evletra.tanz.data.ChatBegGiftPSH
import com.evletra.tanz.data.ChatCall
import com.evletra.tanz.data.ChatCallGift
import com.evletra.tanz.data.ChatCallGiftPSH
import com.evletra.tanz.data.Gift
import com.evletra.tanz.data.User
import com.evletra.tanz.data.UserAccount
import com.evletra.tanz.data.event.TanzEventFinishCall
import com.evletra.tanz.data.event.TanzEventH5Close
import com.evletra.tanz.data.event.TanzEventHangupCall
import com.evletra.tanz.data.event.TanzEventRestartAc
import com.evletra.tanz.data.event.TanzEventSendGift
import com.evletra.tanz.socket.ChatCallRequests
import com.evletra.tanz.socket.SocketManager
import com.evletra.tanz.socket.rsp.SocketCommonObserver
import com.evletra.tanz.socket.rsp.SocketRsp
import com.evletra.tanz.ui.call.CallAnimations
import com.evletra.tanz.ui.call.CallRecordPanel
import com.evletra.tanz.ui.call.CallTracker
import com.evletra.tanz.ui.call.RtcConfig
import com.evletra.tanz.ui.call.TanzPhoneCallActivity
import com.evletra.tanz.ui.call.TanzRatingsActivity
import com.evletra.tanz.ui.call.match.TanzMatchActivity
import com.evletra.tanz.ui.call.rtc.CallQualityConfig
import com.evletra.tanz.ui.call.rtc.RtcEventListener
import com.evletra.tanz.ui.call.rtc.RtcSettings
import com.evletra.tanz.ui.promotion.PromotionPanel
import com.evletra.tanz.ui.promotion.TanzPromotionalCallActivity
import com.evletra.tanz.ui.promotion.TanzPromptRechargeActivity
import com.evletra.tanz.ui.promotion.WalletAccounts
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import util.DensityUtils
import utils.JsonUtils
import util.Logger
import util.ToastUtils
import databinding.PhoneCallBinding
import image.ImageLoader
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.CameraCapturerConfiguration
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.DialogUtil
import util.ViewUtils
import java.net.URL
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

/**
 * Implements RtcEventListener so that engine callbacks reach this view once registerEvents adds it
 * to the application; of those callbacks only network quality, remote video state and errors do
 * any work.
 */
class PhoneCallView : FrameLayout, RtcEventListener {
    /**
     * Inflated without a parent; the constructor attaches the root with match-parent size, so the
     * layout fills this FrameLayout.
     */
    internal val binding = PhoneCallBinding.inflate(LayoutInflater.from(context))

    /**
     * Every call here goes to the engine shared through the application, so each new view
     * reconfigures that engine. initSvga must run before any gift arrives, because svgaParser is
     * lateinit and playGiftAnimation reads it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        configureVideoEncoder()
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION)
        rtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        val cameraCapturerConfiguration = CameraCapturerConfiguration(CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT)
        rtcEngine.setCameraCapturerConfiguration(cameraCapturerConfiguration)
        initSvga()
        bindClickListeners()
    }

    /**
     * Passes no attributes and default style 0 to the full constructor.
     */
    constructor(context: Context) : this(context, null, 0)

    /**
     * Countdown length in seconds that startCallTimeOutTimer uses when pickUp is false; pickUp
     * true always uses 22. Changing it after the timer has started has no effect on that timer.
     */
    var callTimeout = 47
    /**
     * Placeholder until a real call is accepted. Its status of -404 is lower than every status
     * compared in this class, so any real status counts as newer in syncChatCallStatus and
     * checkCallStatusOnRegister.
     */
    internal var chatCall = ChatCall(status = -404, cost = 0)
    /**
     * Set by addRemoteView; the confirmed-call UI in onStatusChange waits until this is non-null
     * unless the call has video.
     */
    private var remoteTextureView: TextureView? = null
    internal lateinit var user: User
    /**
     * True when the local user placed the call. It selects the hangup opt in forceHangup, the
     * ringing UI and feedback, and whether a missing bus call closes the screen.
     */
    private var isMeCalling = false
    /**
     * Counts duration-timer ticks. It drives the duration text, the 10-second options request, the
     * balance check and the connection timeout.
     */
    private var callSeconds = 0L
    /**
     * Keeps updateChatCall from joining the channel more than once; only leaveChannel clears it.
     */
    private var joinedChannel = false
    private var localTextureView: TextureView? = null
    /**
     * False means the local view is in the large container and the remote view in the small one;
     * true means the reverse. Only swapVideoViews toggles it.
     */
    private var viewsSwapped = false
    /**
     * A 6 dp margin that onDragTouch keeps between the small video and the left and right edges;
     * edgeMarginY does the same for the bottom edge.
     */
    private var edgeMarginX = DensityUtils.dp2px(BaseApplication.getContext(), 6f).toFloat()
    private var edgeMarginY = DensityUtils.dp2px(BaseApplication.getContext(), 6f).toFloat()
    /**
     * Set by bindHostActivity and cleared on the non-match path of finishHostActivity. Dialogs,
     * disposables and the player all need it, and most callers return quietly when it is null.
     */
    private var hostActivity: TanzActivity? = null
    /**
     * Invoked each time a remote first frame arrives, after the views have been arranged.
     */
    var onStartVideoChat: () -> Unit = {}
    /**
     * Defaults to forceHangup. For match hosts finishHostActivity calls it in place of finishing
     * the activity, and the hangup button calls it directly for induce calls. In the default case
     * the hangingUp flag stops a repeat request.
     */
    var onCallEnd: (callId: Long) -> Unit = { forceHangup() }
    /**
     * Set only on the caller's timeout path in closeForCallTimeOut, just before the opt 5 request
     * is sent.
     */
    var closeForCallTimeOut = false
    var showExperienceCard = false
    /**
     * Makes release run once, even though it is public and also called from onDetachedFromWindow.
     */
    private var released = false

    // 触摸相关成员变量
    private var touchDownRawX = 0f
    private var touchDownRawY = 0f
    /**
     * The down position is kept for the whole gesture to measure total travel on ACTION_UP.
     * touchDownRawX and touchDownRawY are moved on every ACTION_MOVE so that each delta is
     * incremental.
     */
    private var touchStartRawX = 0f
    private var touchStartRawY = 0f

    /**
     * Built on first access and it dereferences hostActivity, so a host must be bound before
     * anything touches the player. It starts muted and plays once without repeat. It begins
     * playing as soon as playVideo prepares a source, because playWhenReady is set here. Its
     * listener gets actions that wrap this view.
     */
    private val exoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(hostActivity!!).build().apply {
            this.addListener(TanzPromotionalCallActivity.Companion.Listener(StartCallAction(this@PhoneCallView), PeerHangUpAction(this@PhoneCallView), CallConnectAction(this@PhoneCallView)))
            playWhenReady = true
            seekTo(0, 0)
            binding.playerView.player = this
            volume = 0f
            repeatMode = Player.REPEAT_MODE_OFF
        }
    }
    /**
     * Non-null while the buffering ticker runs; startVideoBufferingTimer returns early so only one
     * runs at a time.
     */
    internal var videoBufferingTimer: Disposable? = null
    /**
     * Set by the first forceHangup, so later hangup triggers send no second request and do not
     * close again.
     */
    private var hangingUp = false

    /**
     * Disposed when the call reaches confirmed status or when it fires.
     */
    private var callTimeOutTimer: Disposable? = null
    private var callDurationTimer: Disposable? = null
    /**
     * Stays -1 until a view-options request succeeds, then holds the callSeconds of that success.
     * With -1, checkCallTimeout fires once callSeconds reaches 39, because 39 - (-1) = 40.
     */
    private var connectSeconds = -1L
    /**
     * Set when the remote first frame comes before the call is confirmed; updateChatCall sends the
     * deferred options request once confirmed status arrives, then clears it.
     */
    private var onFirstConfirmedSendOptions = false

    /**
     * Starts from the last saved quality, is updated by onNetworkQuality, and is sent with every
     * call request.
     */
    var quality = CallQualityConfig.getLastQuality()
    private lateinit var svgaParser: SVGAParser
    /**
     * Starts with a zero amount, so balance checks fail until a promotion-panel query replaces it.
     * onGiftSent lowers it locally after each gift sent.
     */
    private var userAccount = UserAccount(0L, 0, 0f)

    /**
     * Gifts waiting for one of the two item views. Gifts from others are added at the tail;
     * onGiftSent puts the user's own gifts at the head.
     */
    private val giftQueue = LinkedList<ChatCallGift>()
    /**
     * Keyed by the sender uid followed by "_"; holds the latest gift from each sender so repeats
     * of the same gift can add up.
     */
    private val displayingGifts = HashMap<String, ChatCallGift>()
    /**
     * -1 makes sure the first balance check runs; afterwards an unchanged balance is skipped.
     */
    private var lastBalance = -1L
    private var balanceRemindShown = false
    /**
     * Kept so the H5-close event can refresh the account while this panel is showing.
     */
    private var promotionDialog: PromotionPanel? = null
    /**
     * Kept so onGiftSent can update the balance shown in an open call panel.
     */
    private var balanceDialog: CallRecordPanel? = null


    private fun refreshVideoLayout() {
    }

    /**
     * Only ever raises the local status, never lowers it. Example: local status 2 with bus status
     * 3 becomes 3, but local 3 with bus 2 stays 3.
     */
    private fun syncChatCallStatus() {
        val c = TanzBusCenter.getCurrentCallById(chatCall.id)
        if (c != null) {
            Logger.d(TAG, "TanzBusCenter.currentCall status:${c.status}")
            if (c.id == chatCall.id && chatCall.status < c.status) {
                chatCall.status = c.status
            }
        }
    }

    /**
     * Loads the avatar at 120 dp square and shows the price only when it is positive. It ends with
     * onStatusChange so the rest of the UI matches the current status.
     */
    internal fun bindCallerInfo() {
        binding.callerInfoLayout.visibility = View.VISIBLE
        binding.callerBackground.visibility = View.VISIBLE

        ImageLoader.load(user.avatar_url, binding.callerAvatar, DensityUtils.dp2px(context, 120f), DensityUtils.dp2px(context, 120f))
        binding.callerNickName.text = user.nick_name

        if (chatCall.chat_price > 0) {
            binding.callPriceText.text = chatCall.chat_price.toString()
        }

        onStatusChange()
    }

    /**
     * Runs on the UI thread through the post in onRemoteVideoStateChanged. The status is synced
     * from the bus first, so an options request is sent only for a call the bus already reports as
     * confirmed. Otherwise the flag defers it to updateChatCall. The swap then moves the remote
     * view into the large container.
     */
    private fun onRemoteFirstFrame(uid: Int) {
        addRemoteView(uid)
        syncChatCallStatus()
        if (chatCall.status == ChatCall.STATUS_CONFIRMED) {
            Logger.d(TAG, "onRemoteVideoStateChanged status == STATUS_CONFIRMED sendOptions")
            sendViewOptions()
        } else {
            Logger.d(TAG, "onRemoteVideoStateChanged onFirstConfirmedSendOptions = true")
            onFirstConfirmedSendOptions = true
        }

        if (!viewsSwapped) {
            swapVideoViews()
        }
        onStartVideoChat()
    }

    private fun updateDurationText() {
        // Formats whole seconds; callSeconds is cut to Int here.
        val durationText = ViewUtils.formatDuration(callSeconds.toInt())
        binding.durationText.text = durationText
    }

    /**
     * Returns true only when the call is accepted as the current one; callers rebind the UI only
     * then. It returns false when the host is finishing. The ringing feedback and the opt 4
     * request below run before the id filter.
     */
    internal fun updateChatCall(call: ChatCall): Boolean {
        if (hostActivity?.isFinishing ?: false) {
            return false
        }
        // A call is adopted as the first when no call id has been accepted yet and the incoming
        // call has not ended, whatever its id.
        val firstReceived = chatCall.id == 0L && !call.isEnd
        // For the caller, status 1 starts ringing feedback and call tracking, except on a match
        // host.
        if (isMeCalling && call.status == ChatCall.STATUS_RINGING && !isMatchCall()) {
            ViewUtils.onCalling(context)
            CallTracker.onCalling()
        }
        // For the caller, status 2 sends an opt 4 request for that call's ids.
        if (isMeCalling && call.status == ChatCall.STATUS_ANSWERED) {
            sendChatCallReq(call.id, call.chat_id, call.media, 4, call.subscriber_id)
        }
        if (firstReceived || chatCall.id == call.id) {
            Logger.d(TAG, "updateChatCall :${JsonUtils.toJson(call)}")
            chatCall = call
        } else {
            return false
        }
        // Joins only for calls without video, not yet joined, with a non-empty channel key,
        // positive chat_id and status 1 to 3. The channel name is chat_id and the uid is the
        // application's userCode. Audio stays off until the confirmed UI turns it on in
        // onStatusChange.
        val startVideoChannel = !call.hasVideo() && !joinedChannel && !TextUtils.isEmpty(call.channel_key) && call.chat_id > 0 && call.status in 1..3
        if (startVideoChannel) {
            joinChannel(call.channel_key, call.chat_id.toString(), tanzApplication.userCode)
            rtcEngine.disableAudio()
        }
        Logger.d(TAG, "updateChatCall status:${call.status} onFirstConfirmedSendOptions:$onFirstConfirmedSendOptions")
        // Sends the options request that onRemoteFirstFrame held back, and sends it only once.
        if (call.status == ChatCall.STATUS_CONFIRMED && onFirstConfirmedSendOptions) {
            onFirstConfirmedSendOptions = false
            sendViewOptions()
        }
        return true
    }

    /**
     * A big gift plays in the full-screen animation view whoever sent it. The user's own gifts
     * then stop here, because onGiftSent has already queued them for the item views.
     */
    private fun onGiftReceived(gift: ChatCallGift) {
        if (gift.isBigGift) {
            bigGiftQueue.add(gift.gift)
            playNextBigGift()
        }
        if (gift.isSendByMe) {
            return
        }
        giftQueue.add(gift)
        showNextGift()
    }

    /**
     * Big gifts waiting for the full-screen animation; playNextBigGift takes one at a time.
     */
    private val bigGiftQueue = LinkedList<Gift>()

    /**
     * Without a bound host the subscription is tracked by nothing.
     */
    private fun addDisposable(b: Disposable) {
        hostActivity?.addDisposable(b)
    }

    /**
     * For calls with video no request is sent; opt 8 only marks the local status as 9. Otherwise
     * the request carries the current quality, is observed on the main thread, and
     * ChatCallObserver handles the reply with the opt and the callback. Requests with opt 5 and
     * opt 8 are left out of the host's disposables.
     */
    fun sendChatCallReq(id: Long, chatId: Long, media: Int, opt: Int, subscriberId: Long, sourceType: Int = 0, sourceId: Long = 0L, callBack: (code: Int) -> Unit = {}) {
        Logger.d(TAG, "sendChatCallReq id:$id opt:$opt source_type:$sourceType source_id:$sourceId")
        if (chatCall.hasVideo()) {
            if (opt == 8) {
                chatCall.status = ChatCall.STATUS_BYE
            }
            return
        }
        val subscribe = ChatCallRequests.sendChatCallReq(id, chatId, media, opt, subscriberId, sourceType, sourceId, quality).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(ChatCallObserver(opt, this, callBack))
        if (opt != 5 && opt != 8) {
            addDisposable(subscribe)
        }
    }

    /**
     * Each branch reads the status at the time of the call and can be re-run safely;
     * bindCallerInfo, addRemoteView and bus events all trigger it.
     */
    private fun onStatusChange() {
        val status = chatCall.status
        Logger.d(TAG, "onStatusChange:$status")
        when {
            status == ChatCall.STATUS_RINGING || status == ChatCall.STATUS_TRYING -> {
                // The outgoing ringing UI appears only for a caller on a non-match host; callees
                // see nothing change here.
                if (!isMatchCall() && isMeCalling) {
                    startConnectingAnimation()
                    binding.callPanelButton.visibility = View.GONE
                    binding.cancelCallButton.visibility = View.VISIBLE
                    setExperienceCard(showExperienceCard)
                    binding.hangupButton.visibility = View.GONE
                    if (chatCall.chat_price > 0) binding.callPriceLayout.visibility = View.VISIBLE
                    binding.callerAvatar.visibility = View.VISIBLE
                    binding.callerNickName.visibility = View.VISIBLE
                    binding.callStatusText.visibility = View.VISIBLE
                }
            }

            status == ChatCall.STATUS_ANSWERED -> {
                // Starts the induce video once, while the player card is still hidden.
                if (chatCall.hasVideo() && binding.playerCard.visibility != View.VISIBLE) {
                    chatCall.induce_video?.let { playVideo(it) }
                }
            }

            status == ChatCall.STATUS_CONFIRMED -> {
                binding.cancelCallButton.visibility = View.GONE
                // Waits for deduction_time above zero and either a remote view or a video call.
                // Example: confirmed status arriving before the first remote frame changes only
                // the cancel button; addRemoteView later calls this again and the full connected
                // UI appears.
                if (chatCall.deduction_time > 0 && (remoteTextureView != null || chatCall.hasVideo())) {
                    if (chatCall.hasVideo()) {
                        binding.playerCard.visibility = View.VISIBLE
                        // The player card fills the screen with square corners.
                        binding.playerCard.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        hostActivity?.let { binding.playerCard.radius = it.dpToPx(0f) }

                        if (!viewsSwapped) {
                            swapVideoViews()
                        }
                    }
                    binding.promotionBgView.visibility = View.VISIBLE
                    binding.promotionButton.visibility = View.VISIBLE
                    binding.promotionBgView.startAnimation(CallAnimations.pulse(1.5f, 1600))
                    CallTracker.onStopCalling()
                    // Turns audio back on after the disableAudio that followed joining the
                    // channel.
                    rtcEngine.enableAudio()

                    hideHeadBgViews()
                    ViewUtils.onConnected(context)
                    // Once connected, the connection countdown no longer applies.
                    ViewUtils.dispose(callTimeOutTimer)
                    callTimeOutTimer = null
                    if (chatCall.deduction_time > 0) {
                        startCallDurationTimer()
                        binding.peerInfoLayout.visibility = View.VISIBLE
                        ImageLoader.load(user.avatar_url, binding.peerAvatar, DensityUtils.dp2px(context, 40f), DensityUtils.dp2px(context, 40f))
                        binding.peerNickName.text = user.nick_name
                    }
                    binding.callPanelButton.visibility = View.VISIBLE
                    binding.cancelCallButton.visibility = View.GONE
                    binding.experienceCardView.visibility = View.GONE
                    binding.hangupButton.visibility = View.VISIBLE
                    binding.durationText.visibility = View.VISIBLE
                    binding.smallVideoContainer.visibility = View.VISIBLE
                    binding.largeVideoContainer.visibility = View.VISIBLE
                    refreshVideoLayout()
                    binding.callPriceLayout.visibility = View.GONE
                    binding.callerAvatar.visibility = View.GONE
                    binding.callerNickName.visibility = View.GONE
                    binding.callStatusText.visibility = View.GONE
                }
            }

            // Any end status stops tracking and closes the screen.
            ChatCall.isEnd(status) -> {
                CallTracker.onEnd()
                close()
            }
        }
    }

    /**
     * Stops the pulse animations started by startConnectingAnimation before hiding both views.
     */
    private fun hideHeadBgViews() {
        CallAnimations.stop(binding.userHeadBgView1)
        binding.userHeadBgView1.visibility = View.GONE
        CallAnimations.stop(binding.userHeadBgView2)
        binding.userHeadBgView2.visibility = View.GONE
    }

    /**
     * Moves the small video with the finger inside clamped bounds, then snaps it to a side on
     * release. It returns true only on ACTION_UP after more than 10 px of travel, which consumes
     * the release so the click listener's swap does not fire after a drag.
     */
    private fun onDragTouch(v: View, event: MotionEvent): Boolean {
        var processed = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownRawX = event.rawX
                touchDownRawY = event.rawY
                touchStartRawX = event.rawX
                touchStartRawY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - touchDownRawX
                val deltaY = event.rawY - touchDownRawY
                // X stays between edgeMarginX and width - 100 dp - edgeMarginX. Example: width
                // 1080 px at density 3 with an 18 px margin gives a range of 18 to 762.
                var newX = v.x + deltaX
                if (newX < edgeMarginX) {
                    newX = edgeMarginX
                }
                if (newX > width - DensityUtils.dp2px(context, 100f) - edgeMarginX) {
                    newX = width - DensityUtils.dp2px(context, 100f) - edgeMarginX
                }
                if (isRtl()) {
                    v.x = newX
                } else {
                    v.x = newX
                }
                var newY = v.y + deltaY
                // Y stays between DRAG_TOP_LIMIT_DP from the top and 178 dp plus the margin
                // above the bottom.
                if (newY < DensityUtils.dp2px(context, DRAG_TOP_LIMIT_DP)) {
                    newY = DensityUtils.dp2px(context, DRAG_TOP_LIMIT_DP).toFloat()
                }
                if (newY > height - DensityUtils.dp2px(context, 178f) - edgeMarginY) {
                    newY = height - DensityUtils.dp2px(context, 178f) - edgeMarginY
                }
                v.y = newY
                touchDownRawX = event.rawX
                touchDownRawY = event.rawY
                // Only the ACTION_UP result is returned, so this value is not used.
                processed = abs(deltaX) > 10 || abs(deltaY) > 10
            }

            MotionEvent.ACTION_UP -> {
                // Near the bottom, below height - 238 dp - margin, the view snaps to the start
                // side for the layout direction. Elsewhere it snaps to the nearer half: with width
                // 1080, x 600 is at least 540, so it goes to the right edge position.
                if (v.y > height - DensityUtils.dp2px(context, 238f) - edgeMarginY) {
                    if (isRtl()) {
                        v.x = width - DensityUtils.dp2px(context, 100f) - edgeMarginX
                    } else {
                        v.x = edgeMarginX
                    }
                } else {
                    if (v.x < width / 2) {
                        v.x = edgeMarginX
                    } else {
                        v.x = width - DensityUtils.dp2px(context, 100f) - edgeMarginX
                    }
                }
                processed = abs(event.rawX - touchStartRawX) > 10 || abs(event.rawY - touchStartRawY) > 10
            }
        }
        return if (event.action == MotionEvent.ACTION_UP) processed else false
    }

    /**
     * Finds an item view already showing the same gift so a repeat continues there; null when
     * neither view matches.
     */
    private fun getGiftItemDisplay(gift: ChatCallGift): LiveGiftItemDisplayView? {
        return when {
            binding.giftItemView1.isSameGift(gift) -> binding.giftItemView1
            binding.giftItemView2.isSameGift(gift) -> binding.giftItemView2
            else -> null
        }
    }

    /**
     * The small container has both a click and a touch listener; onDragTouch's return value
     * decides whether a tap swaps the views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        binding.switchCameraButton.setOnClickListener {
            switchCameraClick()
        }

        binding.callPanelButton.setOnClickListener {
            showCallDialog()
        }

        binding.smallVideoContainer.setOnClickListener {
            // Induce calls keep their fixed layout and cannot swap.
            if (!chatCall.is_induce()) {
                swapVideoViews()
            }
        }
        binding.smallVideoContainer.setOnTouchListener(::onDragTouch)

        binding.cancelCallButton.setOnClickListener {
            showHangupConfirm()
        }

        binding.hangupButton.setOnClickListener {
            // Induce calls end at once through onCallEnd; other calls go through the confirmation
            // dialog.
            if (chatCall.is_induce()) {
                onCallEnd(chatCall.id)
            } else {
                showHangupConfirm()
            }
        }

        // The player card, mask and tip view all open the promotion popup (12), but only for aiv
        // calls.
        binding.playerCard.setOnClickListener {
            showAivRechargePromptIfNeeded()
        }

        binding.aivMaskView.setOnClickListener {
            showAivRechargePromptIfNeeded()
        }
        binding.callTipView.setOnClickListener {
            showAivRechargePromptIfNeeded()
        }
        binding.promotionButton.setOnClickListener {
            hostActivity?.showPromotionPopup(12)
        }
    }

    private fun switchCameraClick() {
        rtcEngine.switchCamera()
    }

    /**
     * Returns whether the popup was shown; the click listeners ignore the result.
     */
    private fun showAivRechargePromptIfNeeded(): Boolean {
        if (chatCall.aivCall()) {
            hostActivity?.showPromotionPopup(12)
            return true
        }
        return false
    }

    /**
     * Video calls are exempt. Others hang up once 40 seconds pass since the last successful
     * options request, or since -1 if none succeeded. Example: a success at 20 s followed by none
     * gives a hangup at 60 s.
     */
    private fun checkCallTimeout() {
        if (chatCall.hasVideo()) {
            return
        }
        if (callSeconds - connectSeconds >= 40) {
            Log.d(TAG, "sendOptions timeout")
            ToastUtils.show(getContext().getString(R.string.tanz_string_call_start_failed) + "(-3)")
            forceHangup()
        }
    }


    /**
     * View 1 is tried first, so it is used when both are free.
     */
    private fun getIdleGiftItem(): LiveGiftItemDisplayView? {
        return when {
            !binding.giftItemView1.isBusy() -> binding.giftItemView1
            !binding.giftItemView2.isBusy() -> binding.giftItemView2
            else -> null
        }
    }


    /**
     * True when at least one item view is free, which is the case in which getIdleGiftItem returns
     * non-null.
     */
    private fun hasIdleGiftItem(): Boolean {
        return !binding.giftItemView1.isBusy() || !binding.giftItemView2.isBusy()
    }

    /**
     * Runs only with a live host, for non-aiv calls, with a non-zero price (which also keeps the
     * division below safe), and when the balance changed since the last check. Example: balance 50
     * and price 60 give 0.83 minutes, which is at most 1, so popup 14 opens. Storing lastBalance
     * stops the same balance from prompting again.
     */
    private fun checkBalanceToRemind(balance: Long, chatPrice: Int) {
        val activity = hostActivity
        if (activity == null || activity.isFinishing) {
            return
        }
        if (chatCall.aivCall()) {
            return
        }
        Logger.d(TAG, "checkBalanceToRemind lastTimeValue:$lastBalance balance:$balance chatPrice:$chatPrice")
        if (chatPrice == 0) return
        if (lastBalance == balance) return
        val availableMinutes = balance / chatPrice.toFloat()
        Logger.d(TAG, "checkBalanceToRemind lastTimeValue:$lastBalance balance:$balance chatPrice:$chatPrice availableMinutes:$availableMinutes")
        if (availableMinutes <= 1f && !balanceRemindShown) {
            activity.showPromotionPopup(14)
            balanceRemindShown = true
        }
        lastBalance = balance
    }

    /**
     * Takes the next big gift only when giftSvgaView is not animating. onFinished and parse
     * errors both call back here, so the queue plays one gift after another.
     */
    private fun playNextBigGift() {
        if (binding.giftSvgaView.isAnimating) {
            return
        }
        val bigGift = bigGiftQueue.poll()
        bigGift?.let {
            playGiftAnimation(it)
        }
    }

    /**
     * The remote view goes into the small container first. onStatusChange runs right away so that
     * a call already confirmed gets its connected UI now that a remote view exists.
     */
    private fun addRemoteView(uid: Int) {
        val view = createVideoView(uid, false).also {
            remoteTextureView = it
        }
        binding.smallVideoContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        onStatusChange()
    }

    /**
     * Both views use hidden render mode. The local view reads RtcConfig.modes at
     * engineConfig.width and the remote view at engineConfig.height, so those values must be valid
     * indexes.
     */
    private fun createVideoView(uid: Int, isLocal: Boolean): TextureView {
        val view = RtcEngine.CreateTextureView(context)
        if (isLocal) {
            rtcEngine.setupLocalVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, RtcConfig.modes[engineConfig.width], uid))
        } else {
            rtcEngine.setupRemoteVideo(VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, RtcConfig.modes[engineConfig.height], uid))
        }
        return view
    }

    private fun configureVideoEncoder() {
        // The dimensions come from RtcConfig.videoDimensions indexed by engineConfig.videoDimension, at
        // 15 fps, a bitrate argument of 0, and fixed portrait orientation.
        val configuration = VideoEncoderConfiguration(
            RtcConfig.videoDimensions[engineConfig.videoDimension],
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        )
        rtcEngine.setVideoEncoderConfiguration(configuration)
    }

    /**
     * Each tick shows one of four connecting strings in turn, using duration % 4. Once duration
     * reaches 8 the ticker disposes itself and hangs up, so the text goes through the cycle about
     * twice.
     */
    fun startVideoBufferingTimer() {
        if (videoBufferingTimer != null) {
            return
        }
        Logger.d(TAG, "videoBufferingTimer")
        val timeLen = 8
        videoBufferingTimer = DialogUtil.startTicker { duration ->
            when (duration % 4) {
                0L -> binding.bufferingText.setText(R.string.tanz_string_connecting)
                1L -> binding.bufferingText.setText(R.string.tanz_string_connecting1)
                2L -> binding.bufferingText.setText(R.string.tanz_string_connecting2)
                3L -> binding.bufferingText.setText(R.string.tanz_string_connecting3)
            }
            if (duration >= timeLen) {
                Logger.d(TAG, "videoBufferingTimer timeout>${timeLen}")
                val attrs = HashMap<String, String>()
                attrs["reason"] = "timeout"
                chatCall.induce_video?.let { attrs["url"] = it }
                ViewUtils.dispose(videoBufferingTimer)
                videoBufferingTimer = null
                forceHangup()
            }
        }
    }

    /**
     * Takes gifts from the head only after one is shown. With a free view it first reuses a view
     * showing the same gift, else a free one. With none free it takes over a replaceable view, 1
     * before 2. If nothing is available the gift waits until an item view's onIdle calls here
     * again. The second argument to show is true while more gifts are waiting.
     */
    private fun showNextGift() {
        if (giftQueue.isEmpty()) {
            return
        }
        val gift = giftQueue.peek() ?: return
        if (hasIdleGiftItem()) {
            val display = getGiftItemDisplay(gift)
            if (display == null) {
                val idleGiftItem = getIdleGiftItem()
                if (idleGiftItem != null) {
                    recordGiftDisplay(gift)
                    idleGiftItem.show(gift, giftQueue.size > 1)
                    giftQueue.poll()
                }
            } else {
                recordGiftDisplay(gift)
                display.show(gift, giftQueue.size > 1)
                giftQueue.poll()
            }
        } else if (binding.giftItemView1.isReplaceable()) {
            recordGiftDisplay(gift)
            binding.giftItemView1.show(gift, giftQueue.size > 1)
            giftQueue.poll()
        } else if (binding.giftItemView2.isReplaceable()) {
            recordGiftDisplay(gift)
            binding.giftItemView2.show(gift, giftQueue.size > 1)
            giftQueue.poll()
        }
    }

    /**
     * Merges a repeat of the same gift from the same sender while the cached one is still in its
     * display window. Example: cached quantity 2 plus a new quantity of 1 becomes 3, keeps the
     * original displayTime, and replaces the cache. A different gift or an expired one drops the
     * cache, and the new gift then gets the current time.
     */
    private fun recordGiftDisplay(gift: ChatCallGift) {
        val cache = displayingGifts["${gift.from.uid}_"]
        if (cache != null) {
            if (cache.gift.id == gift.gift.id) {
                if (cache.isInDisplayEffectTime()) {
                    gift.displayTime = cache.displayTime
                    gift.quantity += cache.quantity
                    displayingGifts[gift.from.uid.toString() + "_"] = gift
                } else {
                    displayingGifts.remove(gift.from.uid.toString() + "_")
                }
            } else {
                displayingGifts.remove(gift.from.uid.toString() + "_")
            }
        }
        if (gift.displayTime == 0L) {
            gift.displayTime = System.currentTimeMillis()
            displayingGifts[gift.from.uid.toString() + "_"] = gift
        }
    }

    /**
     * Skips the animation when the card is already visible. Otherwise it starts the card at 3x
     * scale, waits 800 ms, scales it to 1x over 240 ms, and only then makes it visible.
     */
    private fun showExperienceCardAnim() {
        if (binding.experienceCardView.visibility == View.VISIBLE) {
            return
        }
        binding.experienceCardView.scaleX = 3f
        binding.experienceCardView.scaleY = 3f
        binding.experienceCardView.postDelayed({
            binding.experienceCardView.animate().scaleX(1f).scaleY(1f).setDuration(240).withEndAction {
                showExperienceCardView()
            }
        }, 800)
    }

    private fun showExperienceCardView() {
        binding.experienceCardView.visibility = View.VISIBLE
    }

    /**
     * Any exception from the engine is swallowed by runCatching, so a failed preview only shows in
     * the log line above.
     */
    private fun startEnginePreview() {
        Logger.d(TAG, "startPreview")
        runCatching {
            rtcEngine.startPreview()
        }
    }

    /**
     * One listener serves both item views: when either becomes idle the queue moves on. The
     * animation view clears itself after stopping, and each finished animation pulls the next big
     * gift.
     */
    private fun initSvga() {
        svgaParser = SVGAParser.shareParser()
        binding.giftSvgaView.setClearsAfterStop(true)
        binding.giftSvgaView.setCallback(object : SVGACallback {
            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onPause() {
            }

            override fun onFinished() {
                playNextBigGift()
            }
        })
        val listener = object : LiveGiftItemDisplayView.Listener {
            override fun onIdle() {
                showNextGift()
            }
        }
        binding.giftItemView2.setListener(listener)
        binding.giftItemView1.setListener(listener)
    }

    private fun playGiftAnimation(gift: Gift) {
        // A parse error moves on to the next big gift. A successful parse plays once through
        // giftSvgaView.startAnimation().
        val completion = object : SVGAParser.ParseCompletion {
            override fun onError() {
                playNextBigGift()
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                binding.giftSvgaView.setVideoItem(videoItem)
                binding.giftSvgaView.visibility = View.VISIBLE
                binding.giftSvgaView.setLoops(1)
                binding.giftSvgaView.startAnimation()
            }
        }

        val svgaUrl = gift.animation_url
        if (svgaUrl != null) {
            if (svgaUrl.lowercase(Locale.getDefault()).startsWith("http://") || svgaUrl.lowercase(Locale.getDefault()).startsWith("https://")) {
                svgaParser.decodeFromURL(URL(svgaUrl), completion)
            } else {
                svgaParser.decodeFromAssets(svgaUrl, completion)
            }
        }
    }

    /**
     * Builds a new OkHttp client and progressive source for each call and resets the position.
     * Playback starts on prepare because the lazy player was created with playWhenReady set.
     */
    private fun playVideo(videoUrl: String) {
        Logger.d(TAG, "playVideo videoUrl:${videoUrl}")
        val client = OkHttpClient.Builder().build()
        val dataSourceFactory = OkHttpDataSource.Factory(client)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource((MediaItem.fromUri(Uri.parse(videoUrl))))
        exoPlayer.setMediaSource(mediaSource, true)
        exoPlayer.prepare()
    }

    /**
     * Compares the locally tracked amount with the price. When short, it shows a dialog whose
     * confirm button opens the promotion panel and sends nothing; otherwise the gift is sent.
     */
    private fun sendGiftWithBalanceCheck(gift: Gift, begId: Long = 0) {
        if (userAccount.amount < gift.price) {
            FcCommonDlg(hostActivity).setContent(R.layout.tanz_layout_dialog_yu_e_bu_zu, object : FcCommonDlg.DialogListener {
                override fun onCreated(dialog: Dialog) {
                    dialog.findViewById<TextView>(R.id.yu_e_remind_desc)?.text = context.getString(R.string.tanz_string_can_not_afford_the_gift, userAccount.formatAmount)
                    dialog.findViewById<TextView>(R.id.cancel)?.text = context.getString(R.string.tanz_string_cancel)
                    dialog.findViewById<View>(R.id.cancel)?.setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.findViewById<View>(R.id.ok)?.setOnClickListener {
                        dialog.dismiss()
                        showPromotionDialog()
                    }
                }

                override fun onDestroyed(dialog: Dialog) {
                }
            }).show()
            return
        }
        sendGift(gift, begId)
    }

    /**
     * Sends one unit to the peer with begId, which is 0 unless this answers a gift request. The
     * local echo through onGiftSent happens only when the response shows no common failure
     * message.
     */
    private fun sendGift(gift: Gift, begId: Long) {
        val subscribe = ChatCallRequests.sendChatCallGift(chatCall.id, gift.id, 1, user.uid, begId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(object : SocketCommonObserver<SocketRsp>() {
            override fun onSuccess(resp: SocketRsp) {
                if (!resp.showCommonRspFailMsg()) {
                    onGiftSent(gift)
                }
            }
        })
        addDisposable(subscribe)
    }

    /**
     * Needs a bound host; the panel returned by show is kept so account refreshes can reach it.
     */
    fun showPromotionDialog() {
        val activity = hostActivity ?: return
        val panel = PromotionPanel(activity)
        panel.setCallback(PromotionSelectAction(panel, this))
        promotionDialog = panel.show()
    }


    /**
     * The recharge action swaps this panel for the promotion panel; balanceDialog is kept so
     * onGiftSent can update its balance.
     */
    private fun showCallDialog() {
        val activity = hostActivity ?: return
        val panel = CallRecordPanel(activity)
        panel.setOnRechargeListener {
            it.dismiss()
            showPromotionDialog()
        }
        panel.setCallback(CallSelectAction(panel, this))
        balanceDialog = panel.show()
    }

    /**
     * Slides the request panel in from -400 dp over 600 ms, then after 6 s slides it out only if
     * it is still at 0. Tapping send moves it off-screen at once, so the delayed slide-out is
     * skipped. Each call replaces the send listener with one for the new gift and begId.
     */
    private fun showAskGiftLayout(gift: Gift, begId: Long) {
        val width = DensityUtils.dp2px(BaseApplication.getContext(), 400f).toFloat()
        ImageLoader.load(gift.icon, binding.askGiftIcon, DensityUtils.dp2px(context, 64f), DensityUtils.dp2px(context, 64f))
        binding.askGiftText.text = context.getString(R.string.tanz_string_ask_x_gift, gift.name)
        binding.askGiftSend.setOnClickListener {
            Log.d(TAG, "showAskGiftLayout askGiftSend OnClickListener")
            sendGiftWithBalanceCheck(gift, begId)
            binding.askGiftLayout.translationX = -width
            binding.askGiftLayout.requestLayout()
        }
        binding.askGiftLayout.translationX = -width
        binding.askGiftLayout.visibility = View.VISIBLE
        animateTranslationX(-width, 0f) {
            Log.d(TAG, "showAskGiftLayout onAnimationEnd")
            binding.askGiftLayout.postDelayed({
                if (binding.askGiftLayout.translationX == 0f) {
                    animateTranslationX(0f, -width, {})
                }
            }, 6000)
        }
    }

    /**
     * Stops moving the panel once the host is gone or finishing. updateAction runs when the
     * animated value equals end, which is the last frame.
     */
    private fun animateTranslationX(start: Float, end: Float, updateAction: () -> Unit) {
        val animator = ValueAnimator.ofFloat(start, end)
        animator.duration = 600
        animator.addUpdateListener {
            val hostActivity = hostActivity
            if (hostActivity == null || hostActivity.isFinishing) {
                return@addUpdateListener
            }
            val value = it.animatedValue as Float
            binding.askGiftLayout.translationX = value
            binding.askGiftLayout.requestLayout()
            if (value == end) {
                updateAction()
            }
        }
        animator.start()
    }

    /**
     * Before confirmed status the call ends without asking; after it, the dialog shows one of five
     * titles chosen at random, and only its confirm button hangs up.
     */
    private fun showHangupConfirm() {
        val activity = hostActivity ?: return
        if (activity.isFinishing) {
            return
        }
        if (chatCall.status < ChatCall.STATUS_CONFIRMED) {
            forceHangup()
            return
        }
        FcCommonDlg(activity).setContent(R.layout.tanz_layout_dialog_hangup_confirm, object : FcCommonDlg.DialogListener {
            override fun onCreated(dialog: Dialog) {
                dialog.findViewById<TextView>(R.id.title)?.setText(listOf(R.string.tanz_string_phone_call_hang_up_confirm_title, R.string.tanz_string_phone_call_hang_up_confirm_title2, R.string.tanz_string_phone_call_hang_up_confirm_title3, R.string.tanz_string_phone_call_hang_up_confirm_title4, R.string.tanz_string_phone_call_hang_up_confirm_title5).random())
                dialog.findViewById<TextView>(R.id.cancel)?.setOnClickListener {
                    dialog.dismiss()
                }
                dialog.findViewById<TextView>(R.id.ok)?.setOnClickListener {
                    dialog.dismiss()
                    forceHangup()
                }
            }

            override fun onDestroyed(dialog: Dialog) {

            }
        }).create().show()
    }


    /**
     * Depends only on the type of the bound host, so it is false while no host is bound.
     */
    private fun isMatchCall(): Boolean {
        return hostActivity is TanzMatchActivity
    }


    /**
     * Read from the application on every access, never cached in this view.
     */
    private val rtcEngine: RtcEngine
        get() = tanzApplication.rtcEngine

    private val tanzApplication: TanzApplication
        get() = TanzApplication.getApp()

    private val engineConfig: RtcSettings
        get() = tanzApplication.rtcAudioConfig


    override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
    }

    override fun onRemoteUserJoined(uid: Int, elapsed: Int) {
    }

    override fun onRemoteUserOffline(uid: Int, reason: Int) {
    }

    override fun onJoinChannel(channel: String?, uid: Int, elapsed: Int) {
    }

    /**
     * Only uid 0, the local user, updates quality, using the worse of the two directions: tx 2 and
     * rx 4 give 4.
     */
    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        Logger.d(TAG, "onNetworkQuality uid:$uid txQuality:$txQuality rxQuality:$rxQuality")
        if (uid == 0) {
            quality = max(txQuality, rxQuality)
        }
        // 8: the network quality is still being detected
        if (quality != 8) {
            CallQualityConfig.saveQuality(quality)
        }
    }

    /**
     * post moves the work onto the UI thread, because onRemoteFirstFrame adds views.
     */
    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        Logger.d(TAG, "onRemoteVideoStateChanged state:$state reason:$reason uid:$uid")
        // 1: the remote video starts
        if (state == 1) {
            post {
                onRemoteFirstFrame(uid)
            }
        }
    }

    /**
     * Sends opt 10 with media 0. Success records the connection second that checkCallTimeout
     * measures from; any other code reconnects the socket instead.
     */
    private fun sendViewOptions() {
        sendChatCallReq(chatCall.id, chatCall.chat_id, 0, 10, chatCall.subscriber_id) { code ->
            if (code == 0) {
                connectSeconds = callSeconds
            } else {
                SocketManager.getInstance().connect()
            }
        }
    }

    /**
     * Reports the play event and sends an ai call request with the arguments 1 and 3 for the
     * current call.
     */
    private fun sendViewAicVideoReq(videoId: Long) {
        Logger.d(TAG, "sendViewAicVideoReq aic_uid:$videoId")
        TanzApplication.getInstance().checkNonEmpty("aiv_play_success", 1)
        TanzBusCenter.sendAiCallRequest(chatCall.id, chatCall.chat_id, 1, 3)
    }

    /**
     * The second pulse starts 800 ms later, half of the 1600 ms cycle, so the two rings alternate.
     */
    private fun startConnectingAnimation() {
        binding.userHeadBgView1.startAnimation(CallAnimations.pulse(1.6f, 1600))
        binding.userHeadBgView2.postDelayed({ startBlinkAnimation() }, 800)
    }

    private fun startBlinkAnimation() {
        binding.userHeadBgView2.startAnimation(CallAnimations.pulse(1.6f, 1600))
    }

    /**
     * Starts only once. It lasts 22 s when picking up and callTimeout otherwise. At the end a
     * confirmed video call is left alone; any other call stops tracking and goes to
     * closeForCallTimeOut.
     */
    fun startCallTimeOutTimer(pickUp: Boolean) {
        if (callTimeOutTimer != null) {
            return
        }
        Logger.d(TAG, "startCallTimeOutTimer pickUp:$pickUp")
        val timeout = if (pickUp) 22 else callTimeout
        callTimeOutTimer = DialogUtil.startCountdown(timeout) {
            if (chatCall.hasVideo() && chatCall.status == ChatCall.STATUS_CONFIRMED) {
            } else {
                CallTracker.onStopCalling()
                ViewUtils.dispose(callTimeOutTimer)
                callTimeOutTimer = null
                closeForCallTimeOut(pickUp)
            }
        }
    }

    /**
     * Ticks once per run of the ticker and stops itself as soon as the bus has no live call for
     * this id or the host is gone or finishing.
     */
    private fun startCallDurationTimer() {
        if (callDurationTimer != null) {
            return
        }
        Logger.d(TAG, "startCallDurationTimer")
        callDurationTimer = DialogUtil.startTicker { _ ->
            val currentCall = TanzBusCenter.getCurrentCallById(chatCall.id)
            val activity = hostActivity
            if (currentCall == null || currentCall.isEnd || activity == null || activity.isFinishing) {
                ViewUtils.dispose(callDurationTimer)
                callDurationTimer = null
                return@startTicker
            }
            callSeconds++
            if (callSeconds in 1..5) {
                binding.callTipView.visibility = View.VISIBLE
            } else {
                binding.callTipView.visibility = View.GONE

                if (chatCall.hasVideo() && binding.induceTipLayout.visibility != View.VISIBLE) {
                    if (chatCall.aivCall()) {
                        binding.induceTipText.text = context.getString(R.string.tanz_string_induce_video5)
                    } else if (chatCall.aicfCall()) {
                        binding.induceTipText.text = context.getString(R.string.tanz_string_induce_video5)
                    }
                    binding.induceTipLayout.visibility = View.VISIBLE
                }
            }
            updateDurationText()
            // Every 10 seconds an options request keeps connectSeconds up to date.
            if (callSeconds % 10 == 0L) {
                sendViewOptions()
            }
            // Checks the balance at 40, 100, 160 seconds and so on, once per minute.
            if (callSeconds % 60 == 40L) {
                checkBalanceToRemind(chatCall.balance, chatCall.chat_price)
            }
            requestHostRestart()
            checkCallTimeout()
        }
    }

    /**
     * Marks the bus copy of the call as status 4. A callee closes at once, with a toast that
     * depends on whether any options request succeeded. A caller instead sends opt 5 and leaves
     * closing to the reply.
     */
    private fun closeForCallTimeOut(pickUp: Boolean) {
        Logger.d(TAG, "closeForCallTimeOut sendChatCallReq chatCall.id：${chatCall.id}")
        val currentCall = TanzBusCenter.getCurrentCallById(chatCall.id)
        currentCall?.status = ChatCall.STATUS_TIMEOUT
        if (pickUp) {
            if (connectSeconds < 0) {
                DialogUtil.showToast(R.string.tanz_string_oncall_timeout60)
            } else {
                DialogUtil.showToast(R.string.tanz_string_connecting_timeout)
            }
            closeUi()
        } else {
            DialogUtil.showToast(R.string.tanz_string_oncall_timeout60)
            closeForCallTimeOut = true
            sendChatCallReq(chatCall.id, chatCall.chat_id, 0, 5, chatCall.subscriber_id)
        }
    }

    /**
     * Sets the flag before joining so updateChatCall cannot start a second join.
     */
    private fun joinChannel(token: String?, channelName: String, uid: Int) {
        Logger.d(TAG, "joinChannel channelName:$channelName")
        joinedChannel = true
        rtcEngine.joinChannel(token, channelName, "", uid)
    }

    private fun leaveChannel() {
        Logger.d(TAG, "leaveChannel")
        joinedChannel = false
        rtcEngine.leaveChannel()
    }


    /**
     * Disposes the timers first, so no tick runs during teardown, then releases the player, stops
     * the preview, leaves the channel and finishes the host. The bus call is cleared here only for
     * video calls.
     */
    private fun closeUi() {
        Logger.d(TAG, "closeUi")
        ViewUtils.dispose(callDurationTimer)
        callDurationTimer = null
        ViewUtils.dispose(callTimeOutTimer)
        callTimeOutTimer = null
        ViewUtils.dispose(videoBufferingTimer)
        videoBufferingTimer = null
        exoPlayer.release()
        stopEnginePreview()
        leaveChannel()
        finishHostActivity()
        TanzPhoneCallActivity.setActive(false)
        if (chatCall.hasVideo()) {
            TanzBusCenter.clearCurrentCall(chatCall.id)
        }
        TanzPhoneCallActivity.setVisible(false)
        ViewUtils.onClosed(context)
    }

    /**
     * A caller whose call is not yet confirmed sends opt 5 and moves to status 7; every other case
     * sends opt 8 and moves to 9. The local status is set before close so finishHostActivity can
     * see status 9 and choose the rating or recharge screen.
     */
    internal fun forceHangup() {
        val opt: Int
        val nextStatus: Int
        if (isMeCalling && chatCall.status < ChatCall.STATUS_CONFIRMED) {
            CallTracker.onStopCalling()
            opt = 5
            nextStatus = 7
        } else {
            opt = 8
            nextStatus = 9
        }
        if (hangingUp) {
            return
        }
        hangingUp = true
        sendChatCallReq(chatCall.id, chatCall.chat_id, 0, opt, chatCall.subscriber_id)
        chatCall.status = nextStatus
        close()
    }

    /**
     * Acts on status 9 only. Example: balance 30 and price 60 give 0.5, below 1, so the recharge
     * prompt opens. With price 0 the float division gives infinity or NaN, neither of which is
     * below 1, so the rating screen opens when the rating card has tags. Video calls always go to
     * the prompt with request code 12.
     */
    private fun finishHostActivity() {
        Logger.d(TAG, "finishHostActivity chatCallId:${chatCall.id} chatCall:${JsonUtils.toJson(chatCall)}")
        if (chatCall.status == ChatCall.STATUS_BYE) {
            hostActivity?.let {
                if (!(chatCall.balance.toFloat() / chatCall.chat_price < 1f) && !chatCall.hasVideo()) {
                    val ratingCard = chatCall.ratingCard
                    if (ratingCard != null && ratingCard.tags.isNotEmpty()) {
                        TanzRatingsActivity.show(it, chatCall.duration, chatCall.cost, ratingCard, user)
                    }
                } else {
                    val requestCode = if (chatCall.hasVideo()) 12 else 15
                    TanzPromptRechargeActivity.show(it, user.uid, requestCode)
                }
            }
        }
        // Match hosts keep running and get onCallEnd; other hosts are finished and unbound. The
        // hangup event is posted in both cases.
        if (isMatchCall()) {
            onCallEnd(chatCall.id)
        } else {
            hostActivity?.finish()
            hostActivity = null
        }
        TanzApplication.getEventBus().post(TanzEventHangupCall())
    }


    /**
     * A view can have only one parent, so both containers are emptied before the texture views are
     * added back in swapped places.
     */
    private fun swapVideoViews() {
        viewsSwapped = !viewsSwapped
        binding.smallVideoContainer.removeAllViews()
        binding.largeVideoContainer.removeAllViews()
        if (viewsSwapped) {
            remoteTextureView?.let { binding.largeVideoContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
            localTextureView?.let { binding.smallVideoContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        } else {
            localTextureView?.let { binding.largeVideoContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
            remoteTextureView?.let { binding.smallVideoContainer.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        }
        refreshVideoLayout()
    }

    /**
     * Puts the local view in the large container, which matches viewsSwapped being false. Each
     * call creates a new texture view.
     */
    fun prepareLocalPreview() {
        Logger.d(TAG, "prepareLocalPreviewIfNeed")
        localTextureView = createVideoView(tanzApplication.userCode, true)
        binding.largeVideoContainer.addView(localTextureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rtcEngine.enableLocalVideo(true)// tip1: 开启本地视频
        startEnginePreview()// tip2: 预览本地视频
    }

    /**
     * Must be called before anything uses the player, dialogs or disposables.
     */
    fun bindHostActivity(phoneCallHostActivity: TanzActivity) {
        Logger.d(TAG, "bindHostActivity")
        this.hostActivity = phoneCallHostActivity
    }


    /**
     * Must run before any path reads user, which is lateinit. updateChatCall runs before
     * bindCallerInfo so the UI is drawn from the accepted call.
     */
    fun bind(user: User, isMeCalling: Boolean, chatCall: ChatCall) {
        Logger.d(TAG, "bind isMeCalling:${isMeCalling} chatCall:${JsonUtils.toJson(chatCall)}")
        this.user = user
        this.isMeCalling = isMeCalling
        if (isMeCalling) {
            binding.callStatusText.text = context.getString(R.string.tanz_string_calling)
        } else {
            binding.callStatusText.text = context.getString(R.string.tanz_string_connecting3)
        }
        updateChatCall(chatCall)
        bindCallerInfo()
        requestUserAccount(user.uid)
        rtcEngine.muteAllRemoteAudioStreams(false)
        rtcEngine.setBeautyEffectOptions(true, RtcConfig.beautyOptions)
    }

    fun handleHangupRequest() {
        // Status 2 and confirmed calls are only paused by stopping the preview; every other status
        // hangs up.
        if (chatCall.status != ChatCall.STATUS_ANSWERED && chatCall.status != ChatCall.STATUS_CONFIRMED) {
            forceHangup()
        } else {
            stopEnginePreview()
        }
    }

    /**
     * Sends opt 5 when the status is 1 or less and opt 8 otherwise. onSuccess runs right away,
     * without waiting for the reply.
     */
    fun leaveCall(onSuccess: () -> Unit) {
        stopEnginePreview()
        leaveChannel()
        val opt = if (chatCall.status <= 1) 5 else 8
        sendChatCallReq(chatCall.id, chatCall.chat_id, 0, opt, chatCall.subscriber_id)
        onSuccess()
    }

    fun resumePreview() {
        startEnginePreview()
    }

    /** Re-applies the UI for the current status, after a caller changed chatCall. */
    fun refreshStatus() = onStatusChange()

    /**
     * Reads the signed-in user's coin account for the gift balance checks; uid, the peer's, only
     * goes to the log.
     */
    fun requestUserAccount(uid: Long) {
        Logger.d(TAG, "requestUserAccount peer:$uid")
        addDisposable(WalletAccounts.queryCoinAccount { applyUserAccount(it) })
    }

    /** Takes an account read by a panel or by requestUserAccount as the amount gifts are checked against. */
    fun applyUserAccount(account: UserAccount) {
        userAccount = account
        balanceDialog?.let {
            if (it.isShowing()) {
                it.updateBalance(account.formatAmount)
            }
        }
    }

    fun hangUp() = forceHangup()

    fun startPreview() = startEnginePreview()

    fun stopPreview() = stopEnginePreview()

    fun onHostResume() = resumePreview()

    fun onHostPause() = onPauseHook()

    fun onHostDestroy() = release()

    /**
     * Leaving the call: before confirmed status the call ends at once; after it the hang-up dialog
     * asks first. onConfirm runs once the call is hung up.
     */
    fun showExitConfirm(onConfirm: () -> Unit) {
        val activity = hostActivity
        if (activity == null || activity.isFinishing || chatCall.status < ChatCall.STATUS_CONFIRMED) {
            forceHangup()
            onConfirm()
            return
        }
        FcCommonDlg(activity).setContent(R.layout.tanz_layout_dialog_hangup_confirm, object : FcCommonDlg.DialogListener {
            override fun onCreated(dialog: Dialog) {
                dialog.findViewById<TextView>(R.id.title)?.setText(R.string.tanz_string_phone_call_hang_up_confirm_title)
                dialog.findViewById<TextView>(R.id.cancel)?.setOnClickListener { dialog.dismiss() }
                dialog.findViewById<TextView>(R.id.ok)?.setOnClickListener {
                    dialog.dismiss()
                    forceHangup()
                    onConfirm()
                }
            }

            override fun onDestroyed(dialog: Dialog) {
            }
        }).create().show()
    }

    /**
     * Brings back the same placeholder the field starts with.
     */
    fun resetChatCall() {
        chatCall = ChatCall(status = -404, cost = 0)
    }

    fun close() {
        Logger.d(TAG, "close")
        // The ai call request with the elapsed seconds is sent only for a call with video that has
        // already ended.
        if (((isMeCalling && TanzPhoneCallActivity.isActive()) || chatCall.hasVideo()) && chatCall.hasVideo() && chatCall.isEnd) {
            TanzBusCenter.sendAiCallRequest(chatCall.id, chatCall.chat_id, 1, 8, duration = callSeconds.toInt())
        }
        closeUi()
    }

    /**
     * The flag is kept even while the card is hidden, so onStatusChange can show it again for
     * outgoing calls.
     */
    fun setExperienceCard(show: Boolean) {
        showExperienceCard = show
        if (show) {
            showExperienceCardAnim()
        } else {
            binding.experienceCardView.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.d(TAG, "onAttachedToWindow")
        registerEvents()
    }

    /**
     * Detaching releases the view once, through the released flag.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    private fun stopEnginePreview() {
        Logger.d(TAG, "stopPreview")
        runCatching {
            rtcEngine.stopPreview()
        }
    }

    fun onPauseHook() {
    }

    /**
     * Only video calls release the player here; other calls leave it untouched.
     */
    fun releasePlayer() {
        if (chatCall.hasVideo()) {
            exoPlayer.release()
        }
    }

    /**
     * The user's own gift is built with quantity 1 and put at the head of the queue, so it shows
     * before gifts from others that are waiting. The local amount drops by the price and an open
     * call panel shows the new value.
     */
    fun onGiftSent(gift: Gift) {
        val chatCallGift = ChatCallGift(1, chatCall.id, TanzApplication.getApp().currentUser, user, gift, 0L)
        giftQueue.addFirst(chatCallGift)
        showNextGift()
        userAccount.amount -= gift.price
        balanceDialog?.let {
            if (it.isShowing()) {
                it.updateBalance(userAccount.formatAmount)
            }
        }
    }

    /**
     * Errors are only logged; EventBus, for example, throws when an object is registered twice.
     * For calls without video the bus state is checked 100 ms later.
     */
    fun registerEvents() {
        Logger.d(TAG, "registerEvent")
        try {
            tanzApplication.addRtcListener(this)
            TanzApplication.getEventBus().register(this)
        } catch (e: Exception) {
            Logger.e(TAG, "registerEvent", e)
        }
        if (!chatCall.hasVideo()) {
            postDelayed({ checkCallStatusOnRegister() }, 100)
        }
    }

    /**
     * A callee whose call is missing from the bus closes; a caller keeps waiting. A newer bus
     * status for the same id is applied through updateChatCall.
     */
    private fun checkCallStatusOnRegister() {
        var chatCall = TanzBusCenter.getCurrentCallById(this.chatCall.id)
        Logger.d(TAG, "registerEvent isMeCalling:${isMeCalling} STATUS:${chatCall?.status}")
        if (chatCall == null || chatCall.id != this.chatCall.id) {
            chatCall = null
        }
        if (chatCall == null) {
            if (!isMeCalling) {
                closeUi()
            }
        } else if (chatCall.status > this.chatCall.status) {
            Logger.d(TAG, "registerEvent chatCall:${JsonUtils.toJson(chatCall)} this.chatCall.status:${this.chatCall.status}")
            updateChatCall(chatCall)
        }
    }

    /**
     * Posts a restart event for the host's class only while the app is in the foreground, the host
     * exists, isAllowed is false, and the call has not ended. It runs once per duration tick.
     */
    private fun requestHostRestart() {
        val hostActivity = hostActivity
        if (!BaseApplication.isForeground()) {
            return
        }
        if (hostActivity == null || hostActivity.isAllowed) {
            return
        }
        if (chatCall.isEnd) {
            return
        }
        TanzApplication.getEventBus().post(TanzEventRestartAc(hostActivity.javaClass))
    }

    fun unregisterEvents() {
        Logger.d(TAG, "unregisterEvent")
        try {
            tanzApplication.removeRtcListener(this)
            TanzApplication.getEventBus().unregister(this)
        } catch (e: Exception) {
            Logger.e(TAG, "unregisterEvent", e)
        }
    }

    /**
     * Stops media only; it does not finish the host or dispose timers, which closeUi handles.
     */
    fun release() {
        if (released) {
            return
        }
        released = true
        Logger.d(TAG, "release")
        unregisterEvents()
        stopEnginePreview()
        leaveChannel()
    }

    private fun isRtl(): Boolean {
        return ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL
    }



    override fun onError(error: Int) {
        // Only the listed engine error codes end the call, with the code added to the toast; all
        // other errors are ignored. post moves the hangup onto the UI thread, as the engine reports
        // on its own.
        if (error == 3 || error == 16 || error == 1001 || error == 7 || error == 8 || error == 9) {
            post {
                ToastUtils.show(context.getString(R.string.tanz_string_call_start_failed) + "($error)")
                forceHangup()
            }
        }
    }

    override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {
    }

    override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?) {
    }

    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {
    }

    override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {
    }

    override fun onLastmileQuality(quality: Int) {
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChatCall) {
        Logger.d(TAG, "event ChatCall")
        // Ignores status 5 events for calls the user did not place, and ignores induce calls. An
        // accepted update redraws the caller info, which runs onStatusChange again.
        if (event.status == 5 && !event.isMeCalling) {
            return
        }
        if (event.is_induce()) {
            return
        }
        if (updateChatCall(event)) {
            Logger.d(TAG, "onEventMainThread ChatCall:${JsonUtils.toJson(event)}")
            bindCallerInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventFinishCall) {
        // Calls with video ignore this event. Others close when their status is from 2 to
        // confirmed, with a toast ending in (-1).
        if (chatCall.hasVideo()) {
            return
        }
        Logger.d(TAG, "TanzEventFinishCall chatCall:${JsonUtils.toJson(chatCall)}")
        if (chatCall.status in 2..ChatCall.STATUS_CONFIRMED) {
            ToastUtils.show(context.getString(R.string.tanz_string_call_start_failed) + "(-1)")
            closeUi()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventSendGift) {
        Logger.d(TAG, "event SendGift")
        // Sends with begId 0, since this gift does not answer a request.
        sendGiftWithBalanceCheck(event.gift)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChatBegGiftPSH) {
        Log.d(TAG, "event SendGift")
        // Shows the request panel; its send button goes through the same balance check as any
        // other gift.
        showAskGiftLayout(event.gift, event.beg_id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChatCallGiftPSH) {
        Logger.d(TAG, "event ChatCallGiftPSH")
        // A uid equal to the peer's uid maps to the peer and any other uid maps to the current
        // user. Example: from the peer to the user gives fromUser = user and toUser = the app's
        // user.
        val fromUser = if (event.from_uid == user.uid) user else TanzApplication.getApp().currentUser
        val toUser = if (event.to_uid == user.uid) user else TanzApplication.getApp().currentUser
        onGiftReceived(ChatCallGift(event.quantity, event.call_id, fromUser, toUser, event.gift, 0L, event.create_time))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventH5Close?) {
        event ?: return
        // Only code 1 refreshes the account, and only while the promotion panel is showing; the
        // query's result replaces userAccount for later balance checks.
        if (event.getCode() == 1) {
            promotionDialog?.let {
                if (!it.isShowing()) {
                    return
                }
                it.queryAccount { account ->
                    userAccount = account
                }
            }
        }
    }

    companion object {
        private const val TAG = "PhoneCallView"
        /**
         * Top limit in dp for dragging the small video, turned into pixels in onDragTouch.
         */
        private const val DRAG_TOP_LIMIT_DP = 120f
    }

}
