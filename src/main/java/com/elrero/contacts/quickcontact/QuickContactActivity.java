/*
 * Displays one contact from its contacts/<id> URI. onCreate checks permission and keeps the URI.
 * onResume reloads the name and the data-row texts each time the screen returns, and finishes if
 * the contact is gone. The raw contact behind the URI is looked up by contact_id, both for the
 * data rows and for delete. The menu opens the editor or the vCard share with the same URI, or
 * asks ContactSaveService to delete and then closes.
 */
package com.elrero.contacts.quickcontact;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.email.Preferences;
import com.elrero.androidcommon.provider.ContactsContract.Contacts;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.contacts.ContactSaveService;
import com.elrero.contacts.R;
import com.elrero.contacts.activities.ContactEditorSpringBoardActivity;
import com.elrero.contacts.vcard.ShareVCardActivity;
import com.elrero.permissions.PermissionsManager;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Shows one contact (a contacts/# URI): its name and data rows, with edit, share and delete.
 */
public class QuickContactActivity extends AppCompatActivity {
    @Inject PermissionsManager mPermissionManager;
    @Inject Preferences mPreferences;

    private Uri mContactUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first because the permission check just below reads mPermissionManager.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        if (!mPermissionManager.hasContactsPermissions()) {
            // Finishing inside onCreate skips onResume, so mContactUri is never read unset.
            finish();
            return;
        }
        mContactUri = getIntent().getData();
        setContentView(R.layout.contacts_quick_contact);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String name = null;
        try (Cursor c = getContentResolver().query(mContactUri, new String[]{Contacts.DISPLAY_NAME}, null, null, null)) {
            // A missing row, for example after a delete, closes the screen.
            if (c == null || !c.moveToFirst()) {
                finish();
                return;
            }
            name = c.getString(0);
        }
        StringBuilder details = new StringBuilder();
        for (String[] row : ContactSaveService.dataRows(getContentResolver(), rawContactId())) {
            // Rows whose second element equals the name are skipped. The rest are joined one per
            // line, and trim drops the final newline.
            if (row[1] != null && !row[1].equals(name)) details.append(row[1]).append('\n');
        }
        ((TextView) findViewById(R.id.contact_name)).setText(name);
        ((TextView) findViewById(R.id.contact_details)).setText(details.toString().trim());
    }

    private long rawContactId() {
        try (Cursor c = getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(ContentUris.parseId(mContactUri))}, null)) {
            // Returns -1 when no raw contact has this contact_id, as after a local delete clears
            // it.
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts_quick_contact_menu, menu);
        // Share shows only when the preference allows exporting vCards.
        menu.findItem(R.id.contacts_menu_share).setVisible(mPreferences.isAllowExportVcfToEmail());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.contacts_menu_edit) {
            startActivity(new Intent(Intent.ACTION_EDIT, mContactUri, this, ContactEditorSpringBoardActivity.class));
        } else if (id == R.id.contacts_menu_share) {
            startActivity(new Intent(this, ShareVCardActivity.class).setData(mContactUri));
        } else if (id == R.id.contacts_menu_delete) {
            // The raw id is looked up again here, so it is -1 if the contact vanished in the
            // meantime.
            startService(ContactSaveService.createDeleteIntent(this, rawContactId()));
            finish();
        } else {
            // Other items get the default handling and its result.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
