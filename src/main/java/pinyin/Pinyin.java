/*
 * Chinese characters to pinyin (without tones), through the platform's ICU transliterator; other
 * text comes back as it is, with accents removed.
 */
package pinyin;

import android.icu.text.Transliterator;

public final class Pinyin {
    private static Transliterator transliterator;

    private Pinyin() {
    }

    public static synchronized String toPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text);
        } catch (RuntimeException e) {
            return text;
        }
    }
}
