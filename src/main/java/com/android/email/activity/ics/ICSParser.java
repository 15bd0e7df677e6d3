/*
 * Turns an ical4j Calendar into one ICSEventData, and parse walks the calendar's components in
 * order. A VTIMEZONE resolves its TZID, or its X-ENTOURAGE-CFTIMEZONE property, through
 * ICSUtils.TIMEZONES into the static defaultTimezone. A VEVENT copies its text properties,
 * converts its start and end to epoch milliseconds with toTimestmap, flags all-day events with
 * isAllDay and collects its attendees. Floating local times are read in the defaultTimezone in
 * force when the VEVENT is reached, so a VTIMEZONE listed after the event has no effect on it.
 * Several VEVENTs overwrite the same event fields, while all their attendees pile up in one list.
 */
package com.android.email.activity.ics;

import android.content.ContentValues;
import android.provider.CalendarContract.Attendees;
import android.text.TextUtils;

import com.elrero.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Duration;

public final class ICSParser {

    private static final Logger L = Logger.create(ICSParser.class);
    
    /**
     * Date-only pattern of 8 characters; toTimestmap picks a pattern by string length, and the
     * quoted T and Z each count as one character, giving 15 for LOCAL_FORMAT and 16 for
     * UTC_FORMAT.
     */
    private static final String ALL_DAY = "yyyyMMdd";

    public static final int DATE_STRING_LENGTH = 8;

    private static final String LOCAL_FORMAT = "yyyyMMdd'T'HHmmss";

    public static final int LOCAL_DATE_STRING_LENGTH = 15;

    private static final String UTC_FORMAT = "yyyyMMdd'T'HHmmss'Z'";

    public static final int UTC_DATE_STRING_LENGTH = 16;

    private static final String ACCEPTED_STATUS = "ACCEPTED";

    private static final String TENTATIVE_STATUS = "TENTATIVE";

    private static final String DECLINED_STATUS = "DECLINED";

    private static final String MS_TIMEZONE = "X-ENTOURAGE-CFTIMEZONE";

    /**
     * Case-insensitive, and replaceAll strips every occurrence, not only a leading one.
     */
    private static final Pattern MAILTO_REG_EXP = Pattern.compile("(?i)MAILTO:");

    /**
     * Static and mutable. A VTIMEZONE component or an all-day event changes it, and the new value
     * carries over to later components of the same calendar. Each parse call starts from UTC.
     */
    private static TimeZone defaultTimezone = TimeZone.getTimeZone("UTC");

