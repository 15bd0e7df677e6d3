/*
 * Moves events between CalendarEventModel and a calendar content provider. loadModel reads the
 * event row, then its attendees, then its reminders, in three queries. newModel fills a blank
 * model with the first syncing calendar and the default reminder. saveEvent writes the event row
 * and then replaces its attendee and reminder rows, while deleteEvent and saveResponse change rows
 * in place. No state is kept beyond the context, so every call goes straight to the
 * ContentResolver.
 */
package com.elrero.calendar.event;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.email.Preferences;
import com.elrero.androidcommon.calendarcommon.DateException;
import com.elrero.androidcommon.calendarcommon.Duration;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.calendar.CalendarEventModel;
import com.elrero.calendar.CalendarPreferencesManager;

/**
 * Reads an event with its attendees and reminders into a CalendarEventModel, and writes a model
 * back: a new event into the app's default calendar, or the changes of an existing one.
 */
public class EditEventHelper {
    /**
     * loadModel reads these columns by position, so adding or moving one shifts every index read
     * there.
     */
    private static final String[] EVENT_PROJECTION = {"_id", "calendar_id", "title",
            "eventLocation", "description", "dtstart", "dtend", "duration", "allDay",
            "eventTimezone", "rrule", "organizer", "ownerAccount", "availability", "accessLevel",
            "selfAttendeeStatus", "sync_data2"};

    private final Context mContext;
    private final Preferences mPreferences;

    public EditEventHelper(Context context, Preferences preferences) {
        mContext = context;
        mPreferences = preferences;
    }

    /**
     * true picks the Android system calendar provider, false the app's own CalendarContract
     * provider.
     */
    private static Uri eventsUri(boolean systemProvider) {
        return systemProvider ? android.provider.CalendarContract.Events.CONTENT_URI
                : CalendarContract.Events.CONTENT_URI;
    }

    /** The event with its attendees and reminders, or null when it is gone. */
    public CalendarEventModel loadModel(long eventId, boolean systemProvider) {
        ContentResolver resolver = mContext.getContentResolver();
        CalendarEventModel model = new CalendarEventModel();
        try (Cursor c = resolver.query(ContentUris.withAppendedId(eventsUri(systemProvider), eventId),
                EVENT_PROJECTION, null, null, null)) {
            // A missing event returns null before the attendee and reminder queries run.
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            model.mId = c.getLong(0);
            model.mCalendarId = c.getLong(1);
            model.mTitle = c.getString(2);
            model.mLocation = c.getString(3);
            model.mDescription = c.getString(4);
            model.mStart = c.getLong(5);
            // Repeating events store a duration instead of an end: dtstart 09:00 with duration
            // "P3600S" gives an end of 10:00, and a duration that does not parse gives an end
            // equal to the start.
            model.mEnd = c.isNull(6) ? model.mStart + durationMillis(c.getString(7)) : c.getLong(6);
            model.mAllDay = c.getInt(8) != 0;
            model.mTimezone = c.getString(9);
            model.mRrule = c.getString(10);
            model.mOrganizer = c.getString(11);
            model.mOwnerAccount = c.getString(12);
            model.mAvailability = c.getInt(13);
            model.mAccessLevel = c.getInt(14);
            model.mSelfAttendeeStatus = c.getInt(15);
            model.mSyncId = c.getString(16);
        }
        // Attendees and reminders come from the same provider as the event.
        Uri attendees = systemProvider ? android.provider.CalendarContract.Attendees.CONTENT_URI
                : CalendarContract.Attendees.CONTENT_URI;
        String[] id = {String.valueOf(eventId)};
        try (Cursor c = resolver.query(attendees, new String[]{"attendeeName", "attendeeEmail",
                "attendeeStatus", "attendeeRelationship"}, "event_id = ?", id, null)) {
            while (c != null && c.moveToNext()) {
                // The organizer row is left out so the model holds invitees only; saveEvent writes
                // it back from mOrganizer.
                if (c.getInt(3) == CalendarContract.Attendees.RELATIONSHIP_ORGANIZER) {
                    continue;
                }
                CalendarEventModel.Attendee attendee = new CalendarEventModel.Attendee(c.getString(0), c.getString(1));
                attendee.mStatus = c.getInt(2);
                model.addAttendee(attendee);
            }
        }
        Uri reminders = systemProvider ? android.provider.CalendarContract.Reminders.CONTENT_URI
                : CalendarContract.Reminders.CONTENT_URI;
        try (Cursor c = resolver.query(reminders, new String[]{"minutes"}, "event_id = ?", id, null)) {
            while (c != null && c.moveToNext()) {
                // One entry per reminder row, duplicates included.
                model.mReminderMinutes.add(c.getInt(0));
            }
        }
        return model;
    }

