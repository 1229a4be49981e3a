/*
 * Simple holder of video settings. frameRate (default 5), enabled, the encoder size index
 * videoDimension and the audio profile can be set; width and height have getters only and stay 0.
 */
package com.evletra.tanz.ui.call.rtc;

public class RtcSettings {
    private boolean enabled;
    private int width;
    private int height;
    private int frameRate = 5;
    /** Index into RtcConfig.videoDimensions of the encoder size; 2 is 640x360. */
    private int videoDimension = 2;
    /** The audio profile the engine was set up with. */
    private int profile;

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

    public int getVideoDimension() {
        return videoDimension;
    }

    public void setVideoDimension(int videoDimension) {
        this.videoDimension = videoDimension;
    }

    public int getProfile() {
        return profile;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }
}
