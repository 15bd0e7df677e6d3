package com.elrero.calendarcommon;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.android.emailcommon.provider.CalendarAttachment;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.ews.repository.model.EwsEvent;
import com.elrero.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import microsoft.exchange.webservices.data.core.enumeration.property.time.DayOfTheWeek;
import microsoft.exchange.webservices.data.core.enumeration.property.time.DayOfTheWeekIndex;
import microsoft.exchange.webservices.data.core.enumeration.property.time.Month;

/**
 * Common helpers for calendar sync.
 */
public class CalendarSyncParserCommon {
    private static final Logger logger = Logger.create(CalendarSyncParserCommon.class);

    /**
     * Shared UTC zone instance; TimeZone.getTimeZone returns GMT for unknown ids, but "UTC" is
     * always recognised.
     */
    public static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("UTC");

    public static final String[] ID_PROJECTION = new String[]{CalendarContract
                                                                      .Events._ID};

    /**
     * Column 0 is _ID and column 1 is DIRTY; cursors read with this projection depend on that
     * order.
     */
    public static final String[] ID_AND_DIRTY_PROJECTION_ = new String[]{CalendarContract
                                                                                 .Events
                                                                                 ._ID, CalendarContract.Events.DIRTY};

    /**
     * Return values of multiple queries we are very likely to undertake
     */
    public static final String[] EXTENDED_PROPERTY_PROJECTION = new String[]{
            CalendarContract.ExtendedProperties._ID};

    /**
     * Index of _ID within EXTENDED_PROPERTY_PROJECTION, which has only that one column.
     */
    public static final int EXTENDED_PROPERTY_ID = 0;

    /**
     * The Java literal "\\" is a single backslash character, so tokens are split on one backslash.
     */
    public static final String CATEGORY_TOKENIZER_DELIMITER = "\\";
    public static final String ATTENDEE_TOKENIZER_DELIMITER = "\\";

    /**
     * Row id targeted by separator deletes. Separators stay in the full batch on the first
     * attempt, so there they run as a delete of this id. In chunked mode they are skipped.
     */
    public static final long SEPARATOR_ID = Long.MAX_VALUE;

    /**
     * Selection by _sync_data in the Events table
     */
    public static final String CLIENT_ID_SELECTION = CalendarContract.EventsColumns.SYNC_DATA2 + "=?";

    /**
     * Selection by _sync_id and calendar id in the Events table
     */
    public static final String SERVER_ID_AND_CALENDAR_ID =
            "( " + CalendarContract.Events
                    ._SYNC_ID + "=? AND " +
            CalendarContract.Events.ORIGINAL_SYNC_ID + " ISNULL" +
            " AND " + CalendarContract.EventsColumns.CALENDAR_ID + "=?) OR (" +
            CalendarContract.Events
                    .ORIGINAL_SYNC_ID + " =? AND " + CalendarContract.Events.DIRTY + "=1)";

    /**
     * Two arguments, in order: the event id as a string, then the property name.
     */
    public static final String EVENT_ID_AND_NAME = CalendarContract.ExtendedProperties.EVENT_ID + "=? AND " +
            CalendarContract.ExtendedProperties.NAME + "=?";

    /**
     * One argument, the event id; the organizer relationship constant is written into the SQL, not
     * bound.
     */
    public static final String ATTENDEES_EXCEPT_ORGANIZER = CalendarContract.Attendees.EVENT_ID + "=? AND " +
            CalendarContract.Attendees.ATTENDEE_RELATIONSHIP + "!=" +
            CalendarContract.Attendees.RELATIONSHIP_ORGANIZER;

    // Extended property names
    public static final String EXTENDED_PROPERTY_UPSYNC_PROHIBITED = "upsyncProhibited";
    public static final String EXTENDED_PROPERTY_USER_ATTENDEE_STATUS = "userAttendeeStatus";
    public static final String EXTENDED_PROPERTY_ATTENDEES = "attendees";
    public static final String EXTENDED_PROPERTY_ATTENDEES_REDACTED = "attendeesRedacted";
    public static final String EXTENDED_PROPERTY_CATEGORIES = "categories";
    public static final String EXTENDED_PROPERTY_DTSTAMP = "dtstamp";

