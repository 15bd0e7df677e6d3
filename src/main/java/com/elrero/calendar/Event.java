/*
 * Holds one event instance read from a cursor in EVENT_PROJECTION order, with helpers for its
 * colour and for the device-calendar selection. buildEventsFromCursor reads each row by column
 * index, picks its colour through getColorForEvent, and keeps only rows that overlap the requested
 * days.
 */
package com.elrero.calendar;

import android.content.Context;
import android.database.Cursor;

import com.android.email.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** One instance of an event as the day, week and month views draw it. */
public class Event {
    /**
     * The order matters: buildEventsFromCursor reads the columns by these indexes.
     */
    public static final String[] EVENT_PROJECTION = {
            "title", // 0
            "eventLocation", // 1
            "allDay", // 2
            "displayColor", // 3
            "event_id", // 4
            "begin", // 5
            "end", // 6
            "startDay", // 7
            "endDay", // 8
            "startMinute", // 9
            "endMinute", // 10
            "selfAttendeeStatus", // 11
            "calendar_id", // 12
            "calendar_color", // 13
            "eventColor", // 14
            "rrule", // 15
    };

    public long id;
    public String title;
    public String location;
    public boolean allDay;
    public int color;
    public long startMillis;
    public long endMillis;
    /**
     * Julian days of the instance's first and last day.
     */
    public int startDay;
    public int endDay;
    /**
     * Minutes since midnight on startDay and on endDay, as DayView places them.
     */
    public int startTime;
    public int endTime;
    public int selfAttendeeStatus;
    public long calendarId;
    public String rrule;
    public boolean isPersonal;

    /**
     * The colour a user chose for the calendar wins; then the event's own, then the calendar's.
     */
    public static Integer getColorForEvent(boolean isPersonalEvent, long calendarId, int calendarColor,
            int eventColor, Preferences preferences) {
        // A colour stored in Preferences for this calendar, personal or not, overrides both cursor
        // colours.
        if (preferences.hasCalendarColor(calendarId, isPersonalEvent)) {
            return preferences.getCalendarColor(calendarId, isPersonalEvent);
        }
        // An event colour of 0 counts as unset and falls back to the calendar colour.
        return eventColor != 0 ? eventColor : calendarColor;
    }

    /** Visible device calendars, less the ones the user switched off in the drawer. */
    public static String buildNativeCalendarSelection(Set<String> disabledCalendars) {
        List<String> ids = new ArrayList<>();
        for (String id : disabledCalendars) {
            // Each id is parsed and written back, so " 12" becomes "12"; an id that is not a
            // number throws NumberFormatException.
            ids.add(String.valueOf(Long.parseLong(id.trim())));
        }
        // An empty set gives just "visible=1"; ids "3" and "12" give "visible=1 AND calendar_id
        // NOT IN (3,12)", in the set's iteration order.
        return "visible=1" + (ids.isEmpty() ? "" : " AND calendar_id NOT IN (" + String.join(",", ids) + ")");
    }

    /** Adds the cursor's instances that fall on the days from startDay to endDay. */
    public static void buildEventsFromCursor(List<Event> events, Cursor cursor, Context context,
            int startDay, int endDay, Preferences preferences, boolean isPersonal) {
        // Reads from the cursor's current position to its end, so a fresh cursor yields every row
        // and is left after the last one.
        while (cursor.moveToNext()) {
            Event e = new Event();
            e.title = cursor.getString(0);
            e.location = cursor.getString(1);
            e.allDay = cursor.getInt(2) != 0;
            e.id = cursor.getLong(4);
            e.startMillis = cursor.getLong(5);
            e.endMillis = cursor.getLong(6);
            e.startDay = cursor.getInt(7);
            e.endDay = cursor.getInt(8);
            e.startTime = cursor.getInt(9);
            e.endTime = cursor.getInt(10);
            e.selfAttendeeStatus = cursor.getInt(11);
            e.calendarId = cursor.getLong(12);
            e.rrule = cursor.getString(15);
            e.isPersonal = isPersonal;
            // The colour comes from columns 13 and 14 and the user's choice, through
            // getColorForEvent.
            e.color = getColorForEvent(isPersonal, e.calendarId, cursor.getInt(13), cursor.getInt(14),
                    preferences);
            // Keeps rows overlapping startDay to endDay inclusive: an instance on days 10 to 12 is
            // kept for days 12 to 20 and dropped for days 13 to 20.
            if (e.startDay <= endDay && e.endDay >= startDay) {
                events.add(e);
            }
        }
    }
}