    /**
     * Fixed zone used by isAllDay; unlike defaultTimezone, it is never reassigned.
     */
    private static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("UTC");

    
    /**
     * Parses ics file to event data.
     * 
     * @param calendar Calendar
     * @return ICSEventData
     * @throws ParseException
     */
    public static synchronized ICSEventData parse(Calendar calendar) throws ParseException {
        // Clears the zone left by an earlier call; synchronized stops two parses from sharing the
        // static field at the same time.
        defaultTimezone = TimeZone.getTimeZone("UTC");
        ICSEventData eventData = new ICSEventData();
        // Set again for each event
        int allDay = 0;
        for (Iterator<?> i = calendar.getComponents().iterator(); i.hasNext();) {
            Component component = (Component) i.next();
            if ("VEVENT".equals(component.getName())) {
                // getValue turns a missing property into an empty string, so absent text fields
                // are stored as "" rather than left out.
                eventData.setUid(getValue(component.getProperty(Property.UID)));
                eventData.setSummary(getValue(component.getProperty(Property.SUMMARY)));
                eventData.setLocation(getValue(component.getProperty(Property.LOCATION)));
                eventData.setDescription(getValue(component.getProperty(Property.DESCRIPTION)));

                Property organizerProp = component.getProperty(Property.ORGANIZER);

                String organizer = MAILTO_REG_EXP
                        .matcher(getValue(organizerProp)).replaceAll("");
                // If the ORGANIZER value is empty after stripping mailto:, the CN parameter is
                // used, and with no CN the organizer is ""; a missing ORGANIZER property skips
                // this branch and stays "".
                if (organizerProp != null && TextUtils.isEmpty(organizer)) {
                    Parameter cn = organizerProp.getParameter(Parameter.CN);
                    organizer = cn == null ? "" : cn.getValue();
                }
                eventData.setOrganizer(organizer);
                String rrule = getValue(component.getProperty(Property.RRULE));
                // Each VEVENT must carry DTSTART and either DTEND or DURATION; date string length
                // selects the parse format in toTimestmap.
                long dtStart = toTimestmap(component.getProperty(Property.DTSTART).getValue());
                Property dtEndProp = component.getProperty(Property.DTEND);
                // Without DTEND, the DURATION is added to a Date at dtStart, so PT1H yields
                // dtStart plus 3,600,000 ms.
                long dtEnd = dtEndProp != null ? toTimestmap(dtEndProp.getValue())
                        : ((Duration) component.getProperty(Property.DURATION)).getDuration()
                                .getTime(new java.util.Date(dtStart)).getTime();
                allDay = isAllDay(dtStart, dtEnd);
                if (allDay == 1) {
                    // All-day times are shifted by the zone's raw offset, which ignores daylight
                    // saving, and the zone then becomes UTC; in a zone at UTC+2, a start parsed at
                    // UTC midnight gains 7,200,000 ms. The UTC zone then holds for the timezone
                    // stored below and for later VEVENTs, until a later VTIMEZONE sets another
                    // zone.
                    dtStart += defaultTimezone.getRawOffset();
                    dtEnd += defaultTimezone.getRawOffset();
                    defaultTimezone = TimeZone.getTimeZone("UTC");
                    allDay = 1;
                }
                eventData.setDTStart(dtStart);
                eventData.setDTEnd(dtEnd);

                eventData.setAllDay(allDay);
                // An empty rrule means there was no RRULE property. When one is present, the
                // duration is the span in whole seconds after adding 1 ms: start 0 and end
                // 3,600,000 give 3,600,001 / 1000 = 3600, so "P3600S".
                if (!"".equals(rrule)) {
                    eventData.setRrule(rrule);
                    // DURATION calculation
                    long duration = (dtEnd - dtStart + 1) / 1000;
                    eventData.setDuration("P" + duration + "S");
                }
                // Stores the zone in force at this point, which is UTC for an all-day event.
                eventData.setTimezone(defaultTimezone.getID());
                // Each ATTENDEE becomes one row of email, name and status, and the name falls back
                // to the email when CN is absent.
                for (Object o : component.getProperties(Property.ATTENDEE)) {
                    Attendee net = (Attendee) o;
                    String attendeeEmail = MAILTO_REG_EXP
                            .matcher(net.getValue()).replaceAll("");
                    ContentValues values = new ContentValues();
                    values.put(Attendees.ATTENDEE_EMAIL, attendeeEmail);
                    Parameter nameParam = net.getParameter(Parameter.CN);
                    String attendeeName = nameParam == null ? attendeeEmail : nameParam.getValue();
                    values.put(Attendees.ATTENDEE_NAME, attendeeName);
                    Parameter statusParam = net.getParameter(Parameter.PARTSTAT);
                    String statusValue = statusParam == null ? null : statusParam.getValue();
                    // PARTSTAT is matched case-sensitively, so a missing value or one such as
                    // NEEDS-ACTION maps to ATTENDEE_STATUS_NONE.
                    int attStatus = TENTATIVE_STATUS.equals(statusValue) ? Attendees.ATTENDEE_STATUS_TENTATIVE
                            : ACCEPTED_STATUS.equals(statusValue) ? Attendees.ATTENDEE_STATUS_ACCEPTED
                                    : DECLINED_STATUS.equals(statusValue) ? Attendees.ATTENDEE_STATUS_DECLINED
                                            : Attendees.ATTENDEE_STATUS_NONE;
                    values.put(Attendees.ATTENDEE_STATUS, Integer.valueOf(attStatus));

                    eventData.addAttendee(values);
                }
            } else if ("VTIMEZONE".equals(component.getName())) {
                Property tzIdProp = component.getProperty(Property.TZID);
                String tzId = tzIdProp == null ? "" : tzIdProp.getValue();
                // Only a TZID that is a key in ICSUtils.TIMEZONES changes the zone. Otherwise the
                // X-ENTOURAGE-CFTIMEZONE property is tried, and if neither maps, the current zone
                // is kept.
                if (!TextUtils.isEmpty(tzId) && ICSUtils.TIMEZONES.containsKey(tzId)) {
                    defaultTimezone = TimeZone.getTimeZone(ICSUtils.TIMEZONES.get(tzId));
                } else {
                    Property msTimezoneProp = component.getProperty(MS_TIMEZONE);
                    tzId = msTimezoneProp == null ? "" : msTimezoneProp.getValue();
                    if (!TextUtils.isEmpty(tzId) && ICSUtils.TIMEZONES.containsKey(tzId)) {
                        defaultTimezone = TimeZone.getTimeZone(ICSUtils.TIMEZONES.get(tzId));
                    }
                }
            }
        }
        return eventData;
    }

