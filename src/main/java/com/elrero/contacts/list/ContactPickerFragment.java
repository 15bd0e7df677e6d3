/*
 * Lists contacts by display name. A click hands the calling activity that contact's contacts/<id>
 * URI and closes it.
 */
package com.elrero.contacts.list;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elrero.androidcommon.provider.ContactsContract.Contacts;

/** Picks a contact: the activity finishes with the contact's URI. */
public class ContactPickerFragment extends ContactEntryListFragment {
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
        // The row id is appended to the contacts URI, so the result addresses the same contact the
        // list showed.
        requireActivity().setResult(Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, id)));
        // The activity finishes only after setResult, so the caller receives RESULT_OK with the
        // URI.
        requireActivity().finish();
    }
}
