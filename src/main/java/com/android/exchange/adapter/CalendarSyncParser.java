/*
 * Turns a calendar collection's Sync answer into provider operations queued in one BasicOperations
 * batch. commandsParser reads each Add, Change or Delete. eventValues and attendeeValues turn an
 * ApplicationData into an event row and attendee rows, keeping the attendees in mAttendees.
 * responsesParser records the server ids of events added here. During parsing, only the
 * constructor's calendar lookup or insert, the attendee lookups and wipe() touch the provider;
 * commit() applies the whole batch, marking sent events last, and only then stores the new sync
 * key. mAttendees is shared state, so commandsParser must use an event's attendees before the next
 * ApplicationData refills them.
 */
package com.android.exchange.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.androidcommon.provider.CalendarContract.Attendees;
import com.elrero.androidcommon.provider.CalendarContract.Calendars;
import com.elrero.androidcommon.provider.CalendarContract.Events;
import com.elrero.androidcommon.utils.CalendarUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import dagger.Component;

/**
 * Reads a calendar collection's Sync answer into the app's calendar provider: the server's new,
 * changed and deleted events, the server ids of the events added here, and then marks the events
 * sent as synced.
 */
public class CalendarSyncParser extends AbstractSyncParser {
    /**
     * Account type passed with every sync-adapter uri here and matched when the mailbox's calendar
     * is looked up.
     */
    public static final String ACCOUNT_TYPE = "com.mi.exchange";
    /**
     * Selects one event by server id within this calendar; the args must come in that order,
     * {serverId, calendarId}, as commandsParser builds them.
     */
    private static final String SERVER_ID_SELECTION =
            Events._SYNC_ID + "=? AND " + Events.CALENDAR_ID + "=?";

    /**
     * Provider row id of this mailbox's calendar, resolved once in the constructor; every event
     * inserted, changed or wiped here is tied to it.
     */
    private final long mCalendarId;
    /**
     * Local ids of the events the caller sent in this sync; commit hands them to markSent, which
     * empties this same list.
     */
    private final List<Long> mUploadedEvents;
    private final Uri mEventsUri;
    private final Uri mAttendeesUri;
    /**
     * Holds every operation of this sync until commit; the indices newAdd returns stay valid
     * because nothing clears the list before execute.
     */
    private final BasicOperations mOps;
    /** The attendees of the event read last, the organizer first. */
    private final List<ContentValues> mAttendees = new ArrayList<>();

    public CalendarSyncParser(Context context, ContentResolver resolver, InputStream in,
            Mailbox mailbox, Account account, List<Long> uploadedEvents) throws IOException {
        super(context, resolver, in, mailbox, account);
        // Runs a provider query, and may insert a calendar, before any parsing, since every
        // command needs the calendar id.
        mCalendarId = getCalendarId(context, account, mailbox);
        mUploadedEvents = uploadedEvents;
        mEventsUri = eventsUri(account);
        mAttendeesUri = CalendarUtilities.asSyncAdapter(Attendees.CONTENT_URI,
                account.mEmailAddress, ACCOUNT_TYPE);
        mOps = new BasicOperations(context, CalendarContract.AUTHORITY, mEventsUri);
    }

