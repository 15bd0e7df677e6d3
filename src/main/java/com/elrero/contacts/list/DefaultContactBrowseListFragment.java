/*
 * Shows contacts by display name from the contacts URI. A click opens QuickContactActivity with
 * ACTION_VIEW on the clicked contact's contacts/<id> URI.
 */
package com.elrero.contacts.list;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.email.Preferences;
import com.elrero.androidcommon.provider.ContactsContract.Contacts;
import com.elrero.contacts.quickcontact.QuickContactActivity;
import com.elrero.core.account.AccountManager;

import javax.inject.Inject;

/** The contacts tab's list: a click opens the contact. */
public class DefaultContactBrowseListFragment extends ContactEntryListFragment {
    @Inject AccountManager mAccountManager;
    @Inject Preferences mPreferences;

    @Override
    protected Uri getUri() {
        return Contacts.CONTENT_URI;
    }

    @Override
    protected String[] getColumns() {
        return new String[]{Contacts.DISPLAY_NAME};
    }

    @Override
    protected void onItemClick(long id, Cursor cursor) {
        // The explicit class means this intent always opens QuickContactActivity, whatever else
        // could view the URI. The URI is built from the clicked row's id.
        startActivity(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, id),
                requireContext(), QuickContactActivity.class));
    }
}
