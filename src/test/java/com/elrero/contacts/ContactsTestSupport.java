package com.elrero.contacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;

import androidx.test.core.app.ApplicationProvider;

import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.contacts.provider.ContactsProvider2;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the contacts tests: the app's provider, granted permissions and a contact maker. */
final class ContactsTestSupport {
    static final String ACCOUNT = "me@example.com";

    private ContactsTestSupport() {
    }

    static ContactsTestApp setUp() {
        ContactsTestApp app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(ContactsProvider2.class, ContactsContract.AUTHORITY);
        return app;
    }

    /** Adds a contact (name, phone, email) through ContactSaveService; returns its raw contact id. */
    static long addContact(ContentResolver resolver, String name, String phone, String email) {
        String[] values = {name, phone, email};
        ContentValues[] rows = new ContentValues[values.length];
        for (int i = 0; i < values.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put(ContactSaveService.KINDS[i].fieldList.get(0).column, values[i]);
        }
        return ContactSaveService.save(resolver, -1, ACCOUNT, rows);
    }
}
