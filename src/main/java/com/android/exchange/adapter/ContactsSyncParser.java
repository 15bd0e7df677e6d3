/*
 * Turns a contacts collection's Sync answer into operations queued in one BasicOperations batch on
 * the contacts provider. commandsParser reads each Add, Change or Delete. dataRows groups the
 * ApplicationData fields, following the FIELDS table, into one data row per kind and type, and
 * rawContactId finds a stored contact by server id. responsesParser gives contacts added here
 * their server ids. commit applies the batch, marking sent contacts last, then stores the sync
 * key. Before commit, only the lookups and wipe() touch the provider.
 */
package com.android.exchange.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.android.email.Preferences;
import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Email;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Organization;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.Phone;
import com.elrero.androidcommon.provider.ContactsContract.CommonDataKinds.StructuredName;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.Component;

/**
 * Reads a contacts collection's Sync answer into the app's contacts provider: one raw contact per
 * server item (sourceid = its server id, sync2 = the folder), with a data row per kind of field;
 * the server ids of the contacts added here; then marks the contacts sent as synced.
 */
public class ContactsSyncParser extends AbstractSyncParser {
    /**
     * Account type of every raw contact written here, and matched by rawContactId and wipe.
     */
    public static final String ACCOUNT_TYPE = "com.mi.exchange";
    /**
     * Raw contact column holding the server id; an Add sets it, and responsesParser fills it for
     * contacts created on this device.
     */
    public static final String SOURCE_ID = "sourceid";
    /** Where a contact added here keeps its client id until the server names it. */
    public static final String CLIENT_ID = "sync1";
    /**
     * A single data kind used for both company and job title, so the two share one row.
     */
    private static final String ORGANIZATION = "vnd.android.cursor.item/organization";

    /** A contact field of the sync: its tag, and the data row kind, type (0: any) and column. */
    public static final class Field {
        /**
         * EAS tag that selects this field inside an ApplicationData.
         */
        public final int tag;
        public final String mimeType;
        /**
         * Together with mimeType this keys the row in dataRows; a value of 0 also means no type
         * column is written.
         */
        public final int type;
        public final String column;

        Field(int tag, String mimeType, int type, String column) {
            this.tag = tag;
            this.mimeType = mimeType;
            this.type = type;
            this.column = column;
        }
    }

    /**
     * Searched linearly for each tag, so an entry added here is enough for a new field to be read;
     * entries with the same kind and type fill the same row.
     */
    public static final Field[] FIELDS = {
            new Field(Tags.CONTACTS_FIRST_NAME, StructuredName.CONTENT_ITEM_TYPE, 0,
                    StructuredName.GIVEN_NAME),
            new Field(Tags.CONTACTS_MIDDLE_NAME, StructuredName.CONTENT_ITEM_TYPE, 0,
                    StructuredName.MIDDLE_NAME),
            new Field(Tags.CONTACTS_LAST_NAME, StructuredName.CONTENT_ITEM_TYPE, 0,
                    StructuredName.FAMILY_NAME),
            new Field(Tags.CONTACTS_EMAIL1_ADDRESS, Email.CONTENT_ITEM_TYPE, Email.TYPE_WORK,
                    Email.ADDRESS),
            new Field(Tags.CONTACTS_EMAIL2_ADDRESS, Email.CONTENT_ITEM_TYPE, Email.TYPE_HOME,
                    Email.ADDRESS),
            new Field(Tags.CONTACTS_EMAIL3_ADDRESS, Email.CONTENT_ITEM_TYPE, Email.TYPE_OTHER,
                    Email.ADDRESS),
            new Field(Tags.CONTACTS_MOBILE_PHONE, Phone.CONTENT_ITEM_TYPE, Phone.TYPE_MOBILE,
                    Phone.NUMBER),
            new Field(Tags.CONTACTS_BUSINESS_PHONE, Phone.CONTENT_ITEM_TYPE, Phone.TYPE_WORK,
                    Phone.NUMBER),
            new Field(Tags.CONTACTS_HOME_PHONE, Phone.CONTENT_ITEM_TYPE, Phone.TYPE_HOME,
                    Phone.NUMBER),
            new Field(Tags.CONTACTS_COMPANY_NAME, ORGANIZATION, 0,
                    Organization.COMPANY),
            new Field(Tags.CONTACTS_JOB_TITLE, ORGANIZATION, 0,
                    Organization.TITLE),
    };

