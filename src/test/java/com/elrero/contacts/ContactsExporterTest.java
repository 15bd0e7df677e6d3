/*
 * Tests the export service that copies the app's contacts into the device contacts provider and
 * removes them again. setUp installs DeviceContactsProvider under the system contacts authority,
 * adds the account and switches export on. run starts an export or a clean-up and then runs the
 * started service in place. device then reads rows from that provider, and nativeId reads the link
 * that the export stored on the app's raw contact. The tests follow contacts through export,
 * re-export after a change, deletion, a second account and clean-up.
 */
package com.elrero.contacts;


import com.android.app.AppTestRunner;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Phone;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;

import com.android.email.Preferences;
import com.android.email.activity.MailScreensTestSupportKt;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Export of the app's contacts to the device's contacts provider, and their removal. */
@RunWith(AppTestRunner.class)
public class ContactsExporterTest {
    private Application app;
    private ContentResolver resolver;
    private Preferences preferences;

    @Before
    public void setUp() {
        app = ContactsTestSupport.setUp();
        resolver = app.getContentResolver();
        // Registering under the platform authority sends the queries built from
        // android.provider.ContactsContract, in device(), to this provider.
        Robolectric.setupContentProvider(DeviceContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        MailScreensTestSupportKt.insertAccount(app, ContactsTestSupport.ACCOUNT, 0);
        preferences = Holder.get(CommonComponent.class).preferences();
        preferences.setExportContactsToNative(true, true);
    }

    /** Starts the export service the way ContactsExporter does and runs it as the system would. */
    private void run(boolean export) {
        // This only schedules the service, and nothing is copied until runStartedService runs it.
        if (export) ExportContactsService.startExport(app);
        else ExportContactsService.startCleanup(app);
        ContactsTestSupport.runStartedService(app, ExportContactsService.class);
    }

    /** Rows of a device table as "column=value" strings of the given columns. */
    private List<String> device(String table, String... columns) {
        List<String> rows = new ArrayList<>();
        // Rows are ordered by _id, so list positions follow insertion order on the device.
        try (Cursor c = resolver.query(android.provider.ContactsContract.AUTHORITY_URI.buildUpon()
                .appendPath(table).build(), columns, null, null, "_id")) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // Each row joins the requested columns with commas; for example, account_name and
                // account_type give "name,type".
                for (int i = 0; i < columns.length; i++) row.append(i == 0 ? "" : ",").append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    private long nativeId(long rawContactId) {
        try (Cursor c = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId),
                new String[]{RawContacts.NATIVE_ID, RawContacts.NATIVE_DIRTY}, null, null, null)) {
            c.moveToFirst();
            // Each lookup also asserts that native_dirty is 0, so calling it checks that the last
            // run left this contact with nothing pending.
            assertEquals(0, c.getInt(1));
            return c.getLong(0);
        }
    }

    @Test
    public void exportsToTheDeviceAndRemovesAgain() {
        long id = ContactsTestSupport.addContact(resolver, "Alice Smith", "555", "alice@example.com");
        // With export off, the run copies nothing even though the contact is new.
        preferences.setExportContactsToNative(false, true);
        run(true);
        assertEquals(List.of(), device("raw_contacts", "_id")); // export switched off
        preferences.setExportContactsToNative(true, true);
        run(true);

        assertEquals(List.of(ContactsTestSupport.ACCOUNT + ",com.mi.exchange"),
                device("raw_contacts", "account_name", "account_type"));
        assertEquals(List.of(app.getString(com.elrero.core.R.string.elrero_group)), device("groups", "title"));
        List<String> data = device("data", "mimetype", "data1");
        // Data rows come back in _id order, so index 2 is the phone row, after the membership row
        // and the name row.
        assertEquals(4, data.size()); // group membership, name, phone, email
        assertEquals(Phone.CONTENT_ITEM_TYPE + ",555", data.get(2));
        long nativeId = nativeId(id);
        // The only device raw contact is the one whose id the app row now records.
        assertEquals(List.of(String.valueOf(nativeId)), device("raw_contacts", "_id"));

        run(false);
        assertEquals(List.of(), device("raw_contacts", "_id"));
        assertEquals(List.of(), device("data", "_id"));
        assertEquals(List.of(), device("groups", "_id"));

        run(true); // unlinked by the clean-up, so copied afresh
        assertEquals(List.of(String.valueOf(nativeId(id))), device("raw_contacts", "_id"));
    }

    @Test
    public void aChangedContactIsCopiedAgainWithTheChosenFieldsAndADeletedOneLeaves() {
        long id = ContactsTestSupport.addContact(resolver, "Alice Smith", "555", "alice@example.com");
        run(true);
        long first = nativeId(id);

        run(true);
        // A run with nothing changed keeps the same device row and link.
        assertEquals(first, nativeId(id)); // nothing changed, nothing copied

        // Narrowing the exported fields to name and number takes effect on the next copy, which
        // the phone change below triggers.
        preferences.setContactsExportableFields("name_number");
        ContentValues phone = new ContentValues();
        phone.put(Phone.NUMBER, "556");
        // A local update to the phone row marks the contact for export again.
        resolver.update(Data.CONTENT_URI, phone, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[]{String.valueOf(id), Phone.CONTENT_ITEM_TYPE});
        run(true);

        long second = nativeId(id);
        // The changed contact is copied as a new device row with a new id, and the old row is
        // gone.
        assertNotEquals(first, second);
        assertEquals(List.of(String.valueOf(second)), device("raw_contacts", "_id"));
        List<String> data = device("data", "mimetype", "data1");
        assertEquals(3, data.size()); // group membership, name, phone: no email
        assertEquals(Phone.CONTENT_ITEM_TYPE + ",556", data.get(2));

        // Deleted here (the row stays for the sync): its device copy goes and its link is settled.
        resolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), null, null);
        run(true);
        assertEquals(List.of(), device("raw_contacts", "_id"));
        // Called only for its assertion: the deleted row still exists, and its native_dirty is
        // back at 0.
        nativeId(id);
    }

    @Test
    public void aContactDeletedInTheSecondAccountLeavesTheDevice() {
        // A second account's contact is exported as well, and deleting it later removes only its
        // own device copy.
        MailScreensTestSupportKt.insertAccount(app, "other@example.com", 0);
        long mine = ContactsTestSupport.addContact(resolver, "Alice Smith", "555", "alice@example.com");
        long other = ContactsTestSupport.addContact(resolver, "Bob Jones", "556", "bob@example.com",
                "other@example.com");
        run(true);
        long mineOnDevice = nativeId(mine);
        // Checks that the second account's contact was exported and left with nothing pending.
        nativeId(other);

        resolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, other), null, null);
        run(true);
        assertEquals(List.of(String.valueOf(mineOnDevice)), device("raw_contacts", "_id"));
    }
}
