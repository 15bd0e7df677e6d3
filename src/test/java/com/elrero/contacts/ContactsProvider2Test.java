/*
 * Tests how the contacts provider sets the dirty, native_dirty and deleted flags, depending on
 * whether a write carries the sync-adapter query parameter. syncedContact writes a raw contact and
 * its name the way the sync adapter does. flags reads the three flags back as one string, and
 * listed counts the rows the aggregated contacts list shows. The tests check that synced writes
 * are only marked for export, that local writes are marked for both sync and export, that a local
 * delete hides the row without removing it, and that values the caller sets win over the automatic
 * marks.
 */
package com.elrero.contacts;


import com.android.app.AppTestRunner;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.StructuredName;
import com.elrero.androidcommon.provider.ContactsContract.Contacts;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/** Sync-adapter writes against local writes: what is listed, and what is marked for sync and export. */
@RunWith(AppTestRunner.class)
public class ContactsProvider2Test {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = ContactsTestSupport.setUp().getContentResolver();
    }

    private static Uri asSyncAdapter(Uri uri) {
        // Adds CALLER_IS_SYNCADAPTER=true, and writes through such a URI are not marked dirty for
        // the server.
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /** dirty, native_dirty and deleted of a raw contact, or null when it is gone. */
    private String flags(long id) {
        try (Cursor c = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id),
                new String[]{RawContacts.DIRTY, RawContacts.NATIVE_DIRTY, RawContacts.DELETED}, null, null, null)) {
            // Formats the flags as dirty,native_dirty,deleted, for example "0,1,0"; null means the
            // row no longer exists.
            return c.moveToFirst() ? c.getInt(0) + "," + c.getInt(1) + "," + c.getInt(2) : null;
        }
    }

    private int listed() {
        try (Cursor c = resolver.query(Contacts.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    private long syncedContact(String serverId, String given, String family) {
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.ACCOUNT_NAME, ContactsTestSupport.ACCOUNT);
        raw.put(RawContacts.ACCOUNT_TYPE, "com.mi.exchange");
        // sourceid is written by its column name, and it holds the server id that marks this
        // contact as synced.
        raw.put("sourceid", serverId);
        long id = ContentUris.parseId(resolver.insert(asSyncAdapter(RawContacts.CONTENT_URI), raw));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, id);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, given);
        name.put(StructuredName.FAMILY_NAME, family);
        // The name row also goes through the sync-adapter URI, so adding it leaves dirty at 0.
        resolver.insert(asSyncAdapter(Data.CONTENT_URI), name);
        return id;
    }

    @Test
    public void syncedContactsAppearWithoutBeingMarkedForSync() {
        long id = syncedContact("srv-1", "Dana", "Scully");

        try (Cursor c = resolver.query(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.DISPLAY_NAME},
                null, null, null)) {
            c.moveToFirst();
            assertEquals(id, c.getLong(0));
            // The display name is built from the given name and then the family name, joined by a
            // space.
            assertEquals("Dana Scully", c.getString(1));
        }
        // Not dirty for the server, but due for export to the device.
        assertEquals("0,1,0", flags(id));
    }

    @Test
    public void localChangesMarkForSyncAndLocalDeleteKeepsTheRowForTheServer() {
        long id = syncedContact("srv-1", "Dana", "Scully");
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, id);
        phone.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "555");
        // A local insert of a data row, without the sync-adapter flag, marks its raw contact both
        // dirty for sync and native_dirty for export.
        resolver.insert(Data.CONTENT_URI, phone);
        assertEquals("1,1,0", flags(id));

        // A local delete only sets deleted and keeps dirty, so the row waits for the server while
        // it disappears from the list.
        resolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), null, null);
        assertEquals("1,1,1", flags(id));
        assertEquals(0, listed());

        // Deleting through the sync-adapter URI removes the row for good, along with its data
        // rows.
        resolver.delete(asSyncAdapter(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id)), null, null);
        assertEquals(null, flags(id));
        try (Cursor c = resolver.query(Data.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void valuesTheCallerSetsWinOverTheMarks() {
        long id = syncedContact("srv-1", "Dana", "Scully");
        ContentValues clean = new ContentValues();
        clean.put(RawContacts.NATIVE_DIRTY, 0);
        // native_dirty is set to 0 explicitly in the same update that stores NATIVE_ID, and the
        // explicit value wins, so all flags end up clear.
        clean.put(RawContacts.NATIVE_ID, 42);
        resolver.update(asSyncAdapter(RawContacts.CONTENT_URI), clean, RawContacts._ID + "=?",
                new String[]{String.valueOf(id)});
        assertEquals("0,0,0", flags(id));

        ContentValues starred = new ContentValues();
        starred.put("starred", 1);
        // A local change to an unrelated column sets dirty and native_dirty again.
        resolver.update(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), starred, null, null);
        assertEquals("1,1,0", flags(id));
    }
}
