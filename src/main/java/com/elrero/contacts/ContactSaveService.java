/*
 * Writes, deletes and reads one raw contact's name, phone and email rows in the contacts provider.
 * Callers either send an intent built by the static factories, handled on the service's worker
 * thread, or call the static methods directly. onHandleIntent checks write permission, unpacks the
 * extras, then deletes the raw contact or calls save. save, load and first share the KINDS table,
 * so index i of the rows array and of load's result always means the same kind. NEW_TYPES runs
 * parallel to KINDS and decides which kinds carry a type column.
 */
package com.elrero.contacts;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.BaseTypes;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Email;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Phone;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.StructuredName;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.contacts.model.RawContactModifier;
import com.elrero.contacts.model.ValuesDelta;
import com.elrero.contacts.model.dataitem.DataKind;
import com.elrero.core.account.AccountManagerTypes;
import com.elrero.permissions.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Saves and deletes the app's contacts off the main thread.
 */
public class ContactSaveService extends IntentService {
    public static final String ACTION_SAVE = "saveContact";
    public static final String ACTION_DELETE = "deleteContact";
    /**
     * -1 here, which is also the default when the extra is missing, makes a save create a new raw
     * contact.
     */
    public static final String EXTRA_RAW_CONTACT_ID = "rawContactId";
    public static final String EXTRA_ACCOUNT = "accountName";
    public static final String EXTRA_ROWS = "rows";

    /** The kinds the editor shows: name, phone and email, each by its first column. */
    public static final DataKind[] KINDS = {
            new DataKind(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME),
            new DataKind(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER),
            new DataKind(Email.CONTENT_ITEM_TYPE, Email.ADDRESS)};
    /** The type a new row of each kind takes (phone: mobile, email: work, the sync's first). */
    private static final String[] NEW_TYPES = {null, String.valueOf(Phone.TYPE_MOBILE), String.valueOf(Email.TYPE_WORK)};

    @Inject PermissionsManager mPermissionManager;

    public ContactSaveService() {
        super(ContactSaveService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so mPermissionManager is set before any intent
        // reaches onHandleIntent.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    public static Intent createSaveIntent(Context context, long rawContactId, String accountName,
                                          ContentValues[] rows) {
        return new Intent(context, ContactSaveService.class).setAction(ACTION_SAVE)
                .putExtra(EXTRA_RAW_CONTACT_ID, rawContactId).putExtra(EXTRA_ACCOUNT, accountName)
                .putExtra(EXTRA_ROWS, rows);
    }

    public static Intent createDeleteIntent(Context context, long rawContactId) {
        return new Intent(context, ContactSaveService.class).setAction(ACTION_DELETE)
                .putExtra(EXTRA_RAW_CONTACT_ID, rawContactId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without write permission the intent is dropped silently, with no result or notice.
        if (!mPermissionManager.hasContactsWritePermissions()) {
            return;
        }
        long id = intent.getLongExtra(EXTRA_RAW_CONTACT_ID, -1);
        if (ACTION_DELETE.equals(intent.getAction())) {
            getContentResolver().delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, id), null, null);
        } else if (ACTION_SAVE.equals(intent.getAction())) {
            // The rows are cast one by one into a ContentValues array. A missing extra gives a
            // zero-length array: for a new contact save then returns -1 without inserting, and for
            // an existing one nothing is touched.
            Object[] rows = (Object[]) intent.getSerializableExtra(EXTRA_ROWS);
            ContentValues[] values = new ContentValues[rows == null ? 0 : rows.length];
            for (int i = 0; i < values.length; i++) values[i] = (ContentValues) rows[i];
            save(getContentResolver(), id, intent.getStringExtra(EXTRA_ACCOUNT), values);
        }
    }

