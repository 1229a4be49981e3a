/*
 * Simple holder of video settings. Only frameRate, which defaults to 5, and enabled can be set;
 * width and height have getters only and stay 0.
 */
package com.evletra.tanz.ui.call.rtc;

public class RtcSettings {
    private boolean enabled;
    private int width;
    private int height;
    private int frameRate = 5;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
}
