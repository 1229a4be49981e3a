/*
 * Stand-in for SVGAPlayer's parsed animation (SVGAPlayer is not served here). The stand-in parser
 * reads nothing, so an entity only remembers where it came from and has no frames.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;

    SVGAVideoEntity(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public int getFrames() {
        return 0;
    }
}
