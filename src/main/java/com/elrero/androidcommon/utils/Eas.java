package com.elrero.androidcommon.utils;

import com.android.emailcommon.provider.Mailbox;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.di.CommonComponent;

/** Exchange ActiveSync constants and conversions shared by the sync code and the screens. */
public final class Eas {

    /** The version assumed while an account has none stored yet. */
    public static final String DEFAULT_PROTOCOL_VERSION = "2.5";
    private static final int DAYS_IN_MONTH = 30;
    /** Calendar sync period 0 syncs all events; searches then span a year. */
    private static final int ALL_EVENTS_DAYS = 365;

    private Eas() {
    }

    /** "14.1" gives 14.1; a null version gives the default one. */
    public static double getProtocolVersionDouble(String version) {
        return Double.parseDouble(version == null ? DEFAULT_PROTOCOL_VERSION : version);
    }

    /** The EAS class name of a mailbox type, as sent in Sync and Ping requests. */
    public static String getFolderClass(int mailboxType) {
        switch (mailboxType) {
            case Mailbox.TYPE_CALENDAR:
                return "Calendar";
            case Mailbox.TYPE_CONTACTS:
                return "Contacts";
            default:
                return "Email";
        }
    }

    /** The calendar sync period the user chose (in months), in days. */
    public static int getSyncCalendarPeriodDays() {
        int months = Holder.get(CommonComponent.class).preferences().getCalendarSyncPeriod();
        return months == 0 ? ALL_EVENTS_DAYS : months * DAYS_IN_MONTH;
    }
}
