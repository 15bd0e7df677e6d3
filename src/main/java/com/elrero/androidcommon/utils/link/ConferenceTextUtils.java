package com.elrero.androidcommon.utils.link;

import com.elrero.androidcommon.utils.CharacterSet;

import java.util.Locale;

/** Text helpers for finding dial-in numbers and codes. */
public final class ConferenceTextUtils {

    public static final CharacterSet DECIMAL_SET = Character::isDigit;
    public static final CharacterSet ALPHANUMERIC_SET = Character::isLetterOrDigit;
    public static final CharacterSet WHITESPACE_SET = new CharacterSet.ArrayCharSet(' ', '\t', '\u00a0');
    public static final CharacterSet WHITESPACE_NEWLINE_SET = c -> WHITESPACE_SET.contains(c) || c == '\n' || c == '\r';
    public static final CharacterSet DECIMAL_WHITESPACE_DASH_SET = c -> Character.isDigit(c) || WHITESPACE_SET.contains(c)
            || c == '-';
    /** What may stand between a keyword and its code: "PIN: 1234", "code #1234". */
    public static final CharacterSet PRE_CODE_SET = c -> WHITESPACE_NEWLINE_SET.contains(c) || c == ':' || c == '#'
            || c == '-' || c == '=' || c == '.';

    private ConferenceTextUtils() {
    }

    /** {@code text} without the characters that are not in {@code set}. */
    public static String leaveOnly(String text, CharacterSet set) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (set.contains(text.charAt(i))) {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    public static int countDecimalChars(String text) {
        return leaveOnly(text, DECIMAL_SET).length();
    }

    public static Range rangeOfString(String text, String token) {
        return rangeOfString(text, token, Range.makeRange(0, text.length()), false, false);
    }

    /** Where {@code token} occurs within {@code range} of {@code text} (the last one when backward); null if nowhere. */
    public static Range rangeOfString(String text, String token, Range range, boolean backward, boolean ignoreCase) {
        int end = Math.min(range.end, text.length());
        if (range.start > end) {
            return null;
        }
        String part = text.substring(range.start, end);
        String key = token;
        if (ignoreCase) {
            part = part.toLowerCase(Locale.ROOT);
            key = token.toLowerCase(Locale.ROOT);
        }
        int at = backward ? part.lastIndexOf(key) : part.indexOf(key);
        return at < 0 ? null : Range.makeRange(range.start + at, range.start + at + token.length());
    }
}
