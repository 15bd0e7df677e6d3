/*
 * Opens the event screen from an intent. The uri's id and authority, the time extras and the
 * status extra go into an EventInfoFragment; an intent without a uri closes the activity.
 */
package com.elrero.calendar;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.email.Preferences;
import com.elrero.androidcommon.common.SnackBarManager;
import com.elrero.core.account.AccountManager;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.ews.usecase.DCUseCase;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Shows one event, named by a ".../events/<id>" uri of the app's provider or of the device's,
 * with the instance's "beginTime" and "endTime" and the view extra under "attendeeStatus".
 */
public class EventInfoActivity extends ToolbarActivity {
    @Inject
    AccountManager mAccountManager;
    @Inject
    DCUseCase mDCUseCase;
    @Inject
    DMUseCase mDMUseCase;
    @Inject
    Preferences mPreferences;
    @Inject
    SnackBarManager mSnackBarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the fields are already set when the
        // superclass's onCreate runs.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void show(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }
        // Matching the platform calendar provider's authority marks a device event; any other
        // authority is taken as the app's own provider.
        boolean systemProvider = android.provider.CalendarContract.AUTHORITY.equals(uri.getAuthority());
        // parseId reads the uri's last path segment as the event id; any missing extra becomes 0.
        showFragment(EventInfoFragment.newInstance(ContentUris.parseId(uri),
                intent.getLongExtra("beginTime", 0), intent.getLongExtra("endTime", 0),
                intent.getLongExtra("attendeeStatus", 0), systemProvider));
    }
}
