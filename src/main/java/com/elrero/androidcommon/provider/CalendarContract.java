/*
 * Names everything the app needs to talk to its calendar provider: one authority, one uri per
 * table built under it, column-name strings and the integer codes stored in some columns. Nested
 * classes group these per table and share column sets through interfaces, so Events carries the
 * sync and event columns next to _ID. EventsEntity turns an event cursor into entities, bundling
 * each event with its attendee, reminder and extended-property rows. This costs three extra
 * queries per event.
 */
package com.elrero.androidcommon.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorEntityIterator;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the app's own calendar provider: its authority, uris and the columns the app uses.
 * Column names follow the platform's calendar contract.
 */
public final class CalendarContract {

    public static final String AUTHORITY = "com.elrero.calendar";
    /**
     * Every table uri below is this uri plus a path, so changing the authority moves all of them
     * together.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private CalendarContract() {
    }

    /**
     * Calendars and Events inherit these sync columns by implementing this interface. Because it
     * is protected, code outside this package reaches the columns only through those two classes.
     */
    protected interface SyncColumns {
        String _SYNC_ID = "_sync_id";
        String DIRTY = "dirty";
        String DELETED = "deleted";
        String ACCOUNT_NAME = "account_name";
        String ACCOUNT_TYPE = "account_type";
    }

