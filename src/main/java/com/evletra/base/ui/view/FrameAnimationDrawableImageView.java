/*
 * An ImageView that plays a list of drawable resources frame by frame (pull-to-refresh and
 * lottery animations): setFrames gives the frames and the time per frame, startAnimation plays
 * them once or in a loop, stopAnimation halts on the current frame.
 */
package com.evletra.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class FrameAnimationDrawableImageView extends AppCompatImageView {

    private final List<Integer> frames = new ArrayList<>();
    private int frameDurationMs = 16;
    private int index = 0;
    private boolean loop = false;
    private boolean running = false;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running || frames.isEmpty()) {
                return;
            }
            setImageResource(frames.get(index));
            index++;
            if (index >= frames.size()) {
                if (!loop) {
                    running = false;
                    return;
                }
                index = 0;
            }
            postDelayed(this, frameDurationMs);
        }
    };

    public FrameAnimationDrawableImageView(Context context) {
        super(context);
    }

    public FrameAnimationDrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameAnimationDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Replaces the frames (drawable ids, ids of 0 are skipped); durationMs is the time per frame. */
    public void setFrames(List<Integer> frameResIds, int durationMs) {
        stopAnimation();
        frames.clear();
        if (frameResIds != null) {
            for (Integer id : frameResIds) {
                if (id != null && id != 0) {
                    frames.add(id);
                }
            }
        }
        frameDurationMs = Math.max(1, durationMs);
        index = 0;
    }

    public void startAnimation(boolean repeat) {
        stopAnimation();
        loop = repeat;
        index = 0;
        running = true;
        nextFrame.run();
    }

    public void stopAnimation() {
        running = false;
        removeCallbacks(nextFrame);
    }

    public boolean isAnimating() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
