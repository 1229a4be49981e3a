/*
 * The emojis the panel offers, in panel order: the smiley faces, gestures and hearts of the
 * Unicode emoji blocks, as code points.
 */
package com.auv.fun.emojilibs.emoji;

import java.util.ArrayList;
import java.util.List;

public final class EmojiData {

    private EmojiData() {
    }

    /** Inclusive code point ranges of the panel, in order. */
    private static final int[][] RANGES = {
            {0x1F600, 0x1F64F}, // emoticons
            {0x1F44B, 0x1F450}, // hand gestures
            {0x1F493, 0x1F49F}, // hearts
            {0x1F380, 0x1F381}, // ribbon, present
            {0x1F389, 0x1F38A}, // party popper, confetti
            {0x1F339, 0x1F339}, // rose
            {0x1F48B, 0x1F48B}, // kiss mark
    };

    public static List<Emojicon> all() {
        List<Emojicon> list = new ArrayList<>();
        for (int[] range : RANGES) {
            for (int cp = range[0]; cp <= range[1]; cp++) {
                list.add(Emojicon.fromCodePoint(cp));
            }
        }
        return list;
    }
}
