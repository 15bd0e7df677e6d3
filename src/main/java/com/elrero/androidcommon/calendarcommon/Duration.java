/*
 * Reads a duration as an optional sign, a P and then number-and-unit pairs, storing each number in
 * the field its unit letter picks. getMillis folds the fields into one signed millisecond count.
 */
package com.elrero.androidcommon.calendarcommon;

/**
 * An RFC 2445 duration such as "P1W", "-P2DT3H" or "PT15M30S", parsed with {@link #parse(String)}
 * and read as milliseconds.
 */
public class Duration {

    private int mSign = 1;
    private long mWeeks;
    private long mDays;
    private long mHours;
    private long mMinutes;
    private long mSeconds;

    /** Replaces this duration with the one in {@code text}. */
    public void parse(String text) throws DateException {
        // Every field is reset before parsing, so nothing from an earlier parse carries over.
        mSign = 1;
        mWeeks = mDays = mHours = mMinutes = mSeconds = 0;
        if (text == null || text.isEmpty()) {
            throw new DateException("Empty duration");
        }
        int index = 0;
        char first = text.charAt(0);
        if (first == '-' || first == '+') {
            mSign = first == '-' ? -1 : 1;
            index++;
        }
        if (index >= text.length() || text.charAt(index) != 'P') {
            throw new DateException("Duration must start with P: " + text);
        }
        index++;
        // number gathers digits until a unit letter stores it. hasPart records that at least one
        // unit was read.
        long number = 0;
        boolean hasDigits = false;
        boolean hasPart = false;
        for (; index < text.length(); index++) {
            char c = text.charAt(index);
            if (c >= '0' && c <= '9') {
                number = number * 10 + (c - '0');
                hasDigits = true;
                continue;
            }
            // A T is skipped wherever it appears, so the unit letter alone picks the field. A
            // repeated letter overwrites the earlier value.
            if (c == 'T') {
                continue;
            }
            if (!hasDigits) {
                throw new DateException("Missing number before " + c + " in " + text);
            }
            switch (c) {
                case 'W': mWeeks = number; break;
                case 'D': mDays = number; break;
                case 'H': mHours = number; break;
                case 'M': mMinutes = number; break;
                case 'S': mSeconds = number; break;
                default: throw new DateException("Bad character " + c + " in " + text);
            }
            number = 0;
            hasDigits = false;
            hasPart = true;
        }
        // Rejects text that ends in digits, such as "P5", and text with no unit at all, such as
        // "P" or "PT".
        if (hasDigits || !hasPart) {
            throw new DateException("Incomplete duration: " + text);
        }
    }

    public long getMillis() {
        // For "-P2DT3H": 2 days times 24 plus 3 gives 51 hours, which is 183600 seconds, returned
        // as -183600000 ms.
        long seconds = (((mWeeks * 7 + mDays) * 24 + mHours) * 60 + mMinutes) * 60 + mSeconds;
        return mSign * seconds * 1000L;
    }
}
