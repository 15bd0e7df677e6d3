/*
 * Default writers for calendar event tags. Each method writes one field, a small group of tags, or
 * nothing, so handler classes override only what differs for their protocol version. Several
 * defaults are empty, including organizer e-mail, client ID, instance ID, empty reminders, and the
 * change and delete wrappers for exceptions.
 */
package com.android.exchange.eas.protocolHandlers;

import android.content.ContentValues;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;

import com.android.exchange.adapter.Serializer;
import com.elrero.androidcommon.utils.CalendarUtilities;

import java.io.IOException;
import java.util.TimeZone;

interface ProtocolHandlerInterface {
    /**
     * The caller feeds the returned flag back in. The first call (true) opens 276 and 275 and
     * returns false. Later calls open only 275. None of these elements is closed here, so the
     * caller must close them.
     */
    default boolean setExceptionsTags(Serializer serializer, boolean firstException)
            throws IOException {
        // The exceptions container is opened only before the first exception.
        if (firstException) {
            serializer.start(276);
            firstException = false;
        }
        serializer.start(275);
        return firstException;
    }

    default void setOrganizerNameTag(Serializer serializer, String organizerName,
            boolean clientModifiedContent)
            throws IOException {
        if (organizerName != null) {
            serializer.data(282, organizerName);
        }
    }

    default void setAttendeeStatus(Serializer serializer, String selfAttendeeStatus)
            throws IOException {
        serializer.data(297, selfAttendeeStatus);
    }

    default void setTimeZoneTag(Serializer serializer, boolean eventIsAllDay, String timeZone)
            throws IOException {
        // Written for all-day events as well, unlike writers that skip the zone for all-day
        // events.
        serializer.
                data(261,
                        CalendarUtilities.timeZoneToTziString(TimeZone.getTimeZone(timeZone)));
    }

    default void setCalendarStartEndTime(Serializer serializer, long startTime, long endTime,
            boolean allDay) throws IOException {
        // All-day times are first converted using the device's default zone, then both times are
        // formatted as EAS date-times.
        if (allDay) {
            TimeZone timeZone = TimeZone.getDefault();
            // All-day events are converted to local all-day calendar time.
            startTime = CalendarUtilities.getLocalAllDayCalendarTime(startTime, timeZone);
            endTime = CalendarUtilities.getLocalAllDayCalendarTime(endTime, timeZone);
        }
        serializer.data(295, CalendarUtilities.millisToEasDateTime(startTime));
        serializer.data(274, CalendarUtilities.millisToEasDateTime(endTime));
    }

    default void setCalendarAllDay(Serializer serializer, boolean allDay) throws IOException {
        serializer.data(262, allDay ? "1" : "0");
    }

    default void setCalendarDescription(Serializer serializer, ContentValues cv, String desc)
            throws IOException {
        // Writes desc as 1094 and the description from cv as 1099, both inside element 1098, which
        // is closed again before returning.
        serializer.start(1098);
        serializer.data(1094, desc);
        serializer.writeStringValue(cv, Events.DESCRIPTION, 1099);
        serializer.end();
    }

    default void setTitle(Serializer serializer, ContentValues cv) throws IOException {
        serializer.writeStringValue(cv, Events.TITLE, 294);
    }

    default void setOrganizerEmailTag(Serializer serializer, ContentValues cv,
            boolean clientModifiedContent) throws IOException {
    }

    default void setLocation(Serializer serializer, String location) throws IOException {
        // A null or empty location writes nothing.
        if (!TextUtils.isEmpty(location)) {
            serializer.data(279, location);
        }
    }

    default void setInstanceID(Serializer serializer, long originalInstanceTime)
            throws IOException {
    }

    default void setChangeTagForException(Serializer serializer, String originalInstanceServerId,
            long originalInstanceTime) throws IOException {
    }

    default void setDeleteTagForException(Serializer serializer, String originalInstanceServerId,
            long originalInstanceTime) throws IOException {
    }

    default void setEmptyReminders(Serializer serializer) throws IOException {
    }

    default void setCalendarExceptionStartTime(Serializer serializer, long originalInstanceTime)
            throws IOException {
        serializer.data(278,
                CalendarUtilities.millisToEasDateTime(originalInstanceTime));
    }

    default void setBusyStatus(Serializer serializer, ContentValues cv) throws IOException {
        // cv must hold an AVAILABILITY value. A missing one unboxes null and throws
        // NullPointerException. The stored value passes through filterBusyStatus before it is
        // written.
        int busyStatus = cv.getAsInteger(Events.AVAILABILITY);
        serializer.data(269,
                String.valueOf(CalendarUtilities.filterBusyStatus(busyStatus)));
    }

    default void setClientID(Serializer serializer, String clientID) throws IOException {
    }

    default void setReminders(Serializer serializer, int minutes) throws IOException {
        // Minutes are written as a decimal string, so 15 becomes "15".
        serializer.data(292, Integer.toString(minutes));
    }

    default void setDtstampTag(Serializer serializer) throws IOException {
        // The stamp is the clock time at serialization, so each call writes a new value.
        long now = System.currentTimeMillis();
        serializer.data(273, CalendarUtilities.millisToEasDateTime(now));
    }

    default void setUID(Serializer serializer, String uid) throws IOException {
        // A null UID writes nothing.
        if (uid != null) {
            serializer.data(296, uid);
        }
    }
}
