/*
 * Playback state shared by the video screens. reset() is called when playback ends or the player
 * takes the back press: the audio focus taken for the video is given back.
 */
package com.evletra.tanz.base;

import com.evletra.video.VideoUtils;

public final class VideoPlaybackState {

    private VideoPlaybackState() {
    }

    public static void reset() {
        VideoUtils.abandonAudioFocus();
    }
}