    /** A new event's model: the default calendar, its owner as organizer, the default reminder. */
    public CalendarEventModel newModel(long begin, long end, boolean allDay) {
        CalendarEventModel model = new CalendarEventModel();
        model.mStart = begin;
        // An end not after begin becomes one hour later: begin 09:00 with end 0 gives 10:00.
        model.mEnd = end > begin ? end : begin + 60 * 60 * 1000;
        model.mAllDay = allDay;
        // All-day events are kept in UTC; others take the app's time zone.
        model.mTimezone = allDay ? "UTC" : CalendarPreferencesManager.getTimeZone();
        try (Cursor c = mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{"_id", "ownerAccount"}, "sync_events = 1", null, "isPrimary DESC, _id ASC")) {
            if (c != null && c.moveToFirst()) {
                model.mCalendarId = c.getLong(0);
                model.mOwnerAccount = c.getString(1);
                model.mOrganizer = c.getString(1);
            }
        }
        // The default reminder is stored as a string of minutes; the fallback "-1", like any
        // negative value, adds no reminder.
        int minutes = Integer.parseInt(CalendarPreferencesManager.getSharedPreferences(mContext)
                .getString(CalendarPreferencesManager.KEY_DEFAULT_REMINDER, "-1"));
        if (minutes >= 0) {
            model.mReminderMinutes.add(minutes);
        }
        return model;
    }

    /**
     * Saves the model into the app's calendar and returns the event id; the attendees and
     * reminders are written anew. Returns -1 when there is no calendar to save into.
     */
    public long saveEvent(CalendarEventModel model) {
        if (model.mCalendarId < 0) {
            return -1;
        }
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("calendar_id", model.mCalendarId);
        values.put("title", model.mTitle);
        values.put("eventLocation", model.mLocation);
        values.put("description", model.mDescription);
        values.put("dtstart", model.mStart);
        values.put("allDay", model.mAllDay ? 1 : 0);
        values.put("eventTimezone", model.mTimezone);
        values.put("rrule", model.mRrule);
        values.put("organizer", model.mOrganizer);
        values.put("availability", model.mAvailability);
        values.put("accessLevel", model.mAccessLevel);
        values.put("hasAttendeeData", 1);
        // Repeating events store a duration in seconds and no end: 09:00 to 10:30 is 5400000 ms,
        // written as "P5400S". Single events store dtend and clear duration.
        if (TextUtils.isEmpty(model.mRrule)) {
            values.put("dtend", model.mEnd);
            values.putNull("duration");
        } else {
            values.putNull("dtend");
            values.put("duration", "P" + (model.mEnd - model.mStart) / 1000 + "S");
        }
        long eventId = model.mId;
        // A negative model id means a new event. It is inserted as accepted by the user, and the
        // new id, parsed from the returned uri, goes back into the model so a later save updates
        // instead of inserting again.
        if (eventId < 0) {
            values.put("selfAttendeeStatus", CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
            eventId = ContentUris.parseId(resolver.insert(CalendarContract.Events.CONTENT_URI, values));
            model.mId = eventId;
        } else {
            resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId),
                    values, null, null);
        }
        String[] id = {String.valueOf(eventId)};
        // All attendee rows are deleted and rewritten, so a removed invitee disappears and each
        // kept one is written with the status held in the model.
        resolver.delete(CalendarContract.Attendees.CONTENT_URI, "event_id = ?", id);
        // The organizer row is added only when there are invitees and an organizer address, with
        // no name and an accepted status.
        if (!model.mAttendeesList.isEmpty() && !TextUtils.isEmpty(model.mOrganizer)) {
            resolver.insert(CalendarContract.Attendees.CONTENT_URI, attendeeValues(eventId,
                    null, model.mOrganizer, CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED,
                    CalendarContract.Attendees.RELATIONSHIP_ORGANIZER));
        }
        for (CalendarEventModel.Attendee attendee : model.mAttendeesList.values()) {
            resolver.insert(CalendarContract.Attendees.CONTENT_URI, attendeeValues(eventId,
                    attendee.mName, attendee.mEmail, attendee.mStatus,
                    CalendarContract.Attendees.RELATIONSHIP_ATTENDEE));
        }
        // Reminders are replaced the same way, each as an alert-method row.
        resolver.delete(CalendarContract.Reminders.CONTENT_URI, "event_id = ?", id);
        for (int minutes : model.mReminderMinutes) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, minutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
        return eventId;
    }

    /** The milliseconds of an RFC 2445 duration; none, or one that does not parse, gives 0. */
    private static long durationMillis(String text) {
        Duration duration = new Duration();
        try {
            duration.parse(text);
            return duration.getMillis();
        } catch (DateException e) {
            return 0;
        }
    }

    private static ContentValues attendeeValues(long eventId, String name, String email,
            int status, int relationship) {
        ContentValues values = new ContentValues();
        // Every attendee, the organizer included, is written with TYPE_REQUIRED.
        values.put(CalendarContract.Attendees.EVENT_ID, eventId);
        values.put(CalendarContract.Attendees.ATTENDEE_NAME, name);
        values.put(CalendarContract.Attendees.ATTENDEE_EMAIL, email);
        values.put(CalendarContract.Attendees.ATTENDEE_STATUS, status);
        values.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, relationship);
        values.put(CalendarContract.Attendees.ATTENDEE_TYPE, CalendarContract.Attendees.TYPE_REQUIRED);
        return values;
    }

    /**
     * Deletes the event row in the app's provider and returns the provider's count of deleted
     * rows.
     */
    public int deleteEvent(long eventId) {
        return mContext.getContentResolver().delete(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
    }

    /**
     * Records the user's answer to an invitation: the event's and the user's attendee status,
     * which the sync sends to the server.
     */
    public void saveResponse(CalendarEventModel model, int status) {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.SELF_ATTENDEE_STATUS, status);
        resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, model.mId),
                values, null, null);
        ContentValues attendee = new ContentValues();
        attendee.put(CalendarContract.Attendees.ATTENDEE_STATUS, status);
        // Only the attendee row of this event whose email equals the owner account is changed;
        // String.valueOf turns a null owner account into the text "null".
        resolver.update(CalendarContract.Attendees.CONTENT_URI, attendee,
                "event_id = ? AND attendeeEmail = ?",
                new String[]{String.valueOf(model.mId), String.valueOf(model.mOwnerAccount)});
        // The model changes only after both writes, so it matches what was stored.
        model.mSelfAttendeeStatus = status;
    }
}
