package com.elrero.androidcommon.utils;

import android.text.TextUtils;

public final class TextUtilities {

    private TextUtilities() {
    }

    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public static boolean stringOrNullEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** Upper-case hex bytes separated by spaces, as certificate screens show them: "00 80". */
    public static String fingerprint(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
