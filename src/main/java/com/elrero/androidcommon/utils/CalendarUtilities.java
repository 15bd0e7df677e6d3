package com.elrero.androidcommon.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Base64;

import com.elrero.androidcommon.provider.CalendarContract;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.ZoneId;
import java.time.zone.ZoneOffsetTransitionRule;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between the calendar provider's events and Exchange's forms of them: dates, time
 * zones, busy states and recurrences.
 */
public final class CalendarUtilities {

    /** RRULE frequency by Exchange recurrence type (0 daily ... 6 yearly on the nth day). */
    public static final String[] sTypeToFreq = {"DAILY", "WEEKLY", "MONTHLY", "MONTHLY", "", "YEARLY", "YEARLY"};
    /** RRULE day tokens, Sunday first; bit n of an Exchange day mask is sDayTokens[n]. */
    public static final String[] sDayTokens = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /** Exchange busy states */
    private static final int BUSY_FREE = 0;
    private static final int BUSY_TENTATIVE = 1;
    private static final int BUSY_BUSY = 2;

    private CalendarUtilities() {
    }

    public static String formatTwo(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** The value that follows {@code token} in {@code rrule}, up to the next ';'; null if absent. */
    public static String tokenFromRrule(String rrule, String token) {
        if (rrule == null) {
            return null;
        }
        int start = rrule.indexOf(token);
        if (start < 0) {
            return null;
        }
        start += token.length();
        int end = rrule.indexOf(';', start);
        return end < 0 ? rrule.substring(start) : rrule.substring(start, end);
    }

    /** The Exchange day mask of a BYDAY list, e.g. "MO,WE" gives "10"; "-1FR" counts as Friday. */
    public static String generateEasDayOfWeek(String byDay) {
        int mask = 0;
        for (String day : byDay.split(",")) {
            String token = day.replaceAll("[^A-Z]", "");
            for (int i = 0; i < sDayTokens.length; i++) {
                if (sDayTokens[i].equals(token)) {
                    mask |= 1 << i;
                }
            }
        }
        return String.valueOf(mask);
    }

    /** The RRULE for an Exchange recurrence; values below 1 (or null) are left out. */
    public static String rruleFromRecurrence(int type, int occurrences, int interval, int dayOfWeek,
            int dayOfMonth, int weekOfMonth, int monthOfYear, String until) {
        if (type < 0 || type >= sTypeToFreq.length || sTypeToFreq[type].isEmpty()) {
            return null;
        }
        StringBuilder rrule = new StringBuilder("FREQ=").append(sTypeToFreq[type]);
        if (interval > 0) {
            rrule.append(";INTERVAL=").append(interval);
        }
        if (occurrences > 0) {
            rrule.append(";COUNT=").append(occurrences);
        }
        if (dayOfWeek > 0) {
            StringBuilder days = new StringBuilder();
            for (int i = 0; i < sDayTokens.length; i++) {
                if ((dayOfWeek & (1 << i)) != 0) {
                    if (days.length() > 0) {
                        days.append(',');
                    }
                    if (weekOfMonth > 0) {
                        days.append(weekOfMonth == 5 ? -1 : weekOfMonth);
                    }
                    days.append(sDayTokens[i]);
                }
            }
            rrule.append(";BYDAY=").append(days);
        }
        if (dayOfMonth > 0) {
            rrule.append(";BYMONTHDAY=").append(dayOfMonth);
        }
        if (monthOfYear > 0) {
            rrule.append(";BYMONTH=").append(monthOfYear);
        }
        if (until != null) {
            // "2024-01-31T00:00:00.000Z" becomes "20240131T000000Z"
            rrule.append(";UNTIL=").append(until.replaceAll("\\.\\d+", "").replace("-", "").replace(":", ""));
        }
        return rrule.toString();
    }

    /** The time as Exchange writes it, in UTC: "20240131T093000Z". */
    public static String millisToEasDateTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(UTC);
        return format.format(millis);
    }

    /** Midnight UTC of the day that {@code time} starts in {@code localTimeZone}. */
    public static long getUtcAllDayCalendarTime(long time, TimeZone localTimeZone) {
        return moveDay(time, localTimeZone, UTC);
    }

    /** Midnight in {@code localTimeZone} of the UTC day that {@code time} starts. */
    public static long getLocalAllDayCalendarTime(long time, TimeZone localTimeZone) {
        return moveDay(time, UTC, localTimeZone);
    }

    private static long moveDay(long time, TimeZone from, TimeZone to) {
        Calendar source = new GregorianCalendar(from);
        source.setTimeInMillis(time);
        Calendar target = new GregorianCalendar(to);
        target.clear();
        target.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
        return target.getTimeInMillis();
    }

