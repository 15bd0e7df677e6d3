/*
 * Writes one calendar's locally changed events into a Sync request, leaving the form of each field
 * to subclasses for each protocol version. forVersion picks the subclass. sendLocalChanges queries
 * the calendar's dirty events, writes an Add, Change or Delete for each, and appends each sent id
 * to the caller's list. sendEvent calls the ProtocolHandlerInterface setters in a fixed order to
 * write the fields. The events list also records whether Commands was opened, so it has to be
 * empty when sendLocalChanges starts.
 */
package com.android.exchange.eas.protocolHandlers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.provider.CalendarContract.Events;
import com.elrero.androidcommon.utils.CalendarUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import javax.inject.Inject;

import dagger.Component;

/**
 * Writes the local changes of one calendar into a Sync request: the tags of each event come from
 * the ProtocolHandlerInterface methods, which each protocol version's subclass writes its own way.
 * The ids of the events sent land in the events list, for the parser of the answer.
 */
public abstract class EasCalendarProtocolHandlerBase implements ProtocolHandlerInterface {
    @Inject DbMailboxesRepository mailboxesRepository;

    protected final Context mContext;
    protected final ContentResolver mContentResolver;
    protected final String mCalendarTimeZoneString;
    protected final ArrayList<Long> mEvents;

    public EasCalendarProtocolHandlerBase(Context context, ContentResolver cr,
            String calendarTimeZoneString, ArrayList<Long> events,
            ArrayList<Long> eventsForReload, ArrayList<EmailContent.Message> messages) {
        mContext = context;
        mContentResolver = cr;
        mCalendarTimeZoneString = calendarTimeZoneString;
        // The caller's list is kept by reference, so ids added here are seen by whoever holds that
        // list, such as the calendar parser.
        mEvents = events;
        DaggerEasCalendarProtocolHandlerBase_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    /** The handler of the protocol version: 2.5, 12.0 to 14.1, or 16.0 and later. */
    public static EasCalendarProtocolHandlerBase forVersion(double protocolVersion,
            Context context, String calendarTimeZone, ArrayList<Long> events) {
        final ContentResolver cr = context.getContentResolver();
        // Below 12.0 (for example 2.5) the version-2 handler is used; from 12.0 up to but not
        // including 16.0 (for example 14.1) the 12/14 handler; and from 16.0 on the 16 handler.
        // Each gets new, empty lists for its other two arguments.
        if (protocolVersion < 12.0) {
            return new EasCalendarProtocolHandlerVersion2(context, cr, calendarTimeZone, events,
                    new ArrayList<>(), new ArrayList<>());
        }
        return protocolVersion < 16.0
                ? new EasCalendarProtocolHandlerVersion12And14(context, cr, calendarTimeZone,
                        events, new ArrayList<>(), new ArrayList<>())
                : new EasCalendarProtocolHandler16More(context, cr, calendarTimeZone, events,
                        new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Writes an Add, Change or Delete for each changed event of the calendar (exceptions aside),
     * inside one Commands element when there is any. A new event gets a client id first.
     */
    public void sendLocalChanges(Serializer s, android.net.Uri eventsUri, long calendarId)
            throws IOException {
        // All columns are read because sendEvent needs many of them. Rows with an original sync id
        // are exceptions of a recurring event and are left out.
        try (Cursor c = mContentResolver.query(eventsUri, null,
                Events.CALENDAR_ID + "=? AND " + Events.DIRTY + "=1 AND "
                        + Events.ORIGINAL_SYNC_ID + " IS NULL",
                new String[] {String.valueOf(calendarId)}, null)) {
            while (c != null && c.moveToNext()) {
                final ContentValues cv = new ContentValues();
                // The row is copied into ContentValues so the fields can be read by column name.
                DatabaseUtils.cursorRowToContentValues(c, cv);
                final long id = cv.getAsLong(Events._ID);
                final String serverId = cv.getAsString(Events._SYNC_ID);
                // A deleted event that never got a server id is neither sent nor recorded.
                if (serverId == null
                        && Integer.valueOf(1).equals(cv.getAsInteger(Events.DELETED))) {
                    continue;
                }
                // With the list empty on entry, it stays empty only until the first event is sent,
                // so Commands opens exactly once, just before it.
                if (mEvents.isEmpty()) {
                    s.start(Tags.SYNC_COMMANDS);
                }
                // Recorded for Add, Change and Delete alike, before any tags for the event are
                // written.
                mEvents.add(id);
                if (serverId == null) {
                    // SYNC_DATA2 holds the client id. An id from an earlier round is reused;
                    // otherwise a new UUID is stored on the event before the Add is written.
                    String clientId = cv.getAsString(Events.SYNC_DATA2);
                    if (TextUtils.isEmpty(clientId)) {
                        clientId = UUID.randomUUID().toString();
                        final ContentValues update = new ContentValues();
                        update.put(Events.SYNC_DATA2, clientId);
                        mContentResolver.update(ContentUris.withAppendedId(eventsUri, id), update,
                                null, null);
                    }
                    s.start(Tags.SYNC_ADD).data(Tags.SYNC_CLIENT_ID, clientId);
                } else if (Integer.valueOf(1).equals(cv.getAsInteger(Events.DELETED))) {
                    // A deleted event with a server id goes up as a bare Delete, with no
                    // application data.
                    s.start(Tags.SYNC_DELETE).data(Tags.SYNC_SERVER_ID, serverId).end();
                    continue;
                } else {
                    s.start(Tags.SYNC_CHANGE).data(Tags.SYNC_SERVER_ID, serverId);
                }
                // Add and Change both carry the event's fields. The two ends close ApplicationData
                // and then the Add or Change.
                s.start(Tags.SYNC_APPLICATION_DATA);
                sendEvent(s, cv);
                s.end().end();
            }
        }
        // Closes Commands only if an event opened it.
        if (!mEvents.isEmpty()) {
            s.end();
        }
    }

    /** The fields of one event, in the order and form of this protocol version. */
    private void sendEvent(Serializer s, ContentValues cv) throws IOException {
        final boolean allDay = CalendarUtilities.getIntegerValueAsBoolean(cv, Events.ALL_DAY);
        final String timeZone = cv.getAsString(Events.EVENT_TIMEZONE);
        final long start = cv.getAsLong(Events.DTSTART);
        final Long end = cv.getAsLong(Events.DTEND);
        // An event without its own time zone uses the calendar's time zone string, which
        // EasSyncCalendar passes in as the device default's id.
        setTimeZoneTag(s, allDay, timeZone != null ? timeZone : mCalendarTimeZoneString);
        setCalendarAllDay(s, allDay);
        // A missing end time is sent as equal to the start: a start of 1000 with no end gives 1000
        // for both.
        setCalendarStartEndTime(s, start, end != null ? end : start, allDay);
        setDtstampTag(s);
        setTitle(s, cv);
        setLocation(s, cv.getAsString(Events.EVENT_LOCATION));
        setCalendarDescription(s, cv, "1");
        setOrganizerEmailTag(s, cv, false);
        // Busy status is written only when the event has an availability value.
        if (cv.getAsInteger(Events.AVAILABILITY) != null) {
            setBusyStatus(s, cv);
        }
        // The event's uid2445 column is sent as its UID.
        setUID(s, cv.getAsString("uid2445"));
    }

    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(EasCalendarProtocolHandlerBase handler);
    }
}
