/*
 * Callback for a clicked agenda event, given an int event id.
 */
package com.elrero.calendar.agenda;

interface OnEventClickListener {
    void onEventClicked(int eventId);
}
