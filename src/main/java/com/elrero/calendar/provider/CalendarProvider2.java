/*
 * Content uris are mapped by MATCHER to a match code, and TABLES maps that code to the SQLite
 * table. Instance uris have no table: query answers them from view_instances after expandInstances
 * has filled the Instances table for the asked span. insert, update and delete fill defaults,
 * recompute lastDate, keep the owning event's flags in step through afterChildWrite, and add
 * unknown columns with ensureColumns; each then calls onChanged. onChanged clears the expanded
 * span on event or calendar changes and queues notifications. flushNotifications sends them at
 * once, or, inside applyBatch, after the batch's single transaction has ended.
 */
package com.elrero.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;

import com.android.emailcommon.provider.EmailContent;
import com.elrero.calendar.alerts.AlertReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * The app's own calendar store on the androidcommon CalendarContract: calendars, events, their
 * attendees, reminders, extended properties and attachments, colours, invitation responses, and
 * instances (recurring events expanded) by time, by day and with a search text. Writes that do not
 * come from a sync adapter ("caller_is_syncadapter") mark the event dirty and only flag synced
 * events as deleted, so the sync sends them to the server.
 */
public class CalendarProvider2 extends ContentProvider {
    /**
     * MATCHER registers every path under this authority and onChanged builds notification uris on
     * it; a uri with any other authority matches no code, and match() throws for it.
     */
    public static final String AUTHORITY = "com.elrero.calendar";
    private static final String DB_NAME = "calendar.db";
    /**
     * Limit handed to each recurring event's occurrence listing in expandInstances, so one endless
     * rule cannot fill the table without bound.
     */
    private static final int MAX_INSTANCES_PER_EVENT = 5000;

    /**
     * Calendars columns after _id, in table order. The names not also in EVENT_COLUMNS are the
     * ones view_events joins onto each event and the ones event writes strip.
     */
    private static final String[] CALENDAR_COLUMNS = {"_sync_id", "account_name", "account_type",
            "name", "calendar_displayName", "calendar_color", "calendar_color_index",
            "calendar_access_level", "visible", "sync_events", "calendar_location",
            "calendar_timezone", "ownerAccount", "isPrimary", "canOrganizerRespond",
            "canModifyTimeZone", "canPartiallyUpdate", "maxReminders", "allowedReminders",
            "allowedAvailability", "allowedAttendeeTypes", "cal_sync1", "cal_sync2", "cal_sync3",
            "cal_sync4", "cal_sync5", "cal_sync6", "cal_sync7", "cal_sync8", "cal_sync9",
            "cal_sync10", "dirty", "deleted", "mutators", "permissionLevel", "detailedPermissions",
            "calendar_folder_effective_rights"};
    /**
     * Events columns after _id. Names shared with CALENDAR_COLUMNS (_sync_id, dirty, deleted,
     * mutators) stay the event's own in view_events.
     */
    private static final String[] EVENT_COLUMNS = {"_sync_id", "calendar_id", "title",
            "eventLocation", "description", "eventColor", "eventColor_index", "eventStatus",
            "selfAttendeeStatus", "dtstart", "dtend", "eventTimezone", "eventEndTimezone",
            "duration", "allDay", "accessLevel", "availability", "hasAlarm",
            "hasExtendedProperties", "rrule", "rdate", "exrule", "exdate", "original_id",
            "original_sync_id", "originalInstanceTime", "originalAllDay", "lastDate",
            "hasAttendeeData", "guestsCanModify", "guestsCanInviteOthers", "guestsCanSeeGuests",
            "organizer", "isOrganizer", "uid2445", "dirty", "deleted", "mutators", "lastSynced",
            "sync_data1", "sync_data2", "sync_data3", "sync_data4", "sync_data5", "sync_data6",
            "sync_data7", "sync_data8", "sync_data9", "sync_data10", "customAppPackage",
            "customAppUri"};

    /** Columns compared as numbers by the screens' and the sync's selections. */
    private static final Set<String> INTEGER_COLUMNS = new HashSet<>(Arrays.asList("calendar_id",
            "calendar_color", "calendar_access_level", "visible", "sync_events", "isPrimary",
            "eventColor", "eventStatus", "selfAttendeeStatus", "dtstart", "dtend", "allDay",
            "accessLevel", "availability", "hasAlarm", "hasExtendedProperties", "original_id",
            "originalInstanceTime", "originalAllDay", "lastDate", "hasAttendeeData", "isOrganizer",
            "dirty", "deleted", "event_id", "isDeleted"));

