package com.elrero.calendar.event;

import android.content.Intent;

import com.elrero.calendar.ToolbarActivity;

/**
 * Creates an event (extras "beginTime", "endTime", "allDay") or edits the one its
 * ".../events/<id>" uri names.
 */
public class EditEventActivity extends ToolbarActivity {
    @Override
    protected void show(Intent intent) {
        showFragment(EditEventFragment.newInstance(intent));
    }
}