    public static final String EXTENDED_PROPERTY_MEETING_STATUS = "meeting_status";

    /**
     * Saved time zone lives in SYNC_DATA1, while CLIENT_ID_SELECTION matches on SYNC_DATA2; the
     * two must stay distinct columns.
     */
    public static final String EVENT_SAVED_TIMEZONE_COLUMN = CalendarContract.Events.SYNC_DATA1;

    public static final Operation PLACEHOLDER_OPERATION =
            new Operation(ContentProviderOperation.newInsert(Uri.EMPTY).withYieldAllowed(true));

    /**
     * Only column names are logged, never their values, so event contents stay out of verbose
     * logs.
     */
    private static void logEventColumns(final ContentValues cv, final String why) {
        StringBuilder s =
                new StringBuilder("Event invalid, ");
        s.append(why);
        s.append(", skipping: Columns = ");
        for (Map.Entry<String, Object> entry : cv.valueSet()) {
            s.append(entry.getKey());
            s.append('/');
        }
        logger.v(s.toString());
    }

    /**
     * Adds a separator operation marking a boundary at which a too large batch may be split
     */
    public static void addSeparatorOperation(ArrayList<Operation> ops, Uri uri) {
        // Marked as a separator so safeExecute can cut the batch here when the whole batch is too
        // large.
        Operation op = new Operation(ContentProviderOperation.newDelete(ContentUris.withAppendedId(uri,
                SEPARATOR_ID)).withYieldAllowed(true));
        op.setSeparator(true);
        ops.add(op);
    }

    /**
     * Adds the organizer as an attendee; a negative event id means the attendee belongs to the
     * event currently being created
     *
     * @return the attendee values, or null if neither name nor email is known
     */
    public static ContentValues addOrganizerToAttendees(CalendarOperations ops, long eventId, String organizerName,
            String organizerEmail) {
        // Either name or email alone is enough to build the attendee.
        if (organizerName == null && organizerEmail == null) {
            return null;
        }
        ContentValues attendeeCv = new ContentValues();
        if (organizerName != null) {
            attendeeCv.put("attendeeName", organizerName);
        }
        if (organizerEmail != null) {
            attendeeCv.put("attendeeEmail", organizerEmail);
        }
        attendeeCv.put("attendeeRelationship", 2);
        attendeeCv.put("attendeeType", 1);
        attendeeCv.put("attendeeStatus", 1);
        // A negative id adds the attendee to the event last added via newEvent. A non-negative id
        // is used directly as the event row id.
        if (eventId < 0) {
            ops.newAttendee(attendeeCv);
        } else {
            ops.updatedAttendee(attendeeCv, eventId);
        }
        return attendeeCv;
    }

    /**
     * Operation list that also remembers where the last event insert sits, so follow-up operations
     * can point at it before it has a row id.
     */
    public static class CalendarOperations extends ArrayList<Operation> {
        private static final long serialVersionUID = 1L;
        /**
         * Counts every add and is never decremented, so after safeRemove it exceeds size().
         * Offsets returned by newEvent and newDelete are taken from this counter.
         */
        public int mCount = 0;
        private final ContentResolver mContentResolver;
        private final Uri mAsSyncAdapterReminders;
        private final Uri mAsSyncAdapterAttendees;
        private final Uri mAsSyncAdapterEvents;
        private int mEventStart = 0;
        private final Uri mAsSyncAdapterExtendedProperties;

        /**
         * Argument order is attendees, events, reminders, extended properties, which differs from
         * the field declaration order and is easy to swap.
         */
        public CalendarOperations(ContentResolver cr, Uri asa, Uri ase, Uri asr, Uri aep) {
            mContentResolver = cr;
            mAsSyncAdapterAttendees = asa;
            mAsSyncAdapterEvents = ase;
            mAsSyncAdapterReminders = asr;
            mAsSyncAdapterExtendedProperties = aep;
        }

