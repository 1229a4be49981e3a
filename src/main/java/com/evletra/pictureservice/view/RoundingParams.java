/*
 * Rounding settings of an FCImageView: drawn as a circle or not, and the border colour and width
 * (pixels) drawn around it. Setters return this so they chain.
 */
package com.evletra.pictureservice.view;

public class RoundingParams {
    private boolean roundAsCircle;
    private int borderColor;
    private float borderWidth;

    public static RoundingParams asCircle() {
        return new RoundingParams().setRoundAsCircle(true);
    }

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public RoundingParams setBorder(int color, float width) {
        this.borderColor = color;
        this.borderWidth = width;
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundAsCircle;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