    @Override
    protected void inject() {
        DaggerCalendarSyncParser_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    /** The account's events, written as its sync adapter (no dirty marks, real deletes). */
    public static Uri eventsUri(Account account) {
        return CalendarUtilities.asSyncAdapter(Events.CONTENT_URI, account.mEmailAddress,
                ACCOUNT_TYPE);
    }

    /** The provider's calendar of the mailbox, created on first use. */
    public static long getCalendarId(Context context, Account account, Mailbox mailbox) {
        final ContentResolver resolver = context.getContentResolver();
        final String[] args = {account.mEmailAddress, ACCOUNT_TYPE, mailbox.mServerId};
        // Matches on account name, account type and the folder's server id, so each calendar
        // mailbox of an account gets its own provider calendar.
        try (Cursor c = resolver.query(Calendars.CONTENT_URI, new String[] {Calendars._ID},
                Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=? AND "
                        + Calendars._SYNC_ID + "=?", args, null)) {
            // With several matches the first row wins; with none, a new calendar is inserted
            // below.
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        final ContentValues cv = new ContentValues();
        cv.put(Calendars._SYNC_ID, mailbox.mServerId);
        cv.put(Calendars.CALENDAR_DISPLAY_NAME, mailbox.mDisplayName);
        cv.put(Calendars.CALENDAR_COLOR, account.mColor);
        cv.put(Calendars.OWNER_ACCOUNT, account.mEmailAddress);
        // The device's default time zone at creation time becomes the calendar's zone.
        cv.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        cv.put(Calendars.CALENDAR_ACCESS_LEVEL, 700);
        cv.put(Calendars.SYNC_EVENTS, 1);
        // Inserted through the sync-adapter uri; parseId reads the new row id from the uri that
        // insert returns.
        return ContentUris.parseId(resolver.insert(CalendarUtilities.asSyncAdapter(
                Calendars.CONTENT_URI, account.mEmailAddress, ACCOUNT_TYPE), cv));
    }

    @Override
    public void commandsParser() throws IOException {
        // Each child of Commands is one Add, Change or Delete; its tag is kept in command so the
        // inner loop stops at that element's end.
        while (nextTag(Tags.SYNC_COMMANDS) != END) {
            final int command = tag;
            String serverId = null;
            ContentValues cv = null;
            while (nextTag(command) != END) {
                if (tag == Tags.SYNC_SERVER_ID) {
                    serverId = getValue();
                } else if (tag == Tags.SYNC_APPLICATION_DATA) {
                    // eventValues also refills mAttendees, which the Add and Change branches below
                    // read right after.
                    cv = eventValues();
                } else {
                    skipTag();
                }
            }
            // Built before the branch checks because Change and Delete both select by it; an Add
            // does not use it.
            final String[] args = {serverId, String.valueOf(mCalendarId)};
            // An Add or Change without ApplicationData leaves cv null and queues nothing; a Delete
            // needs only the server id.
            if (command == Tags.SYNC_ADD && cv != null) {
                cv.put(Events._SYNC_ID, serverId);
                cv.put(Events.CALENDAR_ID, mCalendarId);
                // The index lets each attendee insert take the new event's id by back reference
                // when the batch is applied; for example, with the event at index 4, each attendee
                // row gets the id produced by operation 4.
                final int event = mOps.newAdd(
                        ContentProviderOperation.newInsert(mEventsUri).withValues(cv).build());
                for (ContentValues attendee : mAttendees) {
                    mOps.add(ContentProviderOperation.newInsert(mAttendeesUri).withValues(attendee)
                            .withValueBackReference(Attendees.EVENT_ID, event).build());
                }
            } else if (command == Tags.SYNC_CHANGE && cv != null) {
                // Only the columns present in cv are overwritten, so fields the server left out
                // keep their stored values, except the zone, which eventValues always sets.
                mOps.add(ContentProviderOperation.newUpdate(mEventsUri)
                        .withSelection(SERVER_ID_SELECTION, args).withValues(cv).build());
                // Queries the provider at parse time, so attendees are replaced only for an event
                // already stored before this batch.
                replaceAttendees(args);
            } else if (command == Tags.SYNC_DELETE) {
                // Deletes through the sync-adapter uri, so the event row is removed rather than
                // marked.
                mOps.add(ContentProviderOperation.newDelete(mEventsUri)
                        .withSelection(SERVER_ID_SELECTION, args).build());
            }
        }
    }

    /** The fields of one event's ApplicationData, as provider columns; its attendees in mAttendees. */
    private ContentValues eventValues() throws IOException {
        final ContentValues cv = new ContentValues();
        // Every event read here gets a UTC zone whatever the server sent; start and end below are
        // stored as epoch millis.
        cv.put(Events.EVENT_TIMEZONE, "UTC");
        // Cleared for each event, so mAttendees holds only the attendees of this ApplicationData.
        mAttendees.clear();
        String organizerName = null;
        // Holds a provider status already mapped by attendeeStatus, or null when the server sent
        // no ResponseType.
        Integer response = null;
        while (nextTag(Tags.SYNC_APPLICATION_DATA) != END) {
            switch (tag) {
                case Tags.CALENDAR_SUBJECT: cv.put(Events.TITLE, getValue()); break;
                case Tags.CALENDAR_LOCATION: cv.put(Events.EVENT_LOCATION, getValue()); break;
                case Tags.CALENDAR_BODY: cv.put(Events.DESCRIPTION, getValue()); break;
                case Tags.CALENDAR_ORGANIZER_EMAIL: cv.put(Events.ORGANIZER, getValue()); break;
                case Tags.CALENDAR_ORGANIZER_NAME: organizerName = getValue(); break;
                case Tags.CALENDAR_RESPONSE_TYPE: response = attendeeStatus(getValueInt()); break;
                case Tags.CALENDAR_ATTENDEES:
                    // Each child of Attendees becomes one attendee row, kept in the order the
                    // server sent them.
                    while (nextTag(Tags.CALENDAR_ATTENDEES) != END) {
                        mAttendees.add(attendeeValues());
                    }
                    break;
                case Tags.CALENDAR_UID: cv.put("uid2445", getValue()); break;
                case Tags.CALENDAR_ALL_DAY_EVENT: cv.put(Events.ALL_DAY, getValueInt()); break;
                case Tags.CALENDAR_START_TIME:
                    cv.put(Events.DTSTART, Utility.parseDateTimeToMillisSafe(getValue()));
                    break;
                case Tags.CALENDAR_END_TIME:
                    cv.put(Events.DTEND, Utility.parseDateTimeToMillisSafe(getValue()));
                    break;
                case Tags.CALENDAR_BUSY_STATUS:
                    cv.put(Events.AVAILABILITY, availability(getValueInt()));
                    break;
                // From the AirSyncBase Location only the DisplayName is kept; it shares the column
                // with the plain Location, so whichever of the two comes later wins.
                case Tags.BASE_LOCATION:
                    while (nextTag(Tags.BASE_LOCATION) != END) {
                        if (tag == Tags.BASE_DISPLAY_NAME) {
                            cv.put(Events.EVENT_LOCATION, getValue());
                        } else {
                            skipTag();
                        }
                    }
                    break;
                // From the AirSyncBase Body only Data is kept, as the description; like the plain
                // Body, a later value overwrites an earlier one.
                case Tags.BASE_BODY:
                    while (nextTag(Tags.BASE_BODY) != END) {
                        if (tag == Tags.BASE_DATA) {
                            cv.put(Events.DESCRIPTION, getValue());
                        } else {
                            skipTag();
                        }
                    }
                    break;
                default:
                    skipTag();
            }
        }
        // Runs once the whole ApplicationData has been read, because the organizer, ResponseType
        // and attendees may arrive in any order.
        addOwnRows(cv, organizerName, response);
        return cv;
    }

    /** One Attendee: email, name, type and (to the organizer) status. */
    private ContentValues attendeeValues() throws IOException {
        final ContentValues attendee = new ContentValues();
        // Every attendee starts as a plain attendee with no status, so one without an
        // AttendeeStatus keeps NONE.
        attendee.put(Attendees.ATTENDEE_RELATIONSHIP, Attendees.RELATIONSHIP_ATTENDEE);
        attendee.put(Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_STATUS_NONE);
        while (nextTag(Tags.CALENDAR_ATTENDEE) != END) {
            switch (tag) {
                case Tags.CALENDAR_ATTENDEE_EMAIL: attendee.put(Attendees.ATTENDEE_EMAIL, getValue()); break;
                case Tags.CALENDAR_ATTENDEE_NAME: attendee.put(Attendees.ATTENDEE_NAME, getValue()); break;
                // The EAS attendee type integer is stored unmapped.
                case Tags.CALENDAR_ATTENDEE_TYPE: attendee.put(Attendees.ATTENDEE_TYPE, getValueInt()); break;
                case Tags.CALENDAR_ATTENDEE_STATUS:
                    attendee.put(Attendees.ATTENDEE_STATUS, attendeeStatus(getValueInt()));
                    break;
                default:
                    skipTag();
            }
        }
        return attendee;
    }

    /**
     * The organizer's row first; the account's own answer (ResponseType) on its row, which an
     * invitation lists or gets, and as the event's own status.
     */
    private void addOwnRows(ContentValues cv, String organizerName, Integer response) {
        // Without an organizer email, no rows are added and mAttendees stays as parsed.
        final String organizer = cv.getAsString(Events.ORGANIZER);
        // Also stops when no attendees were listed and either no ResponseType came or the account
        // itself organizes, so the account's own appointment without attendees gets no attendee
        // rows.
        if (organizer == null || (mAttendees.isEmpty() && (response == null
                || organizer.equalsIgnoreCase(mAccount.mEmailAddress)))) {
            return;
        }
        final ContentValues row = new ContentValues();
        row.put(Attendees.ATTENDEE_EMAIL, organizer);
        row.put(Attendees.ATTENDEE_NAME, organizerName);
        row.put(Attendees.ATTENDEE_RELATIONSHIP, Attendees.RELATIONSHIP_ORGANIZER);
        row.put(Attendees.ATTENDEE_TYPE, Attendees.TYPE_REQUIRED);
        row.put(Attendees.ATTENDEE_STATUS, Attendees.ATTENDEE_STATUS_ACCEPTED);
        // Index 0 puts the organizer first; the subList below relies on this to skip it.
        mAttendees.add(0, row);
        // The account's own answer is recorded only for a meeting organized by someone else that
        // carries a ResponseType.
        if (response == null || organizer.equalsIgnoreCase(mAccount.mEmailAddress)) {
            return;
        }
        // Example: an invitation from another organizer with ResponseType 3 and no Attendees list
        // sets SELF_ATTENDEE_STATUS to accepted. mAttendees ends as the organizer row plus a new
        // row for the account, also accepted.
        cv.put(Events.SELF_ATTENDEE_STATUS, response);
        ContentValues own = null;
        // Emails compare case-insensitively; if the account is listed more than once, the last
        // matching row is the one updated.
        for (ContentValues attendee : mAttendees.subList(1, mAttendees.size())) {
            if (mAccount.mEmailAddress.equalsIgnoreCase(attendee.getAsString(Attendees.ATTENDEE_EMAIL))) {
                own = attendee;
            }
        }
        // When the server did not list the account, a row for it is appended so its answer has a
        // place.
        if (own == null) {
            own = new ContentValues();
            own.put(Attendees.ATTENDEE_EMAIL, mAccount.mEmailAddress);
            own.put(Attendees.ATTENDEE_RELATIONSHIP, Attendees.RELATIONSHIP_ATTENDEE);
            mAttendees.add(own);
        }
        // Overwrites whatever AttendeeStatus the server gave the account's row.
        own.put(Attendees.ATTENDEE_STATUS, response);
    }

    /** A changed event's attendees: the stored ones give way to the server's. */
    private void replaceAttendees(String[] eventArgs) {
        // Looks the event up in the provider, not in the pending batch; when it is not found,
        // nothing is queued.
        try (Cursor c = mContentResolver.query(mEventsUri, new String[] {Events._ID},
                SERVER_ID_SELECTION, eventArgs, null)) {
            if (c == null || !c.moveToFirst()) {
                return;
            }
            final long eventId = c.getLong(0);
            // All stored attendees of the event are deleted before the new list is inserted, so
            // none is left stale; both follow the event update in the same batch and apply in this
            // order.
            mOps.add(ContentProviderOperation.newDelete(mAttendeesUri)
                    .withSelection(Attendees.EVENT_ID + "=?", new String[] {String.valueOf(eventId)})
                    .build());
            for (ContentValues attendee : mAttendees) {
                mOps.add(ContentProviderOperation.newInsert(mAttendeesUri).withValues(attendee)
                        .withValue(Attendees.EVENT_ID, eventId).build());
            }
        }
    }

    /** EAS AttendeeStatus or ResponseType (2 tentative, 3 accepted, 4 declined, 5 not answered). */
    private static int attendeeStatus(int easStatus) {
        // Example: 3 maps to accepted and 5 to invited; 0, 1 or any other value gives NONE.
        return easStatus == 2 ? Attendees.ATTENDEE_STATUS_TENTATIVE
                : easStatus == 3 ? Attendees.ATTENDEE_STATUS_ACCEPTED
                : easStatus == 4 ? Attendees.ATTENDEE_STATUS_DECLINED
                : easStatus == 5 ? Attendees.ATTENDEE_STATUS_INVITED
                : Attendees.ATTENDEE_STATUS_NONE;
    }

    /** EAS busy status (0 free, 1 tentative, 2 busy, 3 out of office) as availability. */
    private static int availability(int busyStatus) {
        // Only 0 and 1 are told apart; 2, 3 and any other value all map to busy.
        return busyStatus == 0 ? Events.AVAILABILITY_FREE
                : busyStatus == 1 ? Events.AVAILABILITY_TENTATIVE : Events.AVAILABILITY_BUSY;
    }

    /** The server ids of the events this client added, by their client ids. */
    @Override
    public void responsesParser() throws IOException {
        // Each pair updates the event whose SYNC_DATA2 column holds the client id, storing the
        // server's id as its _SYNC_ID.
        for (Map.Entry<String, String> added : readAddResponses().entrySet()) {
            final ContentValues cv = new ContentValues();
            cv.put(Events._SYNC_ID, added.getValue());
            mOps.add(ContentProviderOperation.newUpdate(mEventsUri)
                    .withSelection(Events.SYNC_DATA2 + "=?", new String[] {added.getKey()})
                    .withValues(cv).build());
        }
    }

    /**
     * Applies the server's changes, then drops the deleted events sent and clears the others, and
     * keeps the folder's new sync key.
     */
    @Override
    public void commit() throws RemoteException, OperationApplicationException {
        // Queued after all parsed operations, so the delete-or-clean of sent events runs last in
        // the batch; this call also empties mUploadedEvents.
        mOps.markSent(mEventsUri, mUploadedEvents);
        // If execute throws, the sync key below is not written, so the next sync repeats with the
        // old key.
        mOps.execute();
        final ContentValues cv = new ContentValues();
        // This may be "0" after an invalid-key status, which makes the collection start over.
        cv.put(Mailbox.SYNC_KEY, mMailbox.mSyncKey);
        mContentResolver.update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mMailbox.mId), cv,
                null, null);
    }

    @Override
    protected void wipe() {
        // Runs at once, outside mOps, and deletes every event of this calendar; onSyncStatus calls
        // it during parse when the sync key is invalid.
        mContentResolver.delete(mEventsUri, Events.CALENDAR_ID + "=?",
                new String[] {String.valueOf(mCalendarId)});
    }

    /**
     * Dagger component for this subclass; inject() is overridden to build it, so fields are
     * injected through this component.
     */
    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(CalendarSyncParser syncParser);
    }
}
