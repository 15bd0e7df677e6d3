/*
 * SearchActivity implements this to open EventInfoActivity with these values.
 */
package com.elrero.calendar;

/** Opens an event's details. */
public interface ViewEventListener {
    void viewEvent(long eventId, long begin, long end, long attendeeStatus,
            boolean useSystemProvider, long clickedMillis);
}
