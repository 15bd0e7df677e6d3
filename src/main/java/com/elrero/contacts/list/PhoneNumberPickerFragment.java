/*
 * Lists phone data rows with their name and number, from a phones path under the data URI. A click
 * returns a data/<id> URI for the chosen row, with its number as EXTRA_PHONE_NUMBER.
 */
package com.elrero.contacts.list;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Phone;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.permissions.PermissionsManager;

import javax.inject.Inject;

/** Picks a phone number: the activity finishes with the data row's URI and the number. */
public class PhoneNumberPickerFragment extends ContactEntryListFragment {
    @Inject PermissionsManager mPermissionManager;

    @Override
    protected Uri getUri() {
        // The provider matches data/phones and filters it to the phone mimetype. A text segment is
        // never read as a row id.
        return Uri.withAppendedPath(Data.CONTENT_URI, "phones");
    }

    @Override
    protected String[] getColumns() {
        return new String[]{Phone.DISPLAY_NAME, Phone.NUMBER};
    }

    @Override
    protected void onItemClick(long id, Cursor cursor) {
        // The row id becomes a data/<id> URI, so the caller can look that row up again. The number
        // is read from cursor column index 2 of the clicked row.
        requireActivity().setResult(Activity.RESULT_OK, new Intent()
                .setData(ContentUris.withAppendedId(Data.CONTENT_URI, id))
                .putExtra(Intent.EXTRA_PHONE_NUMBER, cursor.getString(2)));
        requireActivity().finish();
    }
}
