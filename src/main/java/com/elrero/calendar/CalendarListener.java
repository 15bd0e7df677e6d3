package com.elrero.calendar;

import android.text.format.Time;

/** What the calendar views ask of the activity hosting them. */
public interface CalendarListener extends ViewEventListener {
    void createEvent(long millisBegin, long millisEnd, long extraLong);

    void goTo(Time time, long extra);

    void goTo(Time time, long extra, boolean forceDayView);

    void updateTimeZone();

    long getTime();

    Time getUpdatedTime();

    void setTime(long timeMillis);
}
