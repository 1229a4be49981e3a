/*
 * Audio focus for video playback: a player asks for focus when it starts and gives it back when
 * it stops. While the focus is held (and not lost to another app) a video counts as playing.
 */
package com.evletra.video;

import android.content.Context;
import android.media.AudioManager;

import com.evletra.base.BaseApplication;

public final class VideoUtils {

    private static AudioManager.OnAudioFocusChangeListener focusListener;
    private static boolean holdingFocus = false;

    private VideoUtils() {
    }

    public static boolean isPlaying() {
        return holdingFocus;
    }

    /** Asks for music-stream focus for as long as the video plays; listener hears later changes. */
    public static synchronized void requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager am = audioManager();
        if (am == null) {
            return;
        }
        if (focusListener != null) {
            am.abandonAudioFocus(focusListener);
        }
        focusListener = change -> {
            if (change == AudioManager.AUDIOFOCUS_LOSS) {
                holdingFocus = false;
            } else if (change == AudioManager.AUDIOFOCUS_GAIN) {
                holdingFocus = true;
            }
            if (listener != null) {
                listener.onAudioFocusChange(change);
            }
        };
        int result = am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        holdingFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static synchronized void abandonAudioFocus() {
        AudioManager am = audioManager();
        if (am != null && focusListener != null) {
            am.abandonAudioFocus(focusListener);
        }
        focusListener = null;
        holdingFocus = false;
    }

    private static AudioManager audioManager() {
        BaseApplication app = BaseApplication.instance();
        return app == null ? null : (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }
}