        @Override
        public boolean add(Operation op) {
            super.add(op);
            mCount++;
            return true;
        }

        /**
         * Returns the index in the array of operations for the operation that will create the Event.
         *
         * @param op ContentProviderOperation that will create the Event
         * @return the offset of the creating operation in the array of operations
         */
        public int newEvent(Operation op) {
            // Recorded before adding so it equals the new op's index. Every later call that omits
            // an index links to this event, so newEvent must come first.
            mEventStart = mCount;
            add(op);
            return mEventStart;
        }

        /**
         * Returns the index in the array of operations for the operation that will delete the Event.
         *
         * @param offset the offset of the Event
         * @param syncId the SyncId of the Event
         * @return the offset of the deleting operation in the array of operations
         */
        public int newDelete(long offset, String syncId) {
            // delete adds two ops; the value returned is the index of the first, the row-id
            // delete.
            int offsetValue = mCount;
            delete(offset, syncId);
            return offsetValue;
        }

        public void safeRemove(int location) {
            // Out-of-range indexes past the end are ignored, but a negative location passes this
            // check and throws.
            if (location < this.size()) {
                this.remove(location);
            }
        }

        /**
         * Adds an operation that will create the Attendee for the last created Event
         *
         * @param cv ContentValues to use for the Attendee
         */
        public void newAttendee(ContentValues cv) {
            newAttendee(cv, mEventStart);
        }

        /**
         * Adds an operation that will create the Attendee; the Event index must be provided
         *
         * @param cv      ContentValues to use for the Attendee
         * @param eventId the index in the ContentProviderOperation array for the Event
         */
        public void newAttendee(ContentValues cv, int eventId) {
            // This is actually a call to insert
            add(new Operation(
                    ContentProviderOperation.newInsert(mAsSyncAdapterAttendees).withValues(cv)
                            .withYieldAllowed(true), CalendarContract.Attendees.EVENT_ID,
                    eventId));
        }

        /**
         * eventOffset is an index into this list, not a row id.
         */
        public void newAttachment(ContentValues cv, int eventOffset) {
            // This is actually a call to insert
            add(new Operation(
                    ContentProviderOperation.newInsert(CalendarAttachment.CONTENT_URI)
                            .withValues(cv).withYieldAllowed(true),
                    CalendarContract.Attendees.EVENT_ID, eventOffset));
        }

        /**
         * Links to the event last added via newEvent.
         */
        public void newAttachment(ContentValues cv) {
            newAttachment(cv, mEventStart);
        }

        public void updateAttachment(ContentValues cv, long attachmentId) {
            updateAttachment(cv, mEventStart, attachmentId);
        }

        /**
         * Update an attachment
         *
         * @param cv           The new attachment values
         * @param eventOffset  The offset for the event with which this attachment is associated
         * @param attachmentId The attachment ID for which attachment should be updated
         */

        public void updateAttachment(ContentValues cv, int eventOffset, long attachmentId) {
            add(
                    new Operation(
                            ContentProviderOperation.newUpdate(
                                    ContentUris.withAppendedId(
                                            CalendarAttachment.CONTENT_URI,
                                            attachmentId)).withValues(cv).withYieldAllowed(true),
                            CalendarContract.Attendees.EVENT_ID, eventOffset));
        }

        /**
         * Deletes by the id appended to CALENDAR_EVENT_ID_URI with no back-reference, so the value
         * must already be a stored event's id.
         */
        public void deleteAttachments(long eventOffset) {
            add(new Operation(ContentProviderOperation
                    .newDelete(ContentUris.withAppendedId(
                            CalendarAttachment.CALENDAR_EVENT_ID_URI, eventOffset))
                    .withYieldAllowed(true)));
        }

        /**
         * Add an insert operation to the list for an Attendee of an existing Event; the caller must
         * supply the complete set of values for the Attendee
         *
         * @param cv      ContentValues to use for the Attendee
         * @param eventId the id of the Event
         */
        public void updatedAttendee(ContentValues cv, long eventId) {
            // Writes the row id into the caller's ContentValues, so the caller's object is
            // changed.
            cv.put(CalendarContract.Attendees.EVENT_ID, eventId);
            add(new Operation(
                    ContentProviderOperation.newInsert(mAsSyncAdapterAttendees).withValues(cv)
                            .withYieldAllowed(true)));
        }

