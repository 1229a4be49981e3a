/*
 * Base for screens that play JZVideoPlayer video. It pauses playback on pause, resumes it from the
 * second resume on, and releases players once, on finish or on destroy. Every player call is
 * wrapped, so its exceptions are only printed and never break the lifecycle.
 */
package com.evletra.tanz.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

public class VideoPlayActivity extends TanzActivity {
    protected boolean resumedOnce = false;
    private boolean released = false;

    @Override
    public void finish() {
        super.finish();
        releaseVideo();
    }

    @Override
    public void onBackPressed() {
        try {
            // When the player handles the back press itself, playback state is reset and the
            // activity stays open.
            if (JZVideoPlayer.backPress()) {
                VideoPlaybackState.reset();
                return;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeVideo();
    }

    public void pauseVideo() {

        try {
            JZVideoPlayer.clearSavedProgress(this, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            JZVideoPlayer.goOnPlayOnPause();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void resumeVideo() {
        // The first onResume comes right after creation with nothing to continue, so only later
        // resumes restart playback.
        if (resumedOnce) {
            try {
                JZVideoPlayer.goOnPlayOnResume();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        resumedOnce = true;
    }

    protected void releaseVideo() {
        try {
            // Both finish and onDestroy call this, and the flag makes the release run only once.
            if (released) {
                return;
            }
            released = true;
            JZVideoPlayer jzvdStd = JZVideoPlayerManager.getCurrentJzvd();
            // A player in full-screen mode is not released here, but playback state is reset
            // either way.
            if (jzvdStd != null && jzvdStd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                JZVideoPlayer.releaseAllVideos();
            }
            VideoPlaybackState.reset();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
