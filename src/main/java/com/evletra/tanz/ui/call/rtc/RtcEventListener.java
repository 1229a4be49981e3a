/*
 * Callbacks that RtcEventDispatcher forwards from the RTC engine, one per engine event, reusing
 * the engine's own types for statistics, volume and probe results.
 */
package com.evletra.tanz.ui.call.rtc;

import io.agora.rtc2.IRtcEngineEventHandler;

public interface RtcEventListener {

    /**
     * Called from the engine's onUserOffline, with reason passed through unchanged.
     */
    public void onRemoteUserOffline(int uid, int reason);

    public void onRemoteUserJoined(int uid, int elapsed);

    /**
     * Called from onJoinChannelSuccess with the same arguments.
     */
    public void onJoinChannel(String channel, int uid, int elapsed);

    public void onNetworkQuality(int uid, int txQuality, int rxQuality);

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    public void onError(int err);

    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result);

    public void onLastmileQuality(int quality);

    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

}
