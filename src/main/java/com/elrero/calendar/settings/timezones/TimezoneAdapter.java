package com.elrero.calendar.settings.timezones;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time zones the calendar settings offer: ids and names such as "GMT+01:00 Central European
 * Standard Time", ordered by offset; the saved zone is always among them.
 */
public class TimezoneAdapter {
    private final List<TimeZone> mZones = new ArrayList<>();

    public TimezoneAdapter(Activity activity, String currentTimeZoneId) {
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.contains("/") && !id.startsWith("Etc/") || id.equals(currentTimeZoneId)) {
                mZones.add(TimeZone.getTimeZone(id));
            }
        }
        long now = System.currentTimeMillis();
        mZones.sort(Comparator.<TimeZone>comparingInt(zone -> zone.getOffset(now)).thenComparing(TimeZone::getID));
    }

    /** Row 0 holds the zone ids and row 1 their names, in the same order. */
    public CharSequence[][] getAllTimezones() {
        CharSequence[][] result = new CharSequence[2][mZones.size()];
        long now = System.currentTimeMillis();
        for (int i = 0; i < mZones.size(); i++) {
            TimeZone zone = mZones.get(i);
            int minutes = zone.getOffset(now) / 60000;
            result[0][i] = zone.getID();
            result[1][i] = String.format(Locale.ROOT, "GMT%s%02d:%02d ", minutes < 0 ? "-" : "+",
                    Math.abs(minutes) / 60, Math.abs(minutes) % 60)
                    + zone.getDisplayName(zone.inDaylightTime(new java.util.Date(now)), TimeZone.LONG)
                    + " (" + zone.getID() + ")";
        }
        return result;
    }
}
