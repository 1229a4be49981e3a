/*
 * Full-screen preview that plays the video whose path arrives in the "video_path" intent extra,
 * through one lazily built ExoPlayer. onCreate inflates the layout, and initView puts the player
 * into the PlayerView and attaches a listener that shows the loading view only while buffering. It
 * also makes the back button's visibility follow the playback controls. Each onResume calls
 * savePlaybackState and then startPlayback, which stops the player and prepares a fresh media
 * source. onPause stops playback, and onDestroy detaches the listener and releases the player.
 */
package com.evletra.tanz.ui.media.video

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.evletra.tanz.base.TanzActivity
import databinding.ActivityVideoPreviewBinding
import util.Logger

class VideoPreViewActivity : TanzActivity() {
    private var videoPath: String? = null
    private lateinit var binding: ActivityVideoPreviewBinding
    /**
     * Window index and position captured by savePlaybackState; C.INDEX_UNSET in the index means
     * there is nothing to resume.
     */
    private var currentWindowIndex = 0
    private var currentPosition = 0L
    private val trackSelectionFactory by lazy {
        AdaptiveTrackSelection.Factory()
    }
    /**
     * Built on first use in initView, then the same instance serves the activity for its whole
     * life.
     */
    private val player: ExoPlayer by lazy {
        ExoPlayer.Builder(this)
                .build()
    }
    private val playerListener: Player.Listener by lazy {
        PlayerEventListener()
    }
    /**
     * The position saved by savePlaybackState is read before resetPlayback sets currentWindowIndex
     * to C.INDEX_UNSET, so a resume seeks back to it and prepare keeps it.
     */
    private fun startPlayback() {
        val windowIndex = currentWindowIndex
        val position = currentPosition
        resetPlayback()
        if (player != null) {
            val haveResumePosition: Boolean = windowIndex != C.INDEX_UNSET
            if (haveResumePosition) {
                player.seekTo(windowIndex, position)
            }
            val type = Util.inferContentType(Uri.parse(videoPath), null)
            // inferContentType looks at the path's extension. Only paths it does not recognise as
            // DASH, HLS or SmoothStreaming give CONTENT_TYPE_OTHER and are built into a source and
            // played; any other type is only logged.
            if (type == C.CONTENT_TYPE_OTHER) {
                val mediaSource = MediaSourceFactory.getInstance().buildMediaSource(this, videoPath!!)
                player.prepare(mediaSource, !haveResumePosition, true)
                player.playWhenReady = true
            } else {
                Logger.error(VideoPreViewActivity::class.java.simpleName, "播放媒体资源出错，类型不支持，错误类型：$type")
            }
        }
    }
    private fun savePlaybackState() {
        currentWindowIndex = if (player != null) player.currentWindowIndex else 0
        // Negative content positions are clamped to 0, so the stored position is never below zero.
        currentPosition = Math.max(0L, if (player != null) player.contentPosition else 0L)
    }
    private fun initView() {
        videoPath = intent.getStringExtra("video_path")
        if (TextUtils.isEmpty(videoPath)) {
            finish()
        }
        binding.playerView.player = player
        if (player != null) {
            player.addListener(playerListener)
        }
        // The back button gets the exact visibility value the controller reports, so it shows and
        // hides together with the controls.
        binding.playerView.setControllerVisibilityListener(StyledPlayerView.ControllerVisibilityListener { visibility -> onControllerVisibilityChanged(visibility) })
        binding.backButton.setOnClickListener { onBackClicked(it) }
    }
    private fun onControllerVisibilityChanged(visibility: Int) {
        Logger.debug("setControllerVisibilityListener $visibility")
        binding.backButton.visibility = visibility
    }
    private fun onBackClicked(view: View) {
        finish()
    }
    private fun resetPlayback() {
        currentWindowIndex = C.INDEX_UNSET
        // C.TIME_UNSET marks the position as unknown, together with the unset window index.
        currentPosition = C.TIME_UNSET
        if (player != null) {
            player.stop()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }
    override fun onDestroy() {
        super.onDestroy()
        if (player != null) {
            player.removeListener(playerListener)
            player.release()
        }
    }
    override fun onPause() {
        super.onPause()
        // Stopping on pause keeps the video from playing in the background; onResume prepares it
        // again from scratch.
        if (player != null) {
            player.stop()
        }
    }
    override fun onResume() {
        super.onResume()
        savePlaybackState()
        startPlayback()
    }
    private inner class PlayerEventListener : Player.Listener {
        override fun onLoadingChanged(isLoading: Boolean) {
            super.onLoadingChanged(isLoading)
            Logger.debug("onShuffleModeEnabledChanged isLoading - $isLoading")
        }
        /**
         * The loading view is shown only in STATE_BUFFERING; every other state, including idle and
         * ended, hides it.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_BUFFERING) {
                binding.loadingView.show()
            } else {
                binding.loadingView.hide()
            }
        }
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            super.onShuffleModeEnabledChanged(shuffleModeEnabled)
            Logger.debug("onShuffleModeEnabledChanged - $shuffleModeEnabled")
        }
    }

    companion object
}
