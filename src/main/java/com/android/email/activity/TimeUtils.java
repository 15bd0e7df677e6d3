/*
 * Formats a message time relative to the device's current day. Today gives the time only,
 * yesterday gives a localized "yesterday" string containing the time, and any other time gives
 * day, month and year followed by the time.
 */
package com.android.email.activity;

import android.content.Context;

import com.android.mi.email.R;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class TimeUtils {

    private static final DateTimeFormatter DATE_PATTERN_FOR_TIME_MESSAGE = DateTimeFormat.forPattern("dd MMM YYYY, ");

    static String getRefreshTimeMessage(Context context, DateTime messageDateTime) {
        // Uses the first locale in the configuration's list, which is the user's primary preferred
        // locale.
        final Locale locale = context.getResources().getConfiguration().getLocales().get(0);

        DateTime todayDateTime = DateTime.now();
        DateTime todayBeginDateTime = todayDateTime.withTimeAtStartOfDay();
        // Today runs from midnight to one millisecond before the next midnight, with both ends
        // inclusive, so 23:59:59.999 still counts as today.
        DateTime todayEndDateTime = todayBeginDateTime.plusDays(1).minusMillis(1);

        if (!messageDateTime.isBefore(todayBeginDateTime)
                && !messageDateTime.isAfter(todayEndDateTime)) {
            return DateTimeFormat.shortTime().withLocale(locale).print(messageDateTime);
        }

        // Steps back one calendar day with minusDays rather than subtracting 24 hours, so days
        // with a daylight-saving change still get correct bounds.
        DateTime yesterdayBeginDateTime = todayDateTime.minusDays(1).withTimeAtStartOfDay();
        DateTime yesterdayEndDateTime = yesterdayBeginDateTime.plusDays(1).minusMillis(1);

        if (!messageDateTime.isBefore(yesterdayBeginDateTime)
                && !messageDateTime.isAfter(yesterdayEndDateTime)) {
            final DateTimeFormatter timeFormat = DateTimeFormat.shortTime().withLocale(locale);
            return context.getString(
                    R.string.yesterday_with_date, timeFormat.print(messageDateTime));
        }

        final DateTimeFormatter timeFormat =
                DateTimeFormat.shortTime();
        // Any time outside today and yesterday reaches this branch, including future times, and
        // the date pattern ends with a comma and space so the time can be appended directly.
        return DATE_PATTERN_FOR_TIME_MESSAGE.print(messageDateTime) + timeFormat.print(messageDateTime);
    }
}
