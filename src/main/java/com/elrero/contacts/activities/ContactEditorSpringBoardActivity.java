/*
 * Turns a contact uri into an edit of one of its raw contacts. onCreate counts the contact's raw
 * contacts that are not marked deleted. With exactly one, it opens ContactEditorActivity on that
 * raw contact directly. With several, it shows PickRawContactDialogFragment, whose choice comes
 * back through onRawContactPicked.
 */
package com.elrero.contacts.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.contacts.editor.PickRawContactDialogFragment;
import com.elrero.permissions.PermissionsManager;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Takes an edit request for a contact and opens the editor on its raw contact; with more than
 * one raw contact the user picks one first.
 */
public class ContactEditorSpringBoardActivity extends AppCompatActivity
        implements PickRawContactDialogFragment.Listener {
    @Inject PermissionsManager mPermissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        if (!mPermissionManager.hasContactsWritePermissions()) {
            finish();
            return;
        }
        // On re-creation the picker dialog is restored by the fragment manager, so the query and
        // launch are not repeated.
        if (savedInstanceState != null) {
            return;
        }
        long contactId = ContentUris.parseId(getIntent().getData());
        int count = 0;
        long rawContactId = -1;
        try (Cursor c = getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=0",
                new String[]{String.valueOf(contactId)}, null)) {
            // After the loop, rawContactId holds the last row read. That is the only one when
            // count is 1, and it stays -1 when count is 0.
            while (c != null && c.moveToNext()) {
                rawContactId = c.getLong(0);
                count++;
            }
        }
        if (count > 1) {
            PickRawContactDialogFragment.newInstance(contactId).show(getSupportFragmentManager(), "pick");
        } else {
            onRawContactPicked(rawContactId);
        }
    }

    @Override
    public void onRawContactPicked(long rawContactId) {
        // A negative id, meaning no live raw contact, opens nothing; the activity finishes either
        // way.
        if (rawContactId >= 0) {
            startActivity(new Intent(Intent.ACTION_EDIT,
                    ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId), this, ContactEditorActivity.class));
        }
        finish();
    }
}
