/*
 * Parses an RRULE into a frequency, interval, count, end time and weekday set, then expands it
 * into start times. occurrences steps a Time from dtstart by the interval in the frequency's unit
 * and lets normalize roll overflowing fields over. It drops candidates before the start, on
 * unselected weekdays or on another day of the month, and stops at the limit, UNTIL, COUNT or max.
 */
package com.elrero.calendar.provider;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of an RFC 2445 RRULE the provider expands: FREQ, INTERVAL, COUNT, UNTIL and, for
 * weekly rules, BYDAY.
 */
final class Recurrence {
    private static final String[] DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
    private String mFreq = "DAILY";
    private int mInterval = 1;
    /**
     * -1 means no COUNT was given, so only the limit, UNTIL and max end the expansion.
     */
    private int mCount = -1;
    private long mUntil = Long.MAX_VALUE;
    private final boolean[] mByDay = new boolean[7];
    private boolean mHasByDay;

    static Recurrence parse(String rrule) {
        Recurrence r = new Recurrence();
        for (String part : rrule.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim().toUpperCase();
            String value = part.substring(eq + 1).trim();
            switch (key) {
                case "FREQ":
                    r.mFreq = value.toUpperCase();
                    break;
                case "INTERVAL":
                    // Zero or negative intervals become 1, so each step still moves forward;
                    // non-numeric text throws NumberFormatException.
                    r.mInterval = Math.max(1, Integer.parseInt(value));
                    break;
                case "COUNT":
                    r.mCount = Integer.parseInt(value);
                    break;
                case "UNTIL":
                    Time until = new Time(Time.TIMEZONE_UTC);
                    until.parse(value);
                    // A date-only UNTIL parses as all-day and is stretched to the last millisecond
                    // of that UTC day, keeping that day's occurrences.
                    r.mUntil = until.allDay ? until.toMillis(false) + 24L * 3600 * 1000 - 1
                            : until.toMillis(false);
                    break;
                case "BYDAY":
                    for (String day : value.split(",")) {
                        // Only the last two letters count, so 2MO or -1FR reduce to MO or FR;
                        // unmatched names are ignored, leaving mHasByDay false if none match.
                        String name = day.length() >= 2 ? day.substring(day.length() - 2) : day;
                        for (int i = 0; i < DAYS.length; i++) {
                            if (DAYS[i].equalsIgnoreCase(name)) {
                                r.mByDay[i] = true;
                                r.mHasByDay = true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return r;
    }

    /** Start times from dtstart on, up to limit (inclusive), at most max of them. */
    List<Long> occurrences(long dtstart, String zone, long limit, int max) {
        List<Long> result = new ArrayList<>();
        boolean weeklyByDay = "WEEKLY".equals(mFreq) && mHasByDay;
        Time start = new Time(zone);
        start.set(dtstart);
        int emitted = 0;
        for (int step = 0; emitted < max; step++) {
            Time t = new Time(start);
            // Example: a start on a Wednesday (weekDay 3) with INTERVAL=2 gives the Sunday before
            // at step 0, which is dropped as earlier than dtstart. Step 3 gives the start, and
            // step 7 gives the Sunday two weeks on.
            if (weeklyByDay) {
                // Walk the days of each period's week, from the start's week on.
                t.monthDay += (step / 7) * 7 * mInterval - start.weekDay + step % 7;
            } else if ("DAILY".equals(mFreq)) {
                t.monthDay += step * mInterval;
            } else if ("WEEKLY".equals(mFreq)) {
                t.monthDay += step * 7 * mInterval;
            } else if ("MONTHLY".equals(mFreq)) {
                t.month += step * mInterval;
            } else if ("YEARLY".equals(mFreq)) {
                t.year += step * mInterval;
            } else {
                // Unknown frequencies step one day at a time.
                t.monthDay += step;
            }
            long millis = t.normalize(true);
            // The COUNT check counts only results already kept, so COUNT=0 yields an empty list.
            if (millis > limit || millis > mUntil || (mCount >= 0 && emitted >= mCount)) {
                break;
            }
            // Overflowing month or year steps are dropped: a start on the 31st plus one month
            // normalizes into the next month's early days, whose monthDay differs.
            if (millis < dtstart || (weeklyByDay && !mByDay[t.weekDay])
                    || (("MONTHLY".equals(mFreq) || "YEARLY".equals(mFreq))
                            && t.monthDay != start.monthDay)) {
                continue;
            }
            result.add(millis);
            emitted++;
        }
        return result;
    }
}
