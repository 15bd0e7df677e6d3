/*
 * Text helpers: highlighting query words in a text with background spans, null-safe string
 * handling, and upper-case spaced hex for byte arrays.
 */
package com.elrero.androidcommon.utils;

import android.text.TextUtils;

public final class TextUtilities {

    private TextUtilities() {
    }

    /**
     * The text with every case-insensitive occurrence of each word of {@code query} given the
     * background {@code color}.
     */
    public static CharSequence highlightTermsInText(String text, String query, int color) {
        android.text.SpannableString result = new android.text.SpannableString(text);
        String lower = text.toLowerCase();
        for (String term : query.toLowerCase().trim().split("\\s+")) {
            // A query of only spaces splits to one empty term, which starts i at -1 and skips the
            // loop. The next search starts after the end of each match, so overlapping hits are
            // not marked: "aa" in "aaa" highlights only 0 to 2.
            for (int i = term.isEmpty() ? -1 : lower.indexOf(term); i >= 0; i = lower.indexOf(term, i + term.length())) {
                result.setSpan(new android.text.style.BackgroundColorSpan(color), i, i + term.length(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public static boolean stringOrNullEquals(String a, String b) {
        // TextUtils.equals is true when both are null, and false when only one is.
        return TextUtils.equals(a, b);
    }

    /** Upper-case hex bytes separated by spaces, as certificate screens show them: "00 80". */
    public static String fingerprint(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The space goes only between bytes, so no trailing space is left, and an empty array
            // gives "".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Masking with 0xff turns a negative byte into 0 to 255, so (byte) 0x80 prints "80".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