    /**
     * Checks date for all day event.
     * 
     * @param start start date in milliseconds
     * @param end end date in milliseconds
     * @return 1 if event is all day, otherwise 0
     */
    private static int isAllDay(long start, long end) {
        // Both ends are read in UTC, and only hour, minute and second are checked, so milliseconds
        // and the number of days are ignored: start 0 with end 86,400,000 gives 1, while an event
        // from 00:00 to 12:00 gives 0.
        java.util.Calendar startCal = new GregorianCalendar(UTC_TIMEZONE);
        startCal.setTimeInMillis(start);

        java.util.Calendar endCal = new GregorianCalendar(UTC_TIMEZONE);
        endCal.setTimeInMillis(end);

        return (startCal.get(java.util.Calendar.HOUR_OF_DAY) == 0
                && startCal.get(java.util.Calendar.MINUTE) == 0
                && startCal.get(java.util.Calendar.SECOND) == 0
                && endCal.get(java.util.Calendar.HOUR_OF_DAY) == 0 && endCal.get(java.util.Calendar.MINUTE) == 0
                && endCal.get(java.util.Calendar.SECOND) == 0) ? 1 : 0;
    }

    /**
     * Parses date string to timestamp in milliseconds.
     * @param dateString String
     */
    private static long toTimestmap(String dateString) throws ParseException {
        SimpleDateFormat dateFormat;
        // Length alone picks the pattern: 16 is read as UTC, 8 as a UTC date at midnight, and 15
        // as local time in defaultTimezone; any other length throws with offset 0.
        if (dateString.length() == UTC_DATE_STRING_LENGTH) {
            dateFormat = new SimpleDateFormat(UTC_FORMAT, Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else if (dateString.length() == DATE_STRING_LENGTH) {
            dateFormat = new SimpleDateFormat(ALL_DAY, Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else if (dateString.length() == LOCAL_DATE_STRING_LENGTH) {
            dateFormat = new SimpleDateFormat(LOCAL_FORMAT, Locale.US);
            dateFormat.setTimeZone(defaultTimezone);
        } else {
            throw new ParseException("Not supported format: " + dateString, 0);
        }
        long timestamp;
        try {
            timestamp = dateFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            // Rethrows a parse failure with the date string in the message and the original error
            // offset.
            throw new ParseException("Illegal format: " + dateString, e.getErrorOffset());
        }
        return timestamp;
    }

    /**
     * Gets value from property. 
     * @param prop Property
     * @return returns "" if null value otherwise value from property;
     */
    private static String getValue(Property prop) {
        // Keeps callers from passing null to the regex matcher or to the ContentValues setters.
        return prop == null ? "" : prop.getValue();
    }
}