    public static boolean isMoreThanAllDayOrAllDay(long beginTime, long endTime) {
        return endTime - beginTime >= DateUtils.DAY_IN_MILLIS;
    }

    /** Exchange's busy state for an event's availability (busy, free, tentative). */
    public static int filterBusyStatus(int availability) {
        switch (availability) {
            case CalendarContract.EventsColumns.AVAILABILITY_FREE:
                return BUSY_FREE;
            case CalendarContract.EventsColumns.AVAILABILITY_TENTATIVE:
                return BUSY_TENTATIVE;
            default:
                return BUSY_BUSY;
        }
    }

    /** The attendee status an Exchange busy state implies: tentative, accepted or none. */
    public static int attendeeStatusFromBusyStatus(int busyStatus) {
        if (busyStatus == BUSY_TENTATIVE) {
            return CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE;
        }
        return busyStatus > BUSY_TENTATIVE ? CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
                : CalendarContract.Attendees.ATTENDEE_STATUS_NONE;
    }

    public static boolean getIntegerValueAsBoolean(ContentValues values, String key) {
        Integer value = values.getAsInteger(key);
        return value != null && value != 0;
    }

    public static Uri asSyncAdapter(Uri uri, String account, String accountType) {
        return uri.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
    }

    public static boolean hasEvent(Context context, long eventId) {
        try (Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events._ID}, CalendarContract.Events._ID + "=?",
                new String[] {String.valueOf(eventId)}, null)) {
            return c != null && c.moveToFirst();
        }
    }

    /** Windows' name of the zone ("Pacific Standard Time"); the zone's own id if it has none. */
    public static String getMicrosoftTimeZoneName(TimeZone timeZone) {
        String windowsId = android.icu.util.TimeZone.getWindowsID(timeZone.getID());
        return windowsId != null ? windowsId : timeZone.getID();
    }

    /**
     * The zone as Exchange's TIME_ZONE_INFORMATION, base64: bias, standard name and start,
     * standard bias, daylight name and start, daylight bias; little-endian, 172 bytes.
     */
    public static String timeZoneToTziString(TimeZone timeZone) {
        ByteBuffer tzi = ByteBuffer.allocate(172).order(ByteOrder.LITTLE_ENDIAN);
        tzi.putInt(-timeZone.getRawOffset() / 60000);
        List<ZoneOffsetTransitionRule> rules = ZoneId.of(timeZone.getID()).getRules().getTransitionRules();
        ZoneOffsetTransitionRule toStandard = null;
        ZoneOffsetTransitionRule toDaylight = null;
        for (ZoneOffsetTransitionRule rule : rules) {
            if (rule.getOffsetAfter().getTotalSeconds() > rule.getOffsetBefore().getTotalSeconds()) {
                toDaylight = rule;
            } else {
                toStandard = rule;
            }
        }
        putName(tzi, timeZone.getDisplayName(false, TimeZone.LONG, Locale.US));
        putSystemTime(tzi, toStandard);
        tzi.putInt(0);
        putName(tzi, timeZone.getDisplayName(true, TimeZone.LONG, Locale.US));
        putSystemTime(tzi, toDaylight);
        tzi.putInt(toDaylight == null ? 0 : -timeZone.getDSTSavings() / 60000);
        return Base64.encodeToString(tzi.array(), Base64.NO_WRAP);
    }

    private static void putName(ByteBuffer tzi, String name) {
        byte[] bytes = new byte[64];
        byte[] encoded = name.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(encoded, 0, bytes, 0, Math.min(encoded.length, 62));
        tzi.put(bytes);
    }

    /** A yearly switch as SYSTEMTIME: month, day of week, the week of the month (5 = last), hour. */
    private static void putSystemTime(ByteBuffer tzi, ZoneOffsetTransitionRule rule) {
        if (rule == null) {
            tzi.put(new byte[16]);
            return;
        }
        int dayIndicator = rule.getDayOfMonthIndicator();
        int week = dayIndicator < 0 || dayIndicator + 7 > rule.getMonth().minLength() ? 5 : (dayIndicator + 6) / 7;
        LocalDateTime wallTime = rule.createTransition(Year.now().getValue()).getDateTimeBefore();
        tzi.putShort((short) 0);
        tzi.putShort((short) rule.getMonth().getValue());
        tzi.putShort((short) (rule.getDayOfWeek() == null ? 0 : rule.getDayOfWeek().getValue() % 7));
        tzi.putShort((short) week);
        tzi.putShort((short) wallTime.getHour());
        tzi.putShort((short) wallTime.getMinute());
        tzi.putShort((short) 0);
        tzi.putShort((short) 0);
    }
}