        /**
         * Add a ContentProviderOperation to the list that will create a new Event exception.
         *
         * @param cv ContentValues for the exception event
         */
        public void newException(ContentValues cv) {
            add(new Operation(
                    ContentProviderOperation.newInsert(mAsSyncAdapterEvents).withValues(cv)
                            .withYieldAllowed(true)));
        }

        /**
         * Adds an operation that will create the ExtendedProperty for the last created Event.
         *
         * @param name  ExtendedProperty name
         * @param value ExtendedProperty value
         */
        public void newExtendedProperty(String name, String value) {
            add(new Operation(
                    ContentProviderOperation.newInsert(mAsSyncAdapterExtendedProperties)
                            .withValue(
                            CalendarContract.ExtendedProperties
                                    .NAME, name)
                            .withValue(CalendarContract.ExtendedProperties.VALUE, value)
                            .withYieldAllowed(true),
                    CalendarContract.ExtendedProperties.EVENT_ID, mEventStart));
        }

        public void updatedExtendedProperty(String name, String value, long eventId) {
            // Runs immediately against the provider, so a property added earlier in this unapplied
            // batch is not found.
            Cursor c = mContentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION,
                    EVENT_ID_AND_NAME,
                    new String[]{Long.toString(eventId), name},
                    null); // Just use the default sort here

            long id = -1;
            if (c != null) {
                try {
                    // Only the first match is used if several rows share the name.
                    if (c.moveToFirst()) {
                        // We have an ExtendedProperty with this name
                        id = c.getLong(EXTENDED_PROPERTY_ID);
                    }
                } finally {
                  c.close();
                }
            }

            if (id >= 0) {
                add(new Operation(ContentProviderOperation
                        .newUpdate(ContentUris.withAppendedId(mAsSyncAdapterExtendedProperties, id))
                        .withValue(CalendarContract.ExtendedProperties.VALUE, value)
                        .withYieldAllowed(true)));
            } else {
                // create ExtendedProperty
                newExtendedProperty(name, value);
            }
        }

        /**
         * Adds an operation to create a new Reminder
         *
         * @param minutes the "minutes" value for the Reminder
         * @param index   the index of the Event in the array of ContentProviderOperations
         */
        public void newReminder(int minutes, int index) {
            // Method is always METHOD_ALERT; only the minutes vary.
            add(new Operation(
                    ContentProviderOperation.newInsert(mAsSyncAdapterReminders)
                            .withValue(CalendarContract.Reminders.MINUTES, minutes)
                            .withValue(CalendarContract.Reminders.METHOD,
                                    CalendarContract.Reminders
                                            .METHOD_ALERT)
                            .withYieldAllowed(true),
                    CalendarContract.Reminders.EVENT_ID, index));
        }

        /**
         * Convenience method to create a new reminder operation for the last created event
         *
         * @param minutes the "minutes" value for the Reminder
         */
        public void newReminder(int minutes) {
            newReminder(minutes, mEventStart);
        }

        /**
         * Adds an operation to delete an existing Event
         *
         * @param offset the Event's id
         * @param syncId the Event's SyncId; as an "original" id, this will cause recurring exceptions
         *               to be deleted as well
         */
        public void delete(long offset, String syncId) {
            // Two ops: the event itself by row id, then every event whose ORIGINAL_SYNC_ID equals
            // syncId, which removes its exceptions.
            deleteLocal(offset);
            add(new Operation(
                    ContentProviderOperation
                            .newDelete(mAsSyncAdapterEvents)
                            .withSelection(
                            CalendarContract.Events.ORIGINAL_SYNC_ID + "=?",
                            new String[]{syncId})
                            .withYieldAllowed(true)));
        }

        public void deleteLocal(long offset) {
            add(new Operation(ContentProviderOperation
                    .newDelete(ContentUris.withAppendedId(mAsSyncAdapterEvents, offset))
                    .withYieldAllowed(true)));
        }