    /**
     * Writes one data row per kind (rows[i] belongs to KINDS[i]); empty rows are dropped. A phone
     * or email keeps the type of the row it replaces. A new contact (id -1) with nothing in it is
     * not created. Returns the raw contact id, or -1.
     */
    public static long save(ContentResolver resolver, long rawContactId, String accountName, ContentValues[] rows) {
        // The contact counts as empty only if every row is empty for its kind. Row i is checked
        // against KINDS[i], so rows must not be longer than KINDS.
        boolean empty = true;
        for (int i = 0; i < rows.length; i++) {
            if (!isEmpty(rows[i], KINDS[i])) empty = false;
        }
        // A negative id means a new contact. It is created under the given account name with the
        // Exchange type, but only when some row has content, so an all-empty save inserts nothing
        // and returns -1.
        if (rawContactId < 0) {
            if (empty) return -1;
            ContentValues raw = new ContentValues();
            raw.put(RawContacts.ACCOUNT_NAME, accountName);
            raw.put(RawContacts.ACCOUNT_TYPE, AccountManagerTypes.TYPE_EXCHANGE);
            // The new id is parsed from the uri the insert returns and is used for every data row
            // below.
            rawContactId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
        }
        for (int i = 0; i < rows.length; i++) {
            // The old row's type is read before the delete below, which would otherwise remove it.
            // Kinds whose NEW_TYPES entry is null, the name, skip this query.
            String type = NEW_TYPES[i] == null ? null : first(resolver, rawContactId, KINDS[i].mimeType, BaseTypes.TYPE);
            // Every row of this kind is deleted, not just the first, so each kind covered by rows
            // ends with at most the one row written here.
            resolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                    new String[]{String.valueOf(rawContactId), KINDS[i].mimeType});
            // An empty row has still gone through the delete, so clearing a field removes that
            // kind from an existing contact.
            if (isEmpty(rows[i], KINDS[i])) continue;
            // The caller's row is copied before the extra columns are added, so the array passed
            // in stays unchanged.
            ContentValues values = new ContentValues(rows[i]);
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, KINDS[i].mimeType);
            // Example: a phone whose old first row had some type keeps that type. With no old
            // phone row, the new row gets TYPE_MOBILE, and an email likewise falls back to
            // TYPE_WORK.
            if (NEW_TYPES[i] != null) values.put(BaseTypes.TYPE, type != null ? type : NEW_TYPES[i]);
            resolver.insert(Data.CONTENT_URI, values);
        }
        return rawContactId;
    }

    /**
     * Only the kind's own field columns are copied into the ValuesDelta, so other keys in the row
     * do not affect the test.
     */
    private static boolean isEmpty(ContentValues row, DataKind kind) {
        ValuesDelta delta = new ValuesDelta();
        for (DataKind.EditField field : kind.fieldList) delta.put(field.column, row.getAsString(field.column));
        return RawContactModifier.isEmpty(delta, kind);
    }

    /** The first data value of each kind of a raw contact, in KINDS order ("" where none). */
    public static String[] load(ContentResolver resolver, long rawContactId) {
        // The result always has KINDS.length entries, each read from its kind's first field
        // column. A missing row or null value becomes "", never null.
        String[] result = new String[KINDS.length];
        for (int i = 0; i < KINDS.length; i++) {
            String value = first(resolver, rawContactId, KINDS[i].mimeType, KINDS[i].fieldList.get(0).column);
            result[i] = value != null ? value : "";
        }
        return result;
    }

    /** A column of the raw contact's first data row of a kind, or null. */
    private static String first(ContentResolver resolver, long rawContactId, String mimeType, String column) {
        // With no sort order, "first" is whichever row the provider lists first. A null cursor is
        // skipped by try-with-resources and gives null.
        try (Cursor c = resolver.query(Data.CONTENT_URI, new String[]{column},
                Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[]{String.valueOf(rawContactId), mimeType}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The data rows of a raw contact, each as (mimetype, data1). */
    public static List<String[]> dataRows(ContentResolver resolver, long rawContactId) {
        List<String[]> out = new ArrayList<>();
        // Rows are sorted by _ID. A null cursor gives an empty list, and the cursor is closed on
        // return.
        try (Cursor c = resolver.query(Data.CONTENT_URI, new String[]{Data.MIMETYPE, "data1"},
                Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawContactId)}, Data._ID)) {
            while (c != null && c.moveToNext()) out.add(new String[]{c.getString(0), c.getString(1)});
        }
        return out;
    }
}
