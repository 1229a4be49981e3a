/*
 * Stand-in for the Agora RTC engine, whose real engine is native and cannot load here. It carries
 * no media: it keeps the settings it is given, joins and leaves channels of an in-process registry,
 * reports its own join and leave to its handler, and reports remote users (joined, video starting,
 * offline) when another engine of this process joins or leaves the same channel, so a test can
 * make the other party with a second create. Callbacks arrive on the main thread.
 */
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;

import io.agora.rtc2.video.BeautyOptions;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RtcEngine {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Channel name to the engines in it, in joining order. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private final String appId;
    private final IRtcEngineEventHandler handler;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private boolean videoEnabled;
    private boolean audioEnabled = true;
    private boolean localVideoEnabled = true;
    private boolean remoteAudioMuted;
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean beautyEnabled;
    private String logFile;
    private VideoEncoderConfiguration encoderConfiguration;
    private BeautyOptions beautyOptions;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private String channel;
    private int uid;
    private long joinedAt;

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(appId, handler);
        ENGINES.add(engine);
        return engine;
    }

    /** Leaves every channel and releases every engine of the process. */
    public static synchronized void destroy() {
        for (RtcEngine engine : new ArrayList<>(ENGINES)) {
            engine.leaveChannel();
        }
        ENGINES.clear();
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        frontCamera = config.cameraDirection == CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    /**
     * Joins channelName as uid (0 lets the engine choose one). The handler hears its own join and
     * the users already there; those users hear of this one. Joining while in a channel fails with
     * error -17 (already in use), as with the real engine.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        final List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (channel != null) {
                return -17;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            joinedAt = SystemClock.elapsedRealtime();
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        final String joined = channelName;
        final int myUid = uid;
        MAIN.post(() -> {
            handler.onJoinChannelSuccess(joined, myUid, 0);
            handler.onNetworkQuality(0, Constants.QUALITY_EXCELLENT, Constants.QUALITY_EXCELLENT);
            for (RtcEngine other : others) {
                reportRemoteJoined(this, other);
                reportRemoteJoined(other, this);
            }
        });
        return 0;
    }

    /** Leaves the current channel: the handler hears onLeaveChannel, the others onUserOffline. */
    public int leaveChannel() {
        final List<RtcEngine> others;
        final String left;
        final int myUid;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            left = channel;
            myUid = uid;
            List<RtcEngine> members = CHANNELS.get(left);
            others = new ArrayList<>();
            if (members != null) {
                members.remove(this);
                others.addAll(members);
                if (members.isEmpty()) {
                    CHANNELS.remove(left);
                }
            }
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            stats.users = others.size() + 1;
            channel = null;
            uid = 0;
            remoteCanvases.clear();
        }
        MAIN.post(() -> {
            handler.onLeaveChannel(stats);
            for (RtcEngine other : others) {
                if (other.videoEnabled) {
                    other.handler.onRemoteVideoStateChanged(myUid, Constants.REMOTE_VIDEO_STATE_STOPPED,
                            Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE, other.elapsed());
                }
                other.handler.onUserOffline(myUid, Constants.USER_OFFLINE_QUIT);
            }
        });
        return 0;
    }

    /** Tells listener that remote is in its channel, and that remote's video starts if it sends video. */
    private static void reportRemoteJoined(RtcEngine listener, RtcEngine remote) {
        int remoteUid = remote.uid;
        if (remoteUid == 0 || listener.channel == null) {
            return;
        }
        listener.handler.onUserJoined(remoteUid, listener.elapsed());
        if (listener.videoEnabled && remote.videoEnabled && remote.localVideoEnabled) {
            listener.handler.onRemoteVideoStateChanged(remoteUid, Constants.REMOTE_VIDEO_STATE_STARTING,
                    Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED, listener.elapsed());
            listener.handler.onRemoteVideoStateChanged(remoteUid, Constants.REMOTE_VIDEO_STATE_DECODING,
                    Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED, listener.elapsed());
        }
    }

    private int elapsed() {
        return channel == null ? 0 : (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    /** The channel this engine is in, or null. */
    public String getChannel() {
        return channel;
    }
}
