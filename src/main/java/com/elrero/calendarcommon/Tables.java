/*
 * Defines string constants naming database tables; interface fields are implicitly public static
 * final, so every caller shares one spelling of each table name.
 */
package com.elrero.calendarcommon;

public interface Tables {
    String EVENTS = "Events";
    String CALENDARS = "Calendars";
    String INSTANCES = "Instances";
    String EVENTS_RAW_TIMES = "EventsRawTimes";
    String ATTENDEES = "Attendees";
    String REMINDERS = "Reminders";
    String EXTENDED_PROPERTIES = "ExtendedProperties";
    String CALENDAR_ALERTS = "CalendarAlerts";
    String CALENDAR_META_DATA = "CalendarMetaData";
    String CALENDAR_CACHE = "CalendarCache";

    /**
     * Unlike the other names, these two are lowercase with a leading underscore.
     */
    String SYNC_STATE_META = "_sync_state_metadata";
    String SYNC_STATE = "_sync_state";

    String COLORS = "Colors";
}