    /**
     * Through BaseColumns this class also has _ID and _COUNT.
     */
    public static final class Calendars implements BaseColumns, SyncColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CalendarContract.CONTENT_URI, "calendars");
        public static final String CALENDAR_DISPLAY_NAME = "calendar_displayName";
        public static final String CALENDAR_COLOR = "calendar_color";
        public static final String CALENDAR_ACCESS_LEVEL = "calendar_access_level";
        public static final String CALENDAR_TIME_ZONE = "calendar_timezone";
        public static final String VISIBLE = "visible";
        public static final String SYNC_EVENTS = "sync_events";
        public static final String OWNER_ACCOUNT = "ownerAccount";
        public static final String IS_PRIMARY = "isPrimary";
        public static final String CAN_ORGANIZER_RESPOND = "canOrganizerRespond";
        public static final String CAN_MODIFY_TIME_ZONE = "canModifyTimeZone";
        public static final String ALLOWED_REMINDERS = "allowedReminders";
        public static final String ALLOWED_AVAILABILITY = "allowedAvailability";
        public static final String ALLOWED_ATTENDEE_TYPES = "allowedAttendeeTypes";
        public static final String CAL_SYNC2 = "cal_sync2";
        public static final int CAL_ACCESS_READ = 200;

        private Calendars() {
        }
    }

    /**
     * Event column names, public unlike the sync columns. The int constants here are codes stored
     * in STATUS and AVAILABILITY, not column names.
     */
    public interface EventsColumns {
        String CALENDAR_ID = "calendar_id";
        String TITLE = "title";
        String DESCRIPTION = "description";
        String EVENT_LOCATION = "eventLocation";
        String STATUS = "eventStatus";
        String SELF_ATTENDEE_STATUS = "selfAttendeeStatus";
        String DTSTART = "dtstart";
        String DTEND = "dtend";
        String EVENT_TIMEZONE = "eventTimezone";
        String DURATION = "duration";
        String ALL_DAY = "allDay";
        String ACCESS_LEVEL = "accessLevel";
        String AVAILABILITY = "availability";
        String RRULE = "rrule";
        String ORIGINAL_SYNC_ID = "original_sync_id";
        String ORIGINAL_INSTANCE_TIME = "originalInstanceTime";
        String ORIGINAL_ALL_DAY = "originalAllDay";
        String LAST_DATE = "lastDate";
        String ORGANIZER = "organizer";
        String SYNC_DATA1 = "sync_data1";
        String SYNC_DATA2 = "sync_data2";
        String SYNC_DATA4 = "sync_data4";
        String SYNC_DATA5 = "sync_data5";
        String SYNC_DATA6 = "sync_data6";
        String SYNC_DATA8 = "sync_data8";
        int STATUS_CANCELED = 2;
        int AVAILABILITY_BUSY = 0;
        int AVAILABILITY_FREE = 1;
        int AVAILABILITY_TENTATIVE = 2;
    }

    /**
     * Combines _ID, the sync columns and the event columns, so Events.TITLE and Events.DIRTY both
     * resolve here.
     */
    public static final class Events implements BaseColumns, SyncColumns, EventsColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CalendarContract.CONTENT_URI, "events");
        /** Meeting responses kept by the provider, one row per event uid. */
        public static final Uri RESPONSES_URI = Uri.withAppendedPath(CalendarContract.CONTENT_URI, "responses");

        private Events() {
        }
    }

    /**
     * Defines only uris, plus the _ID inherited from BaseColumns.
     */
    public static final class Instances implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CalendarContract.CONTENT_URI, "instances/when");
        /** Calendars that have instances, as the provider lists them. */
        public static final Uri CONTENT_CALENDAR_URI =
                Uri.withAppendedPath(CalendarContract.CONTENT_URI, "instances/calendars");
        /** Instances by Julian day: append the first and last day. */
        public static final Uri CONTENT_BY_DAY_URI =
                Uri.withAppendedPath(CalendarContract.CONTENT_URI, "instances/whenbyday");
        /** Instances by Julian day that match a search: append both days and the query. */
        public static final Uri CONTENT_SEARCH_BY_DAY_URI =
                Uri.withAppendedPath(CalendarContract.CONTENT_URI, "instances/searchbyday");

        private Instances() {
        }
    }

    /**
     * Status, relationship and type each use their own small code set. The same value means
     * different things per column: 2 is declined, organizer or optional depending on the column.
     */
    public static final class Attendees implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CalendarContract.CONTENT_URI, "attendees");
        public static final String EVENT_ID = "event_id";
        public static final String ATTENDEE_NAME = "attendeeName";
        public static final String ATTENDEE_EMAIL = "attendeeEmail";
        public static final String ATTENDEE_STATUS = "attendeeStatus";
        public static final String ATTENDEE_RELATIONSHIP = "attendeeRelationship";
        public static final String ATTENDEE_TYPE = "attendeeType";
        public static final int ATTENDEE_STATUS_NONE = 0;
        public static final int ATTENDEE_STATUS_ACCEPTED = 1;
        public static final int ATTENDEE_STATUS_DECLINED = 2;
        public static final int ATTENDEE_STATUS_INVITED = 3;
        public static final int ATTENDEE_STATUS_TENTATIVE = 4;
        public static final int RELATIONSHIP_ATTENDEE = 1;
        public static final int RELATIONSHIP_ORGANIZER = 2;
        public static final int TYPE_NONE = 0;
        public static final int TYPE_REQUIRED = 1;
        public static final int TYPE_OPTIONAL = 2;

        private Attendees() {
        }
    }

    public static final class Reminders implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CalendarContract.CONTENT_URI, "reminders");
        public static final String EVENT_ID = "event_id";
        public static final String MINUTES = "minutes";
        public static final String METHOD = "method";
        public static final int METHOD_DEFAULT = 0;
        public static final int METHOD_ALERT = 1;

        private Reminders() {
        }
    }

    /**
     * Stores name and value pairs per event. Rows are tied to their event by EVENT_ID, as attendee
     * and reminder rows are, and EventsEntity looks them up by it.
     */
    public static final class ExtendedProperties implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CalendarContract.CONTENT_URI, "extendedproperties");
        public static final String EVENT_ID = "event_id";
        public static final String NAME = "name";
        public static final String VALUE = "value";

        private ExtendedProperties() {
        }
    }

    /**
     * Events each with their attendees, reminders and extended properties as sub-values.
     */
    public static final class EventsEntity {

        private EventsEntity() {
        }

        /**
         * The given cursor must hold event rows. Their _id column selects the sub-rows, and the
         * resolver runs the sub-queries.
         */
        public static EntityIterator newEntityIterator(Cursor cursor, ContentResolver resolver) {
            return new CursorEntityIterator(cursor) {
                // CursorEntityIterator calls this with the cursor on the current event row and
                // expects it left on the next row. The moveToNext before the return does that.
                @Override
                public Entity getEntityAndIncrementCursor(Cursor c) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, values);
                    Entity entity = new Entity(values);
                    // An event with _id 7 gives the selection argument "7" to all three
                    // sub-queries.
                    String[] eventId = {values.getAsString(BaseColumns._ID)};
                    for (Uri uri : new Uri[] {Attendees.CONTENT_URI, Reminders.CONTENT_URI,
                            ExtendedProperties.CONTENT_URI}) {
                        // The literal "event_id" matches EVENT_ID in all three tables, so one
                        // selection serves each. The try closes each sub-cursor, and a null cursor
                        // adds nothing.
                        try (Cursor sub = resolver.query(uri, null, "event_id=?", eventId, null)) {
                            while (sub != null && sub.moveToNext()) {
                                ContentValues subValues = new ContentValues();
                                DatabaseUtils.cursorRowToContentValues(sub, subValues);
                                // Sub-rows are filed under their table's uri. An event with two
                                // attendees and one reminder gets three sub-values, two of them
                                // under Attendees.CONTENT_URI.
                                entity.addSubValue(uri, subValues);
                            }
                        }
                    }
                    // Without this step, the iterator's next call would see the same event row
                    // again.
                    c.moveToNext();
                    return entity;
                }
            };
        }
    }
}
