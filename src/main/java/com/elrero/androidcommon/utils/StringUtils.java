package com.elrero.androidcommon.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

    private StringUtils() {
    }

    /** The items' strings joined by {@code separator}. */
    public static String concatStrings(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }

    /** Start of the last match of {@code regex} in {@code text}, or -1. */
    public static int lastIndex(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        int index = -1;
        while (matcher.find()) {
            index = matcher.start();
        }
        return index;
    }

    /** Lower-case hex of the bytes, two digits each. */
    public static String b2a_hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** {@code count} SQL bind placeholders joined by commas, e.g. 3 gives "?,?,?". */
    public static String generateSqlBindPlaceholders(int count) {
        return String.join(",", Collections.nCopies(count, "?"));
    }

    /** The byte size as the user reads it, e.g. "1.5 MB". */
    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
