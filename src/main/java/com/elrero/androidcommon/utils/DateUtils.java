package com.elrero.androidcommon.utils;

import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Dates of tasks as the screens show and store them. */
public final class DateUtils {

    private DateUtils() {
    }

    /** "Mon, Jan 8, 2024" */
    public static void setDate(Context context, TextView view, long date) {
        view.setText(android.text.format.DateUtils.formatDateTime(context, date,
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
                        | android.text.format.DateUtils.FORMAT_SHOW_YEAR | android.text.format.DateUtils.FORMAT_ABBREV_ALL));
    }

    /** The date put into the string {@code formatRes}, e.g. "Due %s". */
    public static void setDate(Context context, TextView view, long date, int formatRes) {
        setDate(context, view, date);
        view.setText(context.getString(formatRes, view.getText()));
    }

    /** "1/8/2024" */
    public static void setMinimalDate(Context context, TextView view, long date) {
        view.setText(android.text.format.DateUtils.formatDateTime(context, date,
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_NUMERIC_DATE
                        | android.text.format.DateUtils.FORMAT_SHOW_YEAR));
    }

    public static void setTime(Context context, TextView view, long time) {
        view.setText(android.text.format.DateUtils.formatDateTime(context, time,
                android.text.format.DateUtils.FORMAT_SHOW_TIME));
    }

    public static void setDateAndTime(Context context, TextView view, long time) {
        view.setText(android.text.format.DateUtils.formatDateTime(context, time,
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_TIME
                        | android.text.format.DateUtils.FORMAT_SHOW_YEAR | android.text.format.DateUtils.FORMAT_ABBREV_ALL));
    }

    public static void setToBeginningOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Midnight UTC of the calendar's date, as tasks store their dates. */
    public static Long getUtcTime(Calendar calendar) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /** Midnight UTC of today's date, as tasks store their dates. */
    public static long getCurrentDateInMilli() {
        return getUtcTime(Calendar.getInstance());
    }

    /** Whole days from {@code to} until {@code from}; negative when {@code from} is earlier. */
    public static int daysBetweenMilli(long from, long to) {
        return (int) TimeUnit.MILLISECONDS.toDays(from - to);
    }
}
