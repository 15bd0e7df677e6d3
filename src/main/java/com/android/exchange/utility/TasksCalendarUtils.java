package com.android.exchange.utility;

import com.android.exchange.adapter.Serializer;
import com.elrero.androidcommon.utils.CalendarUtilities;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TasksCalendarUtils {
    private static final Logger L = Logger.create(TasksCalendarUtils.class);

    /**
     * Holds the values that were written to the serializer, so two results can be compared with
     * equals. "-1" and null mean the field was not written.
     */
    public static class TaskRecurrence {
        // Recurrence types for RecurrenceType
        //The recurrence type must be one of the following values:
        //0 = Recurs daily
        //1 = Recurs weekly
        //2 = Recurring monthly
        //3 = Recurring monthly nth
        //5 = Recurs yearly
        //6 = Recurring yearly
        String type = "-1";
        // Number of occurrences in the series
        String occurrences = "-1";
        // Differs by recurrence types
        String interval = "-1";
        // Specifies the day of the week on which a due date occurs for every week in a range.
        // The sum of all days of the week on which a due date occurs in a range.
        String dow = "-1";
        //Specifies the day of the month on which a due date occurs in each month of a range.
        // This value is set only if the RecurrenceType is 2 - Monthly or 5 - Yearly
        String dom = "-1";
        //Specifies which week of each month that a due date occurs.
        String wom = "-1";
        //Specifies the month of the year when a due date occurs during the course of a year.
        // This value is set only if the RecurrenceType is 5 - Yearly or 6 Yearly nth.
        String moy = "-1";
        // The date of the last occurrence.
        String until = null;
        // The initial start date of the recurrence series.
        String rStartDate = null;
        // DeadOccur value sent with the recurrence.
        String rDeadOccur = null;
        // Regenerate value sent with the recurrence.
        String rRegenerate = null;

        public TaskRecurrence(String type, String occurrences, String interval, String dow, String dom, String wom, String moy, String until,
                String rStartDate, String rDeadOccur, String rRegenerate) {
            this.type = type;
            this.occurrences = occurrences;
            this.interval = interval;
            this.dow = dow;
            this.dom = dom;
            this.wom = wom;
            this.moy = moy;
            this.until = until;
            this.rStartDate = rStartDate;
            this.rDeadOccur = rDeadOccur;
            this.rRegenerate = rRegenerate;
        }

        public TaskRecurrence() {
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (!(o instanceof TaskRecurrence)) {
                return false;
            }
            TaskRecurrence otherTaskRecurrence = (TaskRecurrence) o;
            return checkStringEquals(type, otherTaskRecurrence.type) &&
                    checkStringEquals(occurrences, otherTaskRecurrence.occurrences) &&
                    checkStringEquals(interval, otherTaskRecurrence.interval) &&
                    checkStringEquals(dow, otherTaskRecurrence.dow) &&
                    checkStringEquals(dom, otherTaskRecurrence.dom) &&
                    checkStringEquals(wom, otherTaskRecurrence.wom) &&
                    checkStringEquals(moy, otherTaskRecurrence.moy) &&
                    checkStringEquals(until, otherTaskRecurrence.until) &&
                    checkStringEquals(rStartDate, otherTaskRecurrence.rStartDate) &&
                    checkStringEquals(rDeadOccur, otherTaskRecurrence.rDeadOccur) &&
                    checkStringEquals(rRegenerate, otherTaskRecurrence.rRegenerate);
        }

        /**
         * Null-aware comparison: null equals only null.
         */
        public boolean checkStringEquals(String str1, String str2) {
            if (str1 == null) {
                if (str2 == null) {
                    return true;
                }
                return false;
            }
            return str1.equals(str2);
        }
    }

    // Numeric arguments to the serializer are EAS Tasks codepage tag ids
    public static TaskRecurrence easTaskRecurrenceFromRrule(String rrule, Long rStartDate, String rDeadOccur, String rRegenerate,
            Serializer s) throws IOException {
        // Writes one recurrence element for the RRULE and returns the same values. Nothing is
        // written, and the defaults come back, in these cases: no FREQ, an unhandled FREQ, or
        // MONTHLY/YEARLY lacking the needed BY parts without a Regenerate of "1". Elements go out
        // in call order: RecurrenceType first, then the common fields, then the type-specific
        // ones. rrule must not be null.
        L.d("RRULE: %s", rrule);
        TaskRecurrence taskRecurrence = new TaskRecurrence();
        String freq = tokenFromRrule(rrule, "FREQ=");
        if (freq != null) {
            if (freq.equals("DAILY")) {
                // <Type>0</Type>
                s.start(591);
                // <RecurrenceType>
                s.data(592, "0");
                taskRecurrence.type = "0";
                addStartDateDeadOccurRegenerateCountIntervalAndUntil(rrule, rStartDate, rDeadOccur, rRegenerate, s, taskRecurrence);
                s.end();
            } else if (freq.equals("WEEKLY")) {
                // <Type>1</Type>
                s.start(591);
                // <RecurrenceType>
                s.data(592, "1");
                taskRecurrence.type = "1";
                addStartDateDeadOccurRegenerateCountIntervalAndUntil(rrule, rStartDate, rDeadOccur, rRegenerate, s, taskRecurrence);
                String byday = tokenFromRrule(rrule, "BYDAY=");
                if (byday != null) {
                    s.data(598, CalendarUtilities.generateEasDayOfWeek(byday));
                    taskRecurrence.dow = CalendarUtilities.generateEasDayOfWeek(byday);
                    // "-1" (last week) maps to 5, and a leading 1-4 is copied as the week. Any
                    // other start, such as "MO", sends no week of month.
                    if (byday.startsWith("-1")) {
                        s.data(599, "5");
                        taskRecurrence.wom = "5";
                    } else {
                        char c = byday.charAt(0);
                        if (c >= '1' && c <= '4') {
                            s.data(599, byday.substring(0, 1));
                            taskRecurrence.wom = byday.substring(0, 1);
                        }
                    }
                }
                s.end();
            } else if (freq.equals("MONTHLY")) {
                // choose Month if BYMONTHDAY is present and MonthNth if BYDAY is present
                String bymonthday = tokenFromRrule(rrule, "BYMONTHDAY=");
                String byday = tokenFromRrule(rrule, "BYDAY=");
                String bysetpos = tokenFromRrule(rrule, "BYSETPOS=");
                if (bymonthday != null) {
                    // Month
                    s.start(591);
                    // Only "-1" is special here. Any other BYMONTHDAY, including other negatives,
                    // is sent as given.
                    if (bymonthday.equals("-1")) {
                        // Type: 3
                        // 127 means last day of the month (all bits set)
                        s.data(592, "3");
                        taskRecurrence.type = "3";
                        addStartDateDeadOccurRegenerateCountIntervalAndUntil(rrule, rStartDate, rDeadOccur, rRegenerate, s, taskRecurrence);
                        s.data(599, "5");
                        taskRecurrence.wom = "5";
                        s.data(598, "127"); // Last day of month
                        taskRecurrence.dow = "127";
                    } else {
                        // Types: 2
                        s.data(592, "2");
                        taskRecurrence.type = "2";
                        addStartDateDeadOccurRegenerateCountIntervalAndUntil(rrule, rStartDate, rDeadOccur, rRegenerate, s, taskRecurrence);
                        s.data(597, bymonthday);
                        taskRecurrence.dom = bymonthday;
                    }
                    s.end();
                } else if (byday != null) {
                    // Type: 3
                    // MonthNth
                    s.start(591);
                    s.data(592, "3");
                    taskRecurrence.type = "3";
                    addStartDateDeadOccurRegenerateCountIntervalAndUntil(rrule, rStartDate, rDeadOccur, rRegenerate, s, taskRecurrence);
                    // BYSETPOS carries the week in this case, so byday is read as a bare day list.
                    if (bysetpos != null) {
                        addByDaySetposForEASTask(byday, bysetpos, s, taskRecurrence);
                    } else {
                        addByDayForEASTask(byday, s, taskRecurrence);
                    }
                    s.end();
                } else if ("1".equals(rRegenerate)) {
                    // Only the type and the common fields are sent
                    // Type: 2
                    s.start(591);
                    s.data(592, "2");
                    taskRecurrence.type = "2";
                    addStartDateDeadOccurRegenerateCountIntervalAndUntil(rrule, rStartDate, rDeadOccur, rRegenerate, s, taskRecurrence);
                    s.end();
                }
            } else if (freq.equals("YEARLY")) {
                // Type: 5 or 6
                String bymonth = tokenFromRrule(rrule, "BYMONTH=");
                String bymonthday = tokenFromRrule(rrule, "BYMONTHDAY=");
                String byday = tokenFromRrule(rrule, "BYDAY=");
                if (bymonth != null && (bymonthday != null || byday != null)) {
                    s.start(591);
                    // Type is 6 whenever BYDAY is present, yet the day detail below prefers
                    // BYMONTHDAY when both are set.
                    s.data(592, byday == null ? "5" : "6");
                    taskRecurrence.type = byday != null ? "6" : "5";
                    addStartDateDeadOccurRegenerateCountIntervalAndUntil(rrule, rStartDate, rDeadOccur, rRegenerate, s, taskRecurrence);
                    s.data(600, bymonth);
                    taskRecurrence.moy = bymonth;
                    if (bymonthday != null) {
                        s.data(597, bymonthday);
                        taskRecurrence.dom = bymonthday;
                    } else {
                        addByDayForEASTask(byday, s, taskRecurrence);
                    }
                    s.end();
                } else if ("1".equals(rRegenerate)) {
                    // Only the type and the common fields are sent
                    // Type: 5
                    s.start(591);
                    s.data(592, "5");
                    taskRecurrence.type = "5";
                    addStartDateDeadOccurRegenerateCountIntervalAndUntil(rrule, rStartDate, rDeadOccur, rRegenerate, s, taskRecurrence);
                    s.end();
                }
            }
        }
        return taskRecurrence;
    }

    /**
     * Expects BYDAY with an ordinal prefix. For example, "2TU" gives week 2 and day "TU", and
     * "-1FR" gives week 5 and "FR". Any '-' counts as the last week and drops two characters, so
     * "-2MO" is read like "-1MO".
     */
    private static void addByDayForEASTask(String byday, Serializer s, TaskRecurrence taskRecurrence) throws IOException {
        // Determine which day of the week
        int weekOfMonth;
        char prefix = byday.charAt(0);
        if (prefix == '-') {
            weekOfMonth = 5;
            byday = byday.substring(2);
        } else {
            weekOfMonth = prefix - '0';
            byday = byday.substring(1);
        }
        // Set the week of month and day of week
        s.data(599, Integer.toString(weekOfMonth));
        s.data(598, CalendarUtilities.generateEasDayOfWeek(byday));
        taskRecurrence.wom = Integer.toString(weekOfMonth);
        taskRecurrence.dow = CalendarUtilities.generateEasDayOfWeek(byday);
    }

    private static void addByDaySetposForEASTask(String byday, String bysetpos, Serializer s, TaskRecurrence taskRecurrence)
            throws IOException {
        // Determine which day of the week
        int weekOfMonth;
        // Only the first character is read: any negative value becomes 5, and "3" becomes 3.
        char prefix = bysetpos.charAt(0);
        if (prefix == '-') {
            weekOfMonth = 5;
        } else {
            weekOfMonth = prefix - '0';
        }
        // Set the week of month and day of week
        s.data(599, Integer.toString(weekOfMonth));
        s.data(598, CalendarUtilities.generateEasDayOfWeek(byday));
        taskRecurrence.wom = Integer.toString(weekOfMonth);
        taskRecurrence.dow = CalendarUtilities.generateEasDayOfWeek(byday);
    }

    /**
     * Returns the text after token up to the next ';' or the end, or null when token is absent.
     * For example, "FREQ=WEEKLY;BYDAY=MO" with "BYDAY=" gives "MO". Matching is a plain substring
     * search, so the first occurrence wins.
     */
    private static String tokenFromRrule(String rrule, String token) {
        int tokenLoc = rrule.indexOf(token);
        if (tokenLoc < 0) {
            return null;
        } else {
            int startLoc = tokenLoc + token.length();
            int endLoc = startLoc;
            int rruleLen = rrule.length();
            // A ';' in last position ends the value too, so "FREQ=DAILY;" yields "DAILY". A
            // token with nothing after it at the very end of rrule makes charAt throw.
            do {
                if (rrule.charAt(endLoc++) == ';') {
                    break;
                }
                if (endLoc == rruleLen) {
                    endLoc++;
                    break;
                }
            } while (true);

            return rrule.substring(startLoc, endLoc - 1);
        }
    }

    /**
     * Writes Regenerate, DeadOccur, Start, Occurrences, Until and Interval in that order. COUNT,
     * UNTIL and INTERVAL are copied verbatim from the RRULE.
     */
    private static void addStartDateDeadOccurRegenerateCountIntervalAndUntil(String rrule, Long rStartDate, String rDeadOccur,
            String rRegenerate, Serializer s, TaskRecurrence taskRecurrence) throws IOException {
        String unt;
        if (rRegenerate != null) {
            s.data(601, rRegenerate);
            taskRecurrence.rRegenerate = rRegenerate;
        }
        if (rDeadOccur != null) {
            s.data(602, rDeadOccur);
            taskRecurrence.rDeadOccur = rDeadOccur;
        }
        if (rStartDate != null) {
            // The start date is always rendered in GMT.
            s.data(593, millisToTaskDate(rStartDate, TimeZone.getTimeZone("GMT")));
            taskRecurrence.rStartDate = millisToTaskDate(rStartDate, TimeZone.getTimeZone("GMT"));
        }
        unt = tokenFromRrule(rrule, "COUNT=");
        if (unt != null) {
            // End after this many occurrences
            s.data(595, unt);
            taskRecurrence.occurrences = unt;
        }
        unt = tokenFromRrule(rrule, "UNTIL=");
        if (unt != null) {
            s.data(594, unt);
            taskRecurrence.until = unt;
        }
        unt = tokenFromRrule(rrule, "INTERVAL=");
        if (unt != null) {
            s.data(596, unt);
            taskRecurrence.interval = unt;
        }
    }

    /**
     * Formats to the minute only. Seconds and milliseconds are always written as 00.000, and the
     * trailing Z is added whatever tz is, so only a GMT zone gives a true UTC stamp. For example,
     * 90,500 ms in GMT falls at 00:01:30.5 on 1 Jan 1970; the hour and minute are kept, and the
     * seconds come out as 00.000.
     */
    public static String millisToTaskDate(long millis, TimeZone tz) {
        GregorianCalendar cal = new GregorianCalendar(tz, Locale.US);
        cal.setTimeInMillis(millis);
        StringBuilder sb = new StringBuilder();
        sb.append(cal.get(Calendar.YEAR));
        sb.append('-');
        // Calendar.MONTH is zero-based, so January is 0 and needs the +1.
        sb.append(CalendarUtilities.formatTwo(cal.get(Calendar.MONTH) + 1));
        sb.append('-');
        sb.append(CalendarUtilities.formatTwo(cal.get(Calendar.DAY_OF_MONTH)));
        sb.append('T');
        sb.append(CalendarUtilities.formatTwo(cal.get(Calendar.HOUR_OF_DAY)));
        sb.append(':');
        sb.append(CalendarUtilities.formatTwo(cal.get(Calendar.MINUTE)));
        sb.append(':');
        sb.append("00.000Z");
        return sb.toString();
    }
}
