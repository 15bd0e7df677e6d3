package com.elrero.calendar;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.elrero.androidcommon.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class CalendarUtils {
    private CalendarUtils() {}

    /** An invitation the user has not answered yet. */
    public static boolean isAwaitingResponseFromAttendeeStatus(int selfAttendeeStatus) {
        return selfAttendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_INVITED;
    }

    /**
     * Reads an address list ("Name <mail>, other@mail") into e-mail to display name, in order,
     * each address once whatever its case; a missing name is the address itself.
     */
    public static Map<String, String> getInviteesMapFromListWithOutDuplicates(String invitees) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(invitees)) {
            return map;
        }
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(invitees)) {
            String email = token.getAddress();
            if (TextUtils.isEmpty(email)) {
                continue;
            }
            email = email.trim().toLowerCase(Locale.ROOT);
            if (!map.containsKey(email)) {
                map.put(email, TextUtils.isEmpty(token.getName()) ? email : token.getName());
            }
        }
        return map;
    }

    /** The day heading of the availability list, such as "Monday, March 2". */
    public static String getGroupFormatTime(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault());
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /** A time slot's start, as "14:30" or "2:30 PM". */
    public static String getChildFormatTime(long millis, boolean is24HourFormat) {
        return new SimpleDateFormat(is24HourFormat ? "HH:mm" : "h:mm a", Locale.getDefault())
                .format(new Date(millis));
    }
}