        /**
         * Adds an operation to update an existing Event
         *
         * @param cv the ContentValues that the Event will be updated with
         */
        public void update(ContentValues cv, String selection, String[] selectionArgs) {
            add(new Operation(
                    ContentProviderOperation.newUpdate(mAsSyncAdapterEvents)
                            .withSelection(selection, selectionArgs).withValues(cv)
                            .withYieldAllowed(true)));
        }

        /**
         * Delete all attachments in all exceptions for this event
         * @param syncId The sync ID
         */
        public void deleteAttachmentsInAllExceptions(String syncId) {
            // Queried now, not in the batch: exceptions inserted earlier in the same unapplied
            // batch get no delete op.
            Cursor c = mContentResolver.query(CalendarContract.Events.CONTENT_URI,
                    ID_PROJECTION,
                    CalendarContract.Events.ORIGINAL_SYNC_ID + "=?",
                    new String[]{syncId}, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        do {
                            long originalEventId = c.getLong(0);
                            // Delete attachments of this exception Event
                            deleteAttachments(originalEventId);
                            logger.d("Delete all attachments for exception with Id: "
                                            + originalEventId);
                        } while (c.moveToNext());
                    }
                } finally {
                  c.close();
                }
            }
        }
    }

    /**
     * Bundles one exception's values, response type, attendees and attachments. The lists are
     * stored as passed, not copied.
     */
    public static class RecurrentExceptionHolder {
        private ContentValues mCv;
        private int mResponseType;
        private List<ContentValues> mExceptionAttendees;
        private List<CalendarAttachment> mExceptionAttachments;

        public RecurrentExceptionHolder(
                ContentValues cv, int resType, List<ContentValues> exceptionAttendees,
                List<CalendarAttachment> exceptionAttachments) {
            mCv = cv;
            mResponseType = resType;
            mExceptionAttendees = exceptionAttendees;
            mExceptionAttachments = exceptionAttachments;
        }

        public ContentValues getCv() {
            return mCv;
        }

        public int getResponseType() {
            return mResponseType;
        }

        public List<ContentValues> getExceptionAttendees() {
            return mExceptionAttendees;
        }

        public List<CalendarAttachment> getExceptionAttachments() {
            return mExceptionAttachments;
        }
    }

    /**
     * Order of checks matters: DTSTART is required for all events. Non-exceptions need SYNC_DATA2
     * plus DTEND or DURATION. Exceptions need DTEND.
     */
    public static boolean isValidEventValues(ContentValues cv) {
        // An entry for DTEND is required for exceptions, but optional for simple events (if DURATION
        // is present)
        // Determine whether this is a recurring exception
        boolean isRecurringException = cv.containsKey(CalendarContract.Events.ORIGINAL_INSTANCE_TIME);
        // If DTSTART is missing, we're going to skip this event
        if (!cv.containsKey(CalendarContract.Events.DTSTART)) {
            logEventColumns(cv, "DTSTART missing");
            return false;
        }
        // Non-exception events must carry _sync_data
        else if (!isRecurringException && !cv.containsKey(CalendarContract.EventsColumns.SYNC_DATA2)) {
            logEventColumns(cv, "_SYNC_DATA missing");
            return false;
        } else if (!isRecurringException && !cv.containsKey(CalendarContract.Events.DTEND)
                && !cv.containsKey(
                CalendarContract.Events.DURATION)) {
            logEventColumns(cv, "DTEND/DURATION missing");
            return false;
        } else if (isRecurringException &&
                !cv.containsKey(CalendarContract.Events.DTEND)) {
            // For exceptions, DTEND is required
            logEventColumns(cv, "Exception missing DTEND");
            return false;
        }

        // Ignore badly formatted rrules: a recurring event needs a duration
        if (cv.containsKey(CalendarContract.Events.RRULE)) {
            // A recurring event is judged on its DURATION. With RRULE present and DURATION absent
            // it is rejected without logging.
            String rrule = cv.getAsString(CalendarContract.Events.DURATION);
            if (rrule == null) {
                return false;
            }
            // Then, ensure that if the event is all-day, the duration is an appropriate number of days
            if (cv.containsKey(CalendarContract.Events.ALL_DAY)) {
                Integer ade = cv.getAsInteger(CalendarContract.Events.ALL_DAY);
                // All-day recurring events need a day-based duration: "P1D" passes, "P3600S"
                // fails.
                if (ade != null && ade != 0 && !rrule.endsWith("D")) {
                    return false;
                }
            }
        }
        return true;
    }

    public static Uri asSyncAdapter(
            Uri uri, String account,
            String accountType) {
        // Marks the caller as sync adapter for the given account; all three parameters are added
        // every time.
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", account)
                .appendQueryParameter("account_type", accountType).build();
    }

    private static ContentProviderResult[] execute(ContentResolver mContentResolver, String mAuthority, ArrayList<ContentProviderOperation> ops) throws RemoteException, OperationApplicationException {
        // Don't try to operate on empty operation lists
        if (!ops.isEmpty()) {
            try {
                return mContentResolver.applyBatch(mAuthority, ops);
            } catch (final IllegalArgumentException e) {
                // If a provider has been disabled, an IllegalArgumentException is thrown with the message "Unknown authority"
                logger.e("Error executing operation; provider is disabled.", e);
                // An unknown or disabled authority yields an empty result array instead of an
                // exception.
                return new ContentProviderResult[0];
            }
        } else {
            return new ContentProviderResult[0];
        }
    }

    private static ContentProviderResult[] applyBatch(ContentResolver mContentResolver, String mAuthority, ArrayList<Operation> ops, int start) throws RemoteException, OperationApplicationException {
        // Don't try to operate on empty operation lists
        if (ops.isEmpty()) {
            return new ContentProviderResult[0];
        }
        ArrayList<ContentProviderOperation> cpos = new ArrayList<>();
        for (final Operation op : ops) {
            // start is passed so each chunk's operations are converted relative to that chunk's
            // position in the full list.
            cpos.add(Operation.operationToContentProviderOperation(op, start));
        }
        return execute(mContentResolver, mAuthority, cpos);
    }

    private static void applyAndCopyResults(ContentResolver mContentResolver, String mAuthority, ArrayList<Operation> ops, ContentProviderResult[] results, int start) throws RemoteException {
        // This shouldn't happen, but do nothing if it does
        if (ops.isEmpty()) return;
        try {
            final ContentProviderResult[] partialResults =
                    applyBatch(mContentResolver, mAuthority, ops, start);
            // Results land at the chunk's original positions; a chunk that fails leaves its slots
            // null and later chunks still run.
            System.arraycopy(partialResults, 0, results, start, partialResults.length);
        } catch (OperationApplicationException e) {
            logger.e("Error applying chunk of operations starting at " + start, e);
        }
    }

    /**
     * Tries the whole batch first and splits at separators only on TransactionTooLargeException.
     * RemoteException reaches the caller. If the single batch fails with
     * OperationApplicationException, null is returned.
     */
    public static ContentProviderResult[] safeExecute(
            ContentResolver mContentResolver, String mAuthority,
            ArrayList<Operation> ops) throws RemoteException {
        ContentProviderResult[] results = null;
        int start = 0;

        try {
            // Try to execute the ContentProviderOperation array; this should succeed under almost
            // all conditions
            results = applyBatch(mContentResolver, mAuthority, ops, 0);
        } catch (TransactionTooLargeException e) {
            // The batch is too large to be executed successfully; we'll try to execute chunks of
            // the array at a time (on the boundaries we defined in creating the ops)
            // Create an array for results
            results = new ContentProviderResult[ops.size()];
            ArrayList<Operation> partialOps = new ArrayList<Operation>();
            // Execute the chunks marked at the various boundaries.
            for (int i = 0, opsSize = ops.size(); i < opsSize; i++) {
                Operation op = ops.get(i);
                if (op.isSeparator()) {
                    // Execute the ops up to but not including the separator
                    applyAndCopyResults(mContentResolver, mAuthority, partialOps, results, start);
                    // Start a new ArrayList and start the chunk after this one.
                    partialOps.clear();
                    // The next chunk begins after the separator, keeping result indexes aligned
                    // with ops.
                    start = i + 1;
                } else {
                    partialOps.add(op);
                }
            }

            // Clean up anything left in partialOps
            int size = partialOps.size();
            // Runs the ops after the last separator; nothing runs when the list ended with a
            // separator.
            if (size > 0 && (size != 1 || !partialOps.get(0).isSeparator())) {
                applyAndCopyResults(mContentResolver, mAuthority, partialOps, results, start);
            }
        } catch (RemoteException e) {
            // The caller can try again, or cancel the create/update.
            throw e;
        } catch (OperationApplicationException e) {
            // Must be caught explicitly; nothing to do here
        }

        return results;
    }

    public static int encodeVisibility(int easVisibility) {
        // Mapping: 1 gives 3, 2 gives 2, 3 gives 1; any other input gives 0.
        int visibility = 0;
        switch (easVisibility) {
            case 1:
                visibility = 3;
                break;
            case 2:
                visibility = 2;
                break;
            case 3:
                visibility = 1;
                break;
        }
        return visibility;
    }

    public static DayOfTheWeek getDayOfTheWeek(String abbreviation) {
        // Accepts only the two-letter uppercase codes. Other text throws, and a null abbreviation
        // throws NullPointerException from the string switch.
        switch (abbreviation) {
            case "MO":
                return DayOfTheWeek.Monday;
            case "TU":
                return DayOfTheWeek.Tuesday;
            case "WE":
                return DayOfTheWeek.Wednesday;
            case "TH":
                return DayOfTheWeek.Thursday;
            case "FR":
                return DayOfTheWeek.Friday;
            case "SA":
                return DayOfTheWeek.Saturday;
            case "SU":
                return DayOfTheWeek.Sunday;
        }
        throw new RuntimeException("bad day of week: " + abbreviation);
    }

    public static DayOfTheWeekIndex getDayOfTheWeekIndex(int week) {
        switch (week) {
            case 1:
                return DayOfTheWeekIndex.First;
            case 2:
                return DayOfTheWeekIndex.Second;
            case 3:
                return DayOfTheWeekIndex.Third;
            case 4:
                return DayOfTheWeekIndex.Fourth;
            case 5:
                // 5 maps to Last, not a fifth week. Values outside 1 to 5 throw.
                return DayOfTheWeekIndex.Last;
        }
        throw new RuntimeException("bad day of week index: " + week);
    }

    public static Month getMonth(int month) {
        // Months are 1-based, so 1 is January. Values outside 1 to 12 throw.
        switch (month) {
            case 1:
                return Month.January;
            case 2:
                return Month.February;
            case 3:
                return Month.March;
            case 4:
                return Month.April;
            case 5:
                return Month.May;
            case 6:
                return Month.June;
            case 7:
                return Month.July;
            case 8:
                return Month.August;
            case 9:
                return Month.September;
            case 10:
                return Month.October;
            case 11:
                return Month.November;
            case 12:
                return Month.December;
        }
        throw new RuntimeException("bad day of month: " + month);
    }

    public static EwsEvent.LegacyFreeBusyStatus getBusyStatus(final int androidValue) {
        switch (androidValue) {
            case 1:
                return EwsEvent.LegacyFreeBusyStatus.Tentative;
            case 2:
                return EwsEvent.LegacyFreeBusyStatus.Busy;
            case 3:
                return EwsEvent.LegacyFreeBusyStatus.OOF;
            case 4:
                return EwsEvent.LegacyFreeBusyStatus.NoData;
            default:
                // Anything other than 1 to 4, including 0 and negative values, maps to Free.
                return EwsEvent.LegacyFreeBusyStatus.Free;
        }
    }

    public static EwsEvent.BodyType getBodyType(final String sValue) {
        return sValue.equals("0") ? EwsEvent.BodyType.HTML : EwsEvent.BodyType.Text;
    }
}