    /**
     * Builds the text that follows _id in a CREATE TABLE: each name with a leading comma, typed
     * INTEGER only if listed in INTEGER_COLUMNS, and untyped otherwise, so SQLite stores those
     * values as written. For {"title", "dtstart"} it gives ",title,dtstart INTEGER".
     */
    private static String columnsSql(String[] columns) {
        StringBuilder sql = new StringBuilder();
        for (String column : columns) {
            sql.append(',').append(column).append(INTEGER_COLUMNS.contains(column) ? " INTEGER" : "");
        }
        return sql.toString();
    }

    /**
     * Each code also indexes TABLES, which has 22 slots for codes up to 21; index 0 stays unused.
     */
    private static final int CALENDARS = 1, CALENDARS_ID = 2, EVENTS = 3, EVENTS_ID = 4,
            INSTANCES = 5, INSTANCES_BY_DAY = 6, INSTANCES_SEARCH = 7, INSTANCES_SEARCH_BY_DAY = 8,
            INSTANCES_CALENDARS = 9, ATTENDEES = 10, ATTENDEES_ID = 11, REMINDERS = 12,
            REMINDERS_ID = 13, EXTENDED_PROPERTIES = 14, EXTENDED_PROPERTIES_ID = 15, COLORS = 16,
            RESPONSES = 17, RESPONSES_UID = 18, ATTACHMENTS = 19, ATTACHMENTS_ID = 20,
            ATTACHMENTS_EVENT = 21;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /** Table written for each kind of uri, by match code. */
    private static final String[] TABLES = new String[22];

    static {
        add("calendars", CALENDARS, "Calendars");
        add("calendars/#", CALENDARS_ID, "Calendars");
        add("events", EVENTS, "Events");
        add("events/#", EVENTS_ID, "Events");
        // A null table marks instance uris: query() computes them, and insert, update and delete
        // reject them.
        add("instances/when/#/#", INSTANCES, null);
        add("instances/whenbyday/#/#", INSTANCES_BY_DAY, null);
        add("instances/search/#/#/*", INSTANCES_SEARCH, null);
        add("instances/searchbyday/#/#/*", INSTANCES_SEARCH_BY_DAY, null);
        // instances/calendars reads and writes the same Calendars table as calendars.
        add("instances/calendars", INSTANCES_CALENDARS, "Calendars");
        add("attendees", ATTENDEES, "Attendees");
        add("attendees/#", ATTENDEES_ID, "Attendees");
        add("reminders", REMINDERS, "Reminders");
        add("reminders/#", REMINDERS_ID, "Reminders");
        add("extendedproperties", EXTENDED_PROPERTIES, "ExtendedProperties");
        add("extendedproperties/#", EXTENDED_PROPERTIES_ID, "ExtendedProperties");
        add("colors", COLORS, "Colors");
        add("responses", RESPONSES, "Responses");
        // The segment after responses/ is a uid; withId matches it against sync_data2, and insert
        // stores it there.
        add("responses/*", RESPONSES_UID, "Responses");
        add("attachment", ATTACHMENTS, "CalendarAttachment");
        add("attachment/#", ATTACHMENTS_ID, "CalendarAttachment");
        // Selects the attachments of one event by its id; insert refuses this uri.
        add("attachment/event/#", ATTACHMENTS_EVENT, "CalendarAttachment");
    }

    /**
     * Registers the path and records its table under the same code, so MATCHER and TABLES cannot
     * drift apart.
     */
    private static void add(String path, int code, String table) {
        MATCHER.addURI(AUTHORITY, path, code);
        TABLES[code] = table;
    }

    private SQLiteOpenHelper mHelper;
    /** The span the Instances table holds; widened on demand, cleared by every event change. */
    private long mExpandedBegin = Long.MAX_VALUE, mExpandedEnd = Long.MIN_VALUE;
    /**
     * True only on the thread inside applyBatch. There, onChanged only queues, and the flush waits
     * until the batch's transaction has ended.
     */
    private final ThreadLocal<Boolean> mInBatch = new ThreadLocal<>();
    /**
     * A set, so a batch that touches events many times still notifies each uri once; it is also
     * the lock for the two flags below.
     */
    private final Set<Uri> mPendingNotifications = new HashSet<>();
    /**
     * Set if any queued change came from a non-sync caller, and passed to notifyChange as
     * syncToNetwork.
     */
    private boolean mPendingSyncToNetwork;
    /**
     * Set if any queued change touched Events, Reminders or Calendars, so flushNotifications tells
     * AlertReceiver.
     */
    private boolean mPendingAlarmCheck;

