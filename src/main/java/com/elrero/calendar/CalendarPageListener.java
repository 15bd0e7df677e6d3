package com.elrero.calendar;

import android.text.format.Time;

/** A calendar view the activity moves and reloads. */
public interface CalendarPageListener {
    void eventsChanged();

    void goTo(Time time, long extra);
}