    @Inject Preferences mPreferences;

    /**
     * Local ids of the contacts the caller sent; commit passes them to markSent, which empties
     * this same list.
     */
    private final List<Long> mUploadedContacts;
    /**
     * Holds the operations of this sync until commit; its default uri is the sync-adapter
     * RawContacts uri, which mOps.delete uses.
     */
    private final BasicOperations mOps;

    public ContactsSyncParser(Context context, ContentResolver resolver, InputStream in,
            Mailbox mailbox, Account account, List<Long> uploadedContacts) throws IOException {
        super(context, resolver, in, mailbox, account);
        mUploadedContacts = uploadedContacts;
        mOps = new BasicOperations(context, ContactsContract.AUTHORITY,
                asSyncAdapter(RawContacts.CONTENT_URI));
    }

    @Override
    protected void inject() {
        DaggerContactsSyncParser_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    /** The uri as the sync adapter writes it: no dirty marks, real deletes. */
    public static Uri asSyncAdapter(Uri uri) {
        // Appends the caller-is-sync-adapter parameter; buildUpon keeps any query parameters the
        // uri already had.
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
    }

    @Override
    public void commandsParser() throws IOException {
        // Each Commands child is one Add, Change or Delete; command keeps its tag so the inner
        // loop stops at that element's end.
        while (nextTag(Tags.SYNC_COMMANDS) != END) {
            final int command = tag;
            String serverId = null;
            Map<String, ContentValues> rows = null;
            while (nextTag(command) != END) {
                if (tag == Tags.SYNC_SERVER_ID) {
                    serverId = getValue();
                } else if (tag == Tags.SYNC_APPLICATION_DATA) {
                    rows = dataRows();
                } else {
                    skipTag();
                }
            }
            // An Add is new to the device, so it skips the lookup; Change and Delete need the
            // stored row, and -1 (not found) makes them queue nothing.
            final long rawContactId = command == Tags.SYNC_ADD ? -1 : rawContactId(serverId);
            // An Add without ApplicationData leaves rows null and queues nothing.
            if (command == Tags.SYNC_ADD && rows != null) {
                final ContentValues cv = new ContentValues();
                cv.put(RawContacts.ACCOUNT_NAME, mAccount.mEmailAddress);
                cv.put(RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE);
                // SYNC2 records the folder, so wipe removes only this folder's contacts.
                cv.put(RawContacts.SYNC2, mMailbox.mServerId);
                cv.put(SOURCE_ID, serverId);
                // The index lets each data row take the new raw contact's id by back reference
                // when the batch is applied.
                final int index = mOps.newAdd(ContentProviderOperation
                        .newInsert(asSyncAdapter(RawContacts.CONTENT_URI)).withValues(cv).build());
                for (ContentValues row : rows.values()) {
                    mOps.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
                            .withValues(row).withValueBackReference(Data.RAW_CONTACT_ID, index)
                            .build());
                }
            } else if (command == Tags.SYNC_CHANGE && rows != null && rawContactId >= 0) {
                // A Change replaces all data rows: the stored ones are deleted and the new set is
                // inserted, so a field the server no longer sends disappears.
                final String[] id = {String.valueOf(rawContactId)};
                mOps.add(ContentProviderOperation.newDelete(asSyncAdapter(Data.CONTENT_URI))
                        .withSelection(Data.RAW_CONTACT_ID + "=?", id).build());
                for (ContentValues row : rows.values()) {
                    // The row id is already known here, so it is set directly rather than by back
                    // reference.
                    row.put(Data.RAW_CONTACT_ID, rawContactId);
                    mOps.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
                            .withValues(row).build());
                }
            } else if (command == Tags.SYNC_DELETE && rawContactId >= 0) {
                // Removes the raw contact by id through the sync-adapter uri held by mOps.
                mOps.delete(rawContactId);
            }
        }
    }

    /** The row of the server's contact in this account, or -1. */
    private long rawContactId(String serverId) {
        // Queried at parse time, matching server id, account name and account type; a contact
        // queued earlier in this batch is not yet visible.
        try (Cursor c = mContentResolver.query(RawContacts.CONTENT_URI,
                new String[] {RawContacts._ID}, SOURCE_ID + "=? AND " + RawContacts.ACCOUNT_NAME
                        + "=? AND " + RawContacts.ACCOUNT_TYPE + "=?",
                new String[] {serverId, mAccount.mEmailAddress, ACCOUNT_TYPE}, null)) {
            // When several rows share the server id, the first one found wins.
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** One data row per kind and type of the fields in an ApplicationData. */
    private Map<String, ContentValues> dataRows() throws IOException {
        // LinkedHashMap keeps the rows in the order their kind and type first appeared.
        final Map<String, ContentValues> rows = new LinkedHashMap<>();
        while (nextTag(Tags.SYNC_APPLICATION_DATA) != END) {
            Field field = null;
            for (Field f : FIELDS) {
                if (f.tag == tag) field = f;
            }
            // Tags that are not in FIELDS are skipped whole.
            if (field == null) {
                skipTag();
                continue;
            }
            // The key is kind plus type. FirstName and LastName both give the StructuredName kind
            // with 0, so they fill one row; Email1 and Email2 differ in type and get two rows.
            ContentValues row = rows.get(field.mimeType + field.type);
            if (row == null) {
                row = new ContentValues();
                row.put(Data.MIMETYPE, field.mimeType);
                // For every kind with a nonzero type, the type is written under the Email.TYPE
                // column name.
                if (field.type != 0) row.put(Email.TYPE, field.type);
                rows.put(field.mimeType + field.type, row);
            }
            // A repeated tag overwrites the earlier value in the same row.
            row.put(field.column, getValue());
        }
        return rows;
    }

    /** The server ids of the contacts this client added, by their client ids. */
    @Override
    public void responsesParser() throws IOException {
        // Each pair updates the raw contact whose CLIENT_ID column holds the client id, storing
        // the server's id in SOURCE_ID.
        for (Map.Entry<String, String> added : readAddResponses().entrySet()) {
            final ContentValues cv = new ContentValues();
            cv.put(SOURCE_ID, added.getValue());
            mOps.add(ContentProviderOperation.newUpdate(asSyncAdapter(RawContacts.CONTENT_URI))
                    .withSelection(CLIENT_ID + "=?", new String[] {added.getKey()})
                    .withValues(cv).build());
        }
    }

    /**
     * Applies the server's changes, then drops the deleted contacts sent and clears the others, and
     * keeps the folder's new sync key.
     */
    @Override
    public void commit() throws RemoteException, OperationApplicationException {
        // Queued after the parsed operations, so sent contacts are deleted (when marked deleted)
        // or cleaned last in the batch; this call also empties mUploadedContacts.
        mOps.markSent(asSyncAdapter(RawContacts.CONTENT_URI), mUploadedContacts);
        // If execute throws, the sync key is not saved, so the next sync repeats with the old key.
        mOps.execute();
        final ContentValues cv = new ContentValues();
        cv.put(Mailbox.SYNC_KEY, mMailbox.mSyncKey);
        // This may store "0" after an invalid-key status, so the collection starts over on the
        // next sync.
        mMailbox.update(mContext, cv);
    }

    @Override
    protected void wipe() {
        // Deletes at once, outside mOps, only this account's contacts in this folder, matched
        // through SYNC2; onSyncStatus calls it when the sync key is invalid.
        mContentResolver.delete(asSyncAdapter(RawContacts.CONTENT_URI), RawContacts.ACCOUNT_NAME
                + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.SYNC2 + "=?",
                new String[] {mAccount.mEmailAddress, ACCOUNT_TYPE, mMailbox.mServerId});
    }

    /**
     * Dagger component for this subclass; inject() is overridden to build it, which is how
     * mPreferences gets filled.
     */
    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(ContactsSyncParser syncParser);
    }
}