    @Override
    public boolean onCreate() {
        // The helper opens the file on the first getWritableDatabase call. Its onCreate runs only
        // when the database does not exist yet; columns found later are added by ensureColumns.
        mHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                        + columnsSql(CALENDAR_COLUMNS) + ")");
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                        + columnsSql(EVENT_COLUMNS) + ")");
                // Instances rows are derived from Events: expandInstances deletes and refills them
                // all.
                db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "event_id INTEGER, begin INTEGER, end INTEGER, startDay INTEGER,"
                        + " endDay INTEGER, startMinute INTEGER, endMinute INTEGER)");
                db.execSQL("CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "event_id INTEGER, attendeeName, attendeeEmail, attendeeStatus INTEGER,"
                        + " attendeeRelationship INTEGER, attendeeType INTEGER, attendeeIdentity,"
                        + " attendeeIdNamespace)");
                db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "event_id INTEGER, minutes INTEGER, method INTEGER)");
                db.execSQL("CREATE TABLE ExtendedProperties (_id INTEGER PRIMARY KEY"
                        + " AUTOINCREMENT, event_id INTEGER, name, value)");
                db.execSQL("CREATE TABLE Colors (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "account_name, account_type, data, color_type INTEGER, color_index,"
                        + " color INTEGER)");
                // One row per invitation response, looked up by the uid held in sync_data2.
                db.execSQL("CREATE TABLE Responses (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "sync_data2, respondComment)");
                // Event attachments are read with the mail attachments' projection.
                List<String> attachmentColumns = new ArrayList<>(
                        Arrays.asList(EmailContent.Attachment.CONTENT_PROJECTION));
                // The table declares its own _id primary key first, so the projection's _id is
                // removed; a second column named _id would make CREATE TABLE fail.
                attachmentColumns.remove("_id");
                db.execSQL("CREATE TABLE CalendarAttachment (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                        + columnsSql(attachmentColumns.toArray(new String[0])) + ")");
                // Events carry their calendar's columns, as the platform provider's do.
                db.execSQL("CREATE VIEW view_events AS SELECT Events.*, "
                        + TextUtils.join(",", calendarOnlyColumns())
                        + ", COALESCE(eventColor, calendar_color) AS displayColor"
                        + " FROM Events JOIN Calendars ON Calendars._id = Events.calendar_id");
                // Each instance row carries its event's and calendar's columns, so instance
                // queries can filter on deleted, title, description and eventLocation.
                db.execSQL("CREATE VIEW view_instances AS SELECT Instances.*, view_events.*"
                        + " FROM Instances JOIN view_events ON view_events._id = Instances.event_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isSyncAdapter(Uri uri) {
        // Only the text "true", in any letter case, makes a sync adapter; a missing parameter
        // counts as false.
        return Boolean.parseBoolean(uri.getQueryParameter("caller_is_syncadapter"));
    }

    /**
     * Throwing here means later code never indexes TABLES with NO_MATCH (-1).
     */
    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return code;
    }

    /** Adds "_id = ?" (or the event clause) for uris that name one row. */
    private static String withId(int code, Uri uri, String selection, List<String> args) {
        String clause;
        if (code == ATTACHMENTS_EVENT) {
            clause = "event_id = ?";
        } else if (code == RESPONSES_UID) {
            clause = "sync_data2 = ?";
        } else if (code == CALENDARS_ID || code == EVENTS_ID || code == ATTENDEES_ID
                || code == REMINDERS_ID || code == EXTENDED_PROPERTIES_ID || code == ATTACHMENTS_ID) {
            clause = "_id = ?";
        } else {
            return selection;
        }
        // The id goes first because its clause comes before the caller's selection. For events/12
        // with selection "title = ?" and args ["a"], the result is "_id = ? AND (title = ?)" with
        // ["12", "a"].
        args.add(0, uri.getLastPathSegment());
        // The parentheses keep an OR in the caller's selection from escaping the id clause.
        return TextUtils.isEmpty(selection) ? clause : clause + " AND (" + selection + ")";
    }

    private static List<String> argList(String[] selectionArgs) {
        // A new mutable list in both cases, because withId inserts into it.
        return selectionArgs == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(selectionArgs));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = match(uri);
        // Writable even for reads, because instance queries may rewrite the Instances table.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        List<String> args = argList(selectionArgs);
        String table = TABLES[code];
        if (table == null) {
            List<String> segments = uri.getPathSegments();
            // Segments are instances, kind, begin, end, and for searches a fifth segment with the
            // search text.
            long begin = Long.parseLong(segments.get(2));
            long end = Long.parseLong(segments.get(3));
            boolean byDay = code == INSTANCES_BY_DAY || code == INSTANCES_SEARCH_BY_DAY;
            String range;
            if (byDay) {
                Time time = new Time();
                // By-day bounds are Julian days. Each is turned into the millis at the start of
                // that day in the device zone, and the span is widened by one day on each side.
                // For days 2460000 to 2460001, it runs from the start of 2459999 to the start of
                // 2460003.
                expandInstances(db, time.setJulianDay((int) begin) - DAY_MILLIS,
                        time.setJulianDay((int) end + 1) + DAY_MILLIS);
                // Overlap test: an instance counts if it starts by the range's end and ends on or
                // after its start. That is why end is bound before begin below.
                range = "startDay <= ? AND endDay >= ?";
            } else {
                expandInstances(db, begin, end);
                range = "begin <= ? AND end >= ?";
            }
            // Argument order must follow the placeholders: end, begin, then the caller's args,
            // then the three search terms.
            List<String> all = new ArrayList<>(Arrays.asList(String.valueOf(end), String.valueOf(begin)));
            all.addAll(args);
            // Instances of events flagged deleted are left out of every instance query.
            String where = range + " AND deleted = 0"
                    + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            if (code == INSTANCES_SEARCH || code == INSTANCES_SEARCH_BY_DAY) {
                // The text is matched as a substring of title, description or location; a % or _
                // in it acts as a LIKE wildcard.
                String like = "%" + segments.get(4) + "%";
                where += " AND (title LIKE ? OR description LIKE ? OR eventLocation LIKE ?)";
                all.addAll(Arrays.asList(like, like, like));
            }
            Cursor c = db.query("view_instances", projection, where, all.toArray(new String[0]),
                    null, null, TextUtils.isEmpty(sortOrder) ? "begin ASC" : sortOrder);
            // Observers of this cursor watch the uri it was queried with.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        }
        if (code == EVENTS || code == EVENTS_ID) {
            // Events are read through the view, so each row also carries its calendar's columns
            // and displayColor.
            table = "view_events";
        }
        selection = withId(code, uri, selection, args);
        Cursor c = db.query(table, projection, selection, args.toArray(new String[0]), null, null,
                sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        String table = TABLES[code];
        // Instance uris have no table, and attachment/event/# names an event rather than a row.
        if (table == null || code == ATTACHMENTS_EVENT) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        boolean syncAdapter = isSyncAdapter(uri);
        // The stripped copy is what gets written, so the caller's ContentValues stay untouched by
        // the defaults put below.
        values = stripQueryOnlyColumns(values, table);
        if (code == RESPONSES_UID) {
            // The uid in the path overrides any sync_data2 in the values.
            values.put("sync_data2", uri.getLastPathSegment());
        }
        if (code == CALENDARS && syncAdapter) {
            // Sync adapters pass the account in the uri's query; values the caller set win, and a
            // missing parameter adds nothing.
            putIfAbsent(values, "account_name", uri.getQueryParameter("account_name"));
            putIfAbsent(values, "account_type", uri.getQueryParameter("account_type"));
        }
        if (code == CALENDARS) {
            putIfAbsent(values, "visible", 1);
            putIfAbsent(values, "deleted", 0);
        }
        if (code == ATTACHMENTS) {
            putIfAbsent(values, "isDeleted", 0);
        }
        if (code == EVENTS) {
            putIfAbsent(values, "deleted", 0);
            putIfAbsent(values, "selfAttendeeStatus", 0);
            putIfAbsent(values, "allDay", 0);
            // As Android's provider: unset, the user organizes what the calendar's owner organizes.
            if (!values.containsKey("isOrganizer") && values.getAsString("organizer") != null) {
                // The count is 1 if the organizer equals the calendar's ownerAccount, ignoring
                // case, and 0 otherwise. With no calendar_id in the values, the id compared is the
                // text "null", so the count is 0.
                values.put("isOrganizer", android.database.DatabaseUtils.longForQuery(db,
                        "SELECT COUNT(*) FROM Calendars WHERE _id = ? AND ownerAccount = ? COLLATE NOCASE",
                        new String[]{String.valueOf(values.get("calendar_id")), values.getAsString("organizer")}));
            }
            if (!syncAdapter) {
                // Marks the new event for the sync adapter to upload.
                values.put("dirty", 1);
            }
            // Computed from the values themselves, since the row does not exist yet.
            fillLastDate(values);
        }
        // Done before the insert, so keys the table lacks become new columns instead of failing
        // the insert.
        ensureColumns(db, table, values);
        long id = db.insertOrThrow(table, null, values);
        // Updates the owning event's flags for child rows; rows without an event_id give null,
        // which afterChildWrite ignores.
        afterChildWrite(db, table, values.getAsLong("event_id"), syncAdapter);
        onChanged(code, uri, syncAdapter);
        // The returned uri drops the query and appends the new id:
        // events?caller_is_syncadapter=true with id 42 gives events/42.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        String table = TABLES[code];
        if (table == null) {
            throw new IllegalArgumentException("Cannot update " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        boolean syncAdapter = isSyncAdapter(uri);
        values = stripQueryOnlyColumns(values, table);
        if ((code == EVENTS || code == EVENTS_ID) && !syncAdapter) {
            // Any user edit to events marks them dirty, even if the values did not ask for it.
            values.put("dirty", 1);
        }
        List<String> args = argList(selectionArgs);
        selection = withId(code, uri, selection, args);
        String[] whereArgs = args.toArray(new String[0]);
        // Gathered before the write, while the selection still names the rows it did before the
        // update.
        Set<Long> eventIds = eventIdsOf(db, table, selection, whereArgs);
        ensureColumns(db, table, values);
        int count = db.update(table, values, selection, whereArgs);
        if (code == EVENTS || code == EVENTS_ID) {
            // Recomputed from the stored row, because the values may carry only some of dtstart,
            // dtend, duration and rrule.
            for (long eventId : eventIds) {
                fillLastDate(db, eventId);
            }
        }
        for (long eventId : eventIds) {
            afterChildWrite(db, table, eventId, syncAdapter);
        }
        // Nothing is notified when no row matched.
        if (count > 0) {
            onChanged(code, uri, syncAdapter);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        String table = TABLES[code];
        if (table == null) {
            throw new IllegalArgumentException("Cannot delete " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        boolean syncAdapter = isSyncAdapter(uri);
        List<String> args = argList(selectionArgs);
        selection = withId(code, uri, selection, args);
        String[] whereArgs = args.toArray(new String[0]);
        int count;
        if (table.equals("Events")) {
            count = 0;
            try (Cursor c = db.query("Events", new String[]{"_id", "_sync_id"}, selection,
                    whereArgs, null, null, null)) {
                while (c.moveToNext()) {
                    // The row is removed outright for sync adapters and for events without a
                    // _sync_id, which have no server copy; otherwise it is only flagged.
                    count += deleteEvent(db, c.getLong(0), syncAdapter || c.isNull(1));
                }
            }
        } else if (table.equals("Calendars")) {
            count = 0;
            try (Cursor c = db.query("Calendars", new String[]{"_id"}, selection, whereArgs,
                    null, null, null)) {
                while (c.moveToNext()) {
                    String[] calendarId = {c.getString(0)};
                    try (Cursor events = db.query("Events", new String[]{"_id"},
                            "calendar_id = ?", calendarId, null, null, null)) {
                        while (events.moveToNext()) {
                            // A calendar's events go outright, with their children, even when
                            // synced, because the calendar row itself goes too.
                            deleteEvent(db, events.getLong(0), true);
                        }
                    }
                    // Only calendars are counted, not their events.
                    count += db.delete("Calendars", "_id = ?", calendarId);
                }
            }
        } else {
            // Owning events are read before the delete, so afterChildWrite can update them
            // afterwards; for example, deleting an event's last reminder sets its hasAlarm to 0.
            Set<Long> eventIds = eventIdsOf(db, table, selection, whereArgs);
            count = db.delete(table, selection, whereArgs);
            for (long eventId : eventIds) {
                afterChildWrite(db, table, eventId, syncAdapter);
            }
        }
        if (count > 0) {
            onChanged(code, uri, syncAdapter);
        }
        return count;
    }

    /**
     * A synced event deleted by the user is only flagged, so the sync adapter can tell the server;
     * otherwise the event goes with its attendees, reminders, properties and instances.
     */
    private static int deleteEvent(SQLiteDatabase db, long eventId, boolean remove) {
        String[] id = {String.valueOf(eventId)};
        // The flagged row stays, and the count is that of updated rows.
        if (!remove) {
            ContentValues values = new ContentValues();
            values.put("deleted", 1);
            values.put("dirty", 1);
            return db.update("Events", values, "_id = ?", id);
        }
        // Children are removed explicitly, since the tables declare no foreign keys that would
        // cascade.
        for (String child : new String[]{"Attendees", "Reminders", "ExtendedProperties",
                "Instances", "CalendarAttachment"}) {
            db.delete(child, "event_id = ?", id);
        }
        return db.delete("Events", "_id = ?", id);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // One transaction around all operations: the insert, update and delete calls made by
        // super.applyBatch run on this same database and join it, and a throw from any of them
        // rolls them all back.
        db.beginTransaction();
        mInBatch.set(true);
        try {
            // Without mInBatch set, each operation would flush its own notifications in the middle
            // of the batch.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            mInBatch.set(false);
            db.endTransaction();
            // Runs after endTransaction so observers re-query committed data, and it also runs
            // when an operation threw, sending whatever was queued before that.
            flushNotifications();
        }
    }

    /**
     * Drops the joined and computed columns callers may copy from a query into their values: for
     * Events, also the calendar columns its view joins in.
     */
    private static ContentValues stripQueryOnlyColumns(ContentValues values, String table) {
        // Works on a copy, so the caller's values keep their columns.
        ContentValues copy = new ContentValues(values);
        copy.remove("displayColor");
        if (table.equals("Events")) {
            for (String column : calendarOnlyColumns()) {
                copy.remove(column);
            }
        }
        return copy;
    }

    /** The calendar columns the Events table doesn't hold, which its view joins in. */
    private static List<String> calendarOnlyColumns() {
        List<String> calendarColumns = new ArrayList<>(Arrays.asList(CALENDAR_COLUMNS));
        calendarColumns.removeAll(Arrays.asList(EVENT_COLUMNS));
        return calendarColumns;
    }

    private final java.util.Map<String, Set<String>> mColumns = new java.util.HashMap<>();

    /**
     * Sync writers store their own columns (attachment details and the like): a column a table
     * lacks is added before the write.
     */
    private synchronized void ensureColumns(SQLiteDatabase db, String table, ContentValues values) {
        Set<String> columns = mColumns.get(table);
        if (columns == null) {
            columns = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) {
                    // Column 1 of table_info is the column name.
                    columns.add(c.getString(1));
                }
            }
            mColumns.put(table, columns);
        }
        for (String key : values.keySet()) {
            // add returns true only for a name not yet known, so each column is altered in once,
            // untyped, with its name quoted.
            if (columns.add(key)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + key + "\"");
            }
        }
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key) && value != null) {
            // Stores the text form, for example "1"; in INTEGER columns SQLite turns such numeric
            // text back into an integer. A null value adds nothing.
            values.put(key, value.toString());
        }
    }

    /** The ids of the events owning the rows a selection names, for child tables. */
    private static Set<Long> eventIdsOf(SQLiteDatabase db, String table, String selection,
            String[] args) {
        Set<Long> ids = new HashSet<>();
        String column = table.equals("Events") ? "_id" : "event_id";
        // These tables have no event_id, so their rows name no events and the result is empty.
        if (table.equals("Calendars") || table.equals("Colors") || table.equals("Responses")) {
            return ids;
        }
        try (Cursor c = db.query(table, new String[]{column}, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /**
     * Keeps the event's flags in step with its children: a user's change to attendees, reminders
     * or properties makes the event dirty, and hasAlarm follows its reminders.
     */
    private static void afterChildWrite(SQLiteDatabase db, String table, Long eventId,
            boolean syncAdapter) {
        // Calendars, Colors and Responses own no event, and Events rows update themselves.
        if (eventId == null || table.equals("Events") || table.equals("Calendars")
                || table.equals("Colors") || table.equals("Responses")) {
            return;
        }
        ContentValues values = new ContentValues();
        // Attachment changes never make the event dirty.
        if (!syncAdapter && !table.equals("CalendarAttachment")) {
            values.put("dirty", 1);
        }
        if (table.equals("Reminders")) {
            // Recounted after the write: 0 reminders left gives hasAlarm 0, and 1 or more gives 1.
            values.put("hasAlarm", android.database.DatabaseUtils.queryNumEntries(db, "Reminders",
                    "event_id = ?", new String[]{String.valueOf(eventId)}) > 0 ? 1 : 0);
        } else if (table.equals("Attendees")) {
            values.put("hasAttendeeData", 1);
        } else if (table.equals("ExtendedProperties")) {
            values.put("hasExtendedProperties", 1);
        }
        if (values.size() > 0) {
            db.update("Events", values, "_id = ?", new String[]{String.valueOf(eventId)});
        }
    }

    /**
     * Re-reads the stored row's timing columns, runs the values form of fillLastDate on them, and
     * writes back only lastDate; a missing row is left alone.
     */
    private static void fillLastDate(SQLiteDatabase db, long eventId) {
        try (Cursor c = db.query("Events", new String[]{"dtstart", "dtend", "duration", "rrule"},
                "_id = ?", new String[]{String.valueOf(eventId)}, null, null, null)) {
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                // Nulls stay null, so a missing dtstart or dtend is seen as missing rather than 0.
                values.put("dtstart", c.isNull(0) ? null : c.getLong(0));
                values.put("dtend", c.isNull(1) ? null : c.getLong(1));
                values.put("duration", c.getString(2));
                values.put("rrule", c.getString(3));
                fillLastDate(values);
                ContentValues lastDate = new ContentValues();
                lastDate.put("lastDate", values.getAsLong("lastDate"));
                db.update("Events", lastDate, "_id = ?", new String[]{String.valueOf(eventId)});
            }
        }
    }

    /** lastDate is the end of a single event; a recurring event is left open (null). */
    private static void fillLastDate(ContentValues values) {
        Long start = values.getAsLong("dtstart");
        // With no start there is no end either, so lastDate is cleared.
        if (start == null || !TextUtils.isEmpty(values.getAsString("rrule"))) {
            values.putNull("lastDate");
            return;
        }
        // For example, dtstart 1000000 with no dtend and duration "PT1H" gives lastDate 1000000 +
        // 3600000 = 4600000.
        values.put("lastDate", start + eventLength(values.getAsLong("dtend"), start,
                values.getAsString("duration")));
    }

    /**
     * A fixed 24 hours, which ignores daylight-saving days.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** The length of an event from its end, or else from an RFC 2445 duration such as P1D, PT1H. */
    static long eventLength(Long dtend, long dtstart, String duration) {
        if (dtend != null) {
            // An end before the start gives length 0, never a negative one.
            return Math.max(0, dtend - dtstart);
        }
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        long total = 0;
        long number = 0;
        // Digits build up a number, and each letter multiplies it by its unit, adds it to the
        // total and resets it. "P1DT2H" gives 86400000 + 7200000 = 93600000.
        for (char ch : duration.toCharArray()) {
            if (Character.isDigit(ch)) {
                number = number * 10 + (ch - '0');
                continue;
            }
            long unit = ch == 'W' ? 7 * DAY_MILLIS : ch == 'D' ? DAY_MILLIS : ch == 'H' ? 3600000L
                    : ch == 'M' ? 60000L : ch == 'S' ? 1000L : 0;
            total += number * unit;
            number = 0;
        }
        return total;
    }

    /**
     * Makes the Instances table cover [begin, end]. Any event change empties it, so it is
     * rebuilt for the widened span from the events as they are then.
     */
    private synchronized void expandInstances(SQLiteDatabase db, long begin, long end) {
        // Within the span already covered, the table is left as it is.
        if (begin >= mExpandedBegin && end <= mExpandedEnd) {
            return;
        }
        // The span only grows until the next change clears it. Covered [100, 200] and asked [300,
        // 400], it becomes [100, 400], filled in full.
        mExpandedBegin = Math.min(begin, mExpandedBegin);
        mExpandedEnd = Math.max(end, mExpandedEnd);
        // The delete and the refill commit together.
        db.beginTransaction();
        try {
            // All rows are dropped and rebuilt for the whole widened span, not just the new part.
            db.delete("Instances", null, null);
            try (Cursor c = db.query("Events", new String[]{"_id", "dtstart", "dtend", "duration",
                            "rrule", "allDay", "eventTimezone", "_sync_id", "exdate"},
                    "deleted = 0 AND dtstart IS NOT NULL", null, null, null, null)) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    long start = c.getLong(1);
                    long length = eventLength(c.isNull(2) ? null : c.getLong(2), start,
                            c.getString(3));
                    boolean allDay = c.getInt(5) != 0;
                    String rrule = c.getString(4);
                    if (TextUtils.isEmpty(rrule)) {
                        // A single event gets its instance whatever its time; queries filter by
                        // range.
                        addInstance(db, id, start, start + length, allDay);
                        continue;
                    }
                    Set<Long> skipped = exceptionTimes(db, id, c.getString(7), c.getString(8));
                    // All-day events recur in UTC; other events in their own zone, or the device's
                    // if none is set.
                    String zone = allDay ? Time.TIMEZONE_UTC
                            : TextUtils.isEmpty(c.getString(6)) ? TimeZone.getDefault().getID()
                            : c.getString(6);
                    // Occurrences are listed from the first start up to the span's end, at most
                    // MAX_INSTANCES_PER_EVENT of them.
                    for (long occurrence : Recurrence.parse(rrule).occurrences(start, zone,
                            mExpandedEnd, MAX_INSTANCES_PER_EVENT)) {
                        // Kept if the occurrence ends at or after the span's start and its start
                        // time is not an exception.
                        if (occurrence + length >= mExpandedBegin && !skipped.contains(occurrence)) {
                            addInstance(db, id, occurrence, occurrence + length, allDay);
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Start times of a recurring event replaced by its exceptions or listed in its exdate. */
    private static Set<Long> exceptionTimes(SQLiteDatabase db, long id, String syncId,
            String exdate) {
        Set<Long> times = new HashSet<>();
        // Exceptions point at their series either by local id or by sync id, and their
        // originalInstanceTime is the replaced start.
        try (Cursor c = db.query("Events", new String[]{"originalInstanceTime"},
                "originalInstanceTime IS NOT NULL AND (original_id = ? OR original_sync_id = ?)",
                new String[]{String.valueOf(id), String.valueOf(syncId)}, null, null, null)) {
            while (c.moveToNext()) {
                times.add(c.getLong(0));
            }
        }
        if (!TextUtils.isEmpty(exdate)) {
            // exdate is a comma-separated list. Each entry is parsed in UTC and compared with
            // occurrence starts as exact millis.
            for (String date : exdate.split(",")) {
                Time time = new Time(Time.TIMEZONE_UTC);
                time.parse(date.trim());
                times.add(time.toMillis(false));
            }
        }
        return times;
    }

    private static void addInstance(SQLiteDatabase db, long eventId, long begin, long end,
            boolean allDay) {
        // All-day instances get their days in UTC, timed ones in the device zone, matching how
        // expandInstances lists their occurrences.
        Time time = new Time(allDay ? Time.TIMEZONE_UTC : TimeZone.getDefault().getID());
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("begin", begin);
        values.put("end", end);
        time.set(begin);
        // time.set(begin) has just filled gmtoff for this instant, so the day is the local day.
        values.put("startDay", Time.getJulianDay(begin, time.gmtoff));
        values.put("startMinute", time.hour * 60 + time.minute);
        // An all-day event ends at the next midnight, which is not one of its days.
        long last = allDay && end > begin ? end - 1 : end;
        time.set(last);
        values.put("endDay", Time.getJulianDay(last, time.gmtoff));
        values.put("endMinute", time.hour * 60 + time.minute);
        db.insert("Instances", null, values);
    }

    private void onChanged(int code, Uri uri, boolean syncAdapter) {
        String table = TABLES[code];
        // Any change to events or calendars resets the span to empty, so the next instance query
        // rebuilds from current rows.
        if (table.equals("Events") || table.equals("Calendars")) {
            synchronized (this) {
                mExpandedBegin = Long.MAX_VALUE;
                mExpandedEnd = Long.MIN_VALUE;
            }
        }
        synchronized (mPendingNotifications) {
            // Event and instance views observe the events and instances uris, and they show
            // attendees and reminders as well.
            mPendingNotifications.add(Uri.parse("content://" + AUTHORITY + "/events"));
            mPendingNotifications.add(Uri.parse("content://" + AUTHORITY + "/instances"));
            mPendingNotifications.add(Uri.parse("content://" + AUTHORITY + "/"
                    + uri.getPathSegments().get(0)));
            // Accumulated with OR, so in a batch one non-sync write is enough to request a network
            // sync.
            mPendingSyncToNetwork |= !syncAdapter;
            mPendingAlarmCheck |= table.equals("Events") || table.equals("Reminders")
                    || table.equals("Calendars");
        }
        // The thread-local is null on threads that never ran a batch, and that counts as not in
        // one.
        if (!Boolean.TRUE.equals(mInBatch.get())) {
            flushNotifications();
        }
    }

    private void flushNotifications() {
        List<Uri> uris;
        boolean syncToNetwork;
        boolean alarmCheck;
        // Copied and reset under the lock, then sent outside it, so concurrent onChanged calls are
        // not held up by notifyChange.
        synchronized (mPendingNotifications) {
            uris = new ArrayList<>(mPendingNotifications);
            syncToNetwork = mPendingSyncToNetwork;
            alarmCheck = mPendingAlarmCheck;
            mPendingNotifications.clear();
            mPendingSyncToNetwork = false;
            mPendingAlarmCheck = false;
        }
        for (Uri uri : uris) {
            // With syncToNetwork true, the notification also asks the sync framework to upload the
            // change.
            getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
        }
        if (alarmCheck) {
            // The reminders' receiver sets the alarm for the next reminder anew.
            getContext().sendBroadcast(new Intent(Intent.ACTION_PROVIDER_CHANGED,
                    Uri.parse("content://" + AUTHORITY)).setClass(getContext(), AlertReceiver.class));
        }
    }
}
