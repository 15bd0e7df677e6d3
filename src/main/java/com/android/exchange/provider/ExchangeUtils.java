/*
 * Formats epoch milliseconds as a UTC timestamp with millisecond precision and a literal Z,
 * through one shared formatter. For example, 0 gives 1970-01-01T00:00:00.000Z.
 */
package com.android.exchange.provider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ExchangeUtils {

    private static String EXCHANGE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final SimpleDateFormat sFormatter = new SimpleDateFormat(EXCHANGE_DATE_FORMAT, Locale.US);
    
    static {
        // Without UTC the formatter would use the default zone, and the literal Z would no longer
        // match the printed time.
        sFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String getExchangeFormatDate(long timestamp) {
        return getDate(timestamp);
    }

    private static String getDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // SimpleDateFormat keeps mutable state, so the lock stops concurrent callers from sharing
        // the single instance mid-format.
        synchronized (sFormatter) {
            return sFormatter.format(calendar.getTime());
        }
    }
}
