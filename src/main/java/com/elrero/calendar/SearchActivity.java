/*
 * The search result screen. ToolbarActivity calls show for the first intent and for each new one.
 * show titles the bar with the query and shows an AgendaFragment from the current time, filtered
 * by that query. A tapped result comes back through viewEvent.
 */
package com.elrero.calendar;

import android.content.ContentUris;
import android.content.Intent;

import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.calendar.agenda.AgendaFragment;

/** The events whose title, notes or place hold the "query" of an ACTION_SEARCH intent. */
public class SearchActivity extends ToolbarActivity implements ViewEventListener {
    @Override
    protected void show(Intent intent) {
        String query = intent.getStringExtra("query");
        getSupportActionBar().setTitle(query);
        showFragment(AgendaFragment.newInstance(System.currentTimeMillis(), query));
    }

    @Override
    public void viewEvent(long eventId, long begin, long end, long attendeeStatus,
            boolean useSystemProvider, long clickedMillis) {
        // The event URI is built on either the platform calendar provider or the app's own, as
        // useSystemProvider says.
        startActivity(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(useSystemProvider
                ? android.provider.CalendarContract.Events.CONTENT_URI
                : CalendarContract.Events.CONTENT_URI, eventId))
                .setClass(this, EventInfoActivity.class)
                .putExtra("beginTime", begin)
                .putExtra("endTime", end)
                .putExtra("attendeeStatus", attendeeStatus));
    }
}
