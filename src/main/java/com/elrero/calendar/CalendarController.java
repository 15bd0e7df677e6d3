package com.elrero.calendar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.elrero.androidcommon.provider.CalendarContract;

/** Starts calendar syncs and packs the extras a view passes when it opens an event. */
public final class CalendarController {
    static final String ACCOUNT_TYPE = "com.mi.exchange";
    static final String AUTHORITY = "com.elrero.calendar";

    private CalendarController() {}

    /** Asks a sync of the calendar authority for every Exchange account. */
    public static void refreshCalendars(Context context, boolean manual) {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            Bundle extras = new Bundle();
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, manual);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, manual);
            ContentResolver.requestSync(account, AUTHORITY, extras);
        }
    }

    public static final class EventInfo {
        /** Set in an extra for an all-day event; the rest holds the attendee response. */
        public static final long ALL_DAY_MASK = 16;
        private static final long RESPONSE_MASK = 15;

        private EventInfo() {}

        public static long buildViewExtraLong(int attendeeStatus, boolean allDay) {
            long extra = allDay ? ALL_DAY_MASK : 0;
            if (attendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED
                    || attendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED
                    || attendeeStatus == CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE) {
                extra |= attendeeStatus;
            }
            return extra;
        }

        public static int getResponse(long extraLong) {
            return (int) (extraLong & RESPONSE_MASK);
        }

        public static boolean isAllDay(long extraLong) {
            return (extraLong & ALL_DAY_MASK) != 0;
        }
    }
}
