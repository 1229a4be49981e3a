/*
 * Stand-in for SVGAPlayer's animation view: an ImageView that "plays" its entity's zero frames.
 * startAnimation marks it animating, and on the main thread it then stops, clears itself when
 * clearsAfterStop is set and tells its callback the animation finished.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private boolean animating;
    private boolean clearsAfterStop = true;
    private int loops;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public int getLoops() {
        return loops;
    }

    /**
     * Stored but never read here; SVGAPlayer repeats the animation that many times, with 0 meaning
     * endless.
     */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        animating = true;
        // Unlike SVGAPlayer, which plays its frames over time, this finishes on the next
        // main-thread pass after a single onStep.
        main.post(() -> {
            if (!animating) {
                return;
            }
            if (callback != null) {
                callback.onStep(videoItem.getFrames(), 1.0);
            }
            stopAnimation();
        });
    }

    public void stopAnimation() {
        if (!animating) {
            return;
        }
        animating = false;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}
