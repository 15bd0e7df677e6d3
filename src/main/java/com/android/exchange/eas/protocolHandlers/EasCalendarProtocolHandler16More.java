/*
 * Calendar tag writers for protocol 16 and later, overriding the handler base's defaults.
 * Exception occurrences are identified by an instance ID placed inside a Change or Delete element.
 * Attendee status, DTSTAMP, UID, organizer name, organizer e-mail and exception start time are
 * deliberately written as nothing.
 */
package com.android.exchange.eas.protocolHandlers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.android.exchange.adapter.Serializer;
import com.elrero.androidcommon.utils.CalendarUtilities;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

public class EasCalendarProtocolHandler16More extends EasCalendarProtocolHandlerBase {
    private static final Logger L = Logger.create(EasCalendarProtocolHandler16More.class);

    public EasCalendarProtocolHandler16More(Context context, ContentResolver cr,
            String calendarTimeZoneString, ArrayList<Long> events,
            ArrayList<Long> eventsForReload, ArrayList<EmailContent.Message> messages) {
        super(context, cr, calendarTimeZoneString, events, eventsForReload, messages);
    }

    @Override
    public void setTimeZoneTag(Serializer s, boolean eventIsAllDay, String timeZone)
            throws IOException {
        // All-day events get no timezone tag. Other events get the TZI string of the named zone.
        // TimeZone.getTimeZone falls back to GMT for an unknown ID.
        if (!eventIsAllDay) {
            s.data(261,
                    CalendarUtilities.timeZoneToTziString(TimeZone.getTimeZone(timeZone)));
        }
    }

    @Override
    public void setCalendarStartEndTime(Serializer serializer, long startTime, long endTime,
            boolean allDay) throws IOException {
        // allDay is ignored here. Both times are formatted exactly as given, with no local all-day
        // conversion.
        serializer.data(295,
                CalendarUtilities.millisToEasDateTime(startTime));
        serializer.data(274,
                CalendarUtilities.millisToEasDateTime(endTime));
    }

    @Override
    public void setLocation(Serializer serializer, String location) throws IOException {
        // Location is always written, wrapped in element 1120 with child 1104. A null value
        // becomes an empty string, so the element is never left out.
        serializer.start(1120).data(1104, /* Do not want NULL Location */
                location == null ? "" : location).end();
    }

    @Override
    public void setEmptyReminders(Serializer serializer) throws IOException {
        // Writes the reminder tag with an empty value instead of a number of minutes.
        serializer.data(292, "");
    }

    @Override
    public void setAttendeeStatus(Serializer serializer, String attendeeStatus)
            throws IOException {
        // Attendee status is not sent in this protocol version.
    }

    @Override
    public void setClientID(Serializer serializer, String clientID) throws IOException {
        if (clientID != null) {
            serializer.data(316, clientID);
        }
    }

    @Override
    public void setDtstampTag(Serializer serializer) {
        // DTSTAMP is not sent in this protocol version.
    }

    @Override
    public void setUID(Serializer serializer, String uid) {
        // UID is not sent in this protocol version.
    }

    @Override
    public void setOrganizerNameTag(Serializer serializer, String organizerName,
            boolean clientModifiedContent) throws IOException {
        // Organizer name is not sent in this protocol version.
    }

    @Override
    public void setOrganizerEmailTag(Serializer serializer, ContentValues cv,
            boolean clientModifiedContent) throws IOException {
        // Organizer e-mail is not sent in this protocol version.
    }

    /**
     * Opens no exceptions container or item and returns true for any input, so the caller's
     * first-exception flag never becomes false.
     */
    @Override
    public boolean setExceptionsTags(Serializer serializer, boolean firstException)
            throws IOException {
        return true;
    }

    @Override
    public void setCalendarExceptionStartTime(Serializer serializer,
            long originalInstanceTime) throws IOException {
        // Exceptions are identified by instance ID instead.
    }

    @Override
    public void setInstanceID(Serializer serializer, long originalInstanceTime)
            throws IOException {
        // The instance ID is the original occurrence's start time in EAS date-time form.
        serializer.data(1133, CalendarUtilities
                .millisToEasDateTime(originalInstanceTime));
    }

    @Override
    public void setChangeTagForException(Serializer serializer,
            String originalInstanceServerId, long originalInstanceTime) throws IOException {
        // Leaves elements 8 and 29 open. The caller must write the exception's fields and then
        // close both.
        serializer.start(8).data(13, originalInstanceServerId);
        setInstanceID(serializer, originalInstanceTime);
        serializer.start(29);
    }

    @Override
    public void setDeleteTagForException(Serializer serializer,
            String originalInstanceServerId, long originalInstanceTime) throws IOException {
        // Leaves element 9 open for the caller to close.
        serializer.start(9).data(13, originalInstanceServerId);
        setInstanceID(serializer, originalInstanceTime);
    }

}
