/*
 * Takes the scheme-specific part of the intent's data URI. It treats that part as an email address
 * when the scheme is mailto, and as a phone number otherwise. It then looks up a non-deleted data
 * row of that kind holding exactly that value. A match opens the quick contact screen for the
 * row's contact. No match opens the editor in insert mode, passing the value and an optional name.
 * The activity finishes in every case, including when there is no URI or no default account.
 */
package com.elrero.contacts.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Email;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Phone;
import com.elrero.androidcommon.provider.ContactsContract.Contacts;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.contacts.quickcontact.QuickContactActivity;
import com.elrero.core.account.AccountManager;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Given a mailto: or tel: URI, opens the contact that has it, or the editor to create one with it.
 */
public class ShowOrCreateActivity extends AppCompatActivity {
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_NAME = "name";

    @Inject AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        // Any scheme other than mailto, including tel and a missing scheme, takes the phone
        // branch.
        boolean email = data != null && "mailto".equals(data.getScheme());
        String value = data == null ? null : data.getSchemeSpecificPart();
        // With no default account, nothing is opened and the activity just finishes.
        if (value != null && mAccountManager.getDefaultAccount() != null) {
            String mime = email ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE;
            try (Cursor c = getContentResolver().query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID},
                    Data.MIMETYPE + "=? AND " + Data.DATA1 + "=? AND deleted=0", new String[]{mime, value}, null)) {
                // When several contacts hold the same value, only the first row returned is used.
                if (c != null && c.moveToFirst()) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            ContentUris.withAppendedId(Contacts.CONTENT_URI, c.getLong(0)), this, QuickContactActivity.class));
                } else {
                    startActivity(new Intent(Intent.ACTION_INSERT, null, this, ContactEditorActivity.class)
                            .putExtra(email ? EXTRA_EMAIL : EXTRA_PHONE, value)
                            .putExtra(EXTRA_NAME, getIntent().getStringExtra(EXTRA_NAME)));
                }
            }
        }
        finish();
    }
}
