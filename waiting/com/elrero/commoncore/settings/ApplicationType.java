package com.elrero.commoncore.settings;

/**
 * The app a screen belongs to; passed between activities as a serializable extra.
 */
public enum ApplicationType {
    MAIL, CALENDAR, CONTACTS, NOTES, TASKS
}
