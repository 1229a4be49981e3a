/*
 * Receives the RTC engine's callbacks and forwards each one to every registered RtcEventListener,
 * in the order the listeners were added. Several callbacks are renamed on the way: join success
 * becomes onJoinChannel, and user joined and offline become onRemoteUserJoined and
 * onRemoteUserOffline. Only errors and API-call results are also logged, and onApiCallExecuted is
 * not forwarded.
 */
package com.evletra.tanz.ui.call.rtc;

import util.Logger;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;

public class RtcEventDispatcher extends IRtcEngineEventHandler {

    /**
     * A plain ArrayList, so a listener that adds or removes listeners from inside a callback makes
     * the for-each loop throw ConcurrentModificationException. Duplicates are allowed, so a
     * listener added twice gets every event twice.
     */
    private final ArrayList<RtcEventListener> listeners = new ArrayList<>();

    public void addListener(RtcEventListener listener) {
        listeners.add(listener);
    }

    /**
     * When the same listener was added more than once, only its first occurrence is removed.
     */
    public void removeListener(RtcEventListener listener) {
        listeners.remove(listener);
    }


    @Override
    public void onApiCallExecuted(int error, String api, String result) {
        super.onApiCallExecuted(error, api, result);
        Logger.debug("flutter", "agora:onApiCallExecuted" + error + "," + api + "," + result);
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        for (RtcEventListener listener : listeners) {
            listener.onAudioVolumeIndication(speakers, totalVolume);
        }
    }

    @Override
    public void onError(int err) {
        // The engine's base handler runs before the listeners are told, as in the other overrides
        // that call super.
        super.onError(err);
        Logger.debug("flutter", "agora:onError" + err);
        for (RtcEventListener listener : listeners) {
            listener.onError(err);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (RtcEventListener listener : listeners) {
            listener.onJoinChannel(channel, uid, elapsed);
        }
    }

    @Override
    public void onLastmileProbeResult(LastmileProbeResult result) {
        for (RtcEventListener listener : listeners) {
            listener.onLastmileProbeResult(result);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
        for (RtcEventListener listener : listeners) {
            listener.onLastmileQuality(quality);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        for (RtcEventListener listener : listeners) {
            listener.onLeaveChannel(stats);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (RtcEventListener listener : listeners) {
            listener.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (RtcEventListener listener : listeners) {
            listener.onRemoteAudioStats(stats);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        for (RtcEventListener listener : listeners) {
            listener.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (RtcEventListener listener : listeners) {
            listener.onRemoteVideoStats(stats);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (RtcEventListener listener : listeners) {
            listener.onRtcStats(stats);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (RtcEventListener listener : listeners) {
            listener.onRemoteUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (RtcEventListener listener : listeners) {
            listener.onRemoteUserOffline(uid, reason);
        }
    }
}
