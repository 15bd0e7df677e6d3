package com.elrero.calendar;

/** Lets a calendar view set the title for what it shows. */
public interface TitleUpdateCallback {
    void updateTitle(String title);

    void updateDate(long timeInMillis);
}
