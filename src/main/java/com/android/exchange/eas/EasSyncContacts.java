/*
 * Builds the contacts part of a Sync request for one folder and hands the reply to
 * ContactsSyncParser. setSyncOptions clears the shared list of uploaded raw contact ids. On a
 * non-initial sync it writes the PIM options and walks the account's dirty raw contacts that
 * belong to this folder or to no folder yet. For each one it writes a Delete, an Add under a
 * client id, or a Change under a server id, with sendContact writing the field data. Every dirty
 * row's id is recorded, including local-only deletes that are never sent, and getParser passes
 * that list on, so setSyncOptions must run first in each round.
 */
package com.android.exchange.eas;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.adapter.AbstractSyncParser;
import com.android.exchange.adapter.ContactsSyncParser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;
import com.elrero.androidcommon.provider.ContactsContract.Data;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * A contacts folder's Sync: the options, then the account's contacts changed here since the last
 * sync (new ones with a client id, deleted ones by server id); the parser stores the server's.
 */
public class EasSyncContacts extends EasSyncCollectionTypeBase {
    /** Ids of the raw contacts sent in this round, shared with its parser. */
    private final ArrayList<Long> mUploadedContacts = new ArrayList<>();

    @Override
    public int getTrafficFlag() {
        return 524288;
    }

    @Override
    public void setSyncOptions(Context context, Serializer s, double protocolVersion,
            Account account, Mailbox mailbox, boolean isInitialSync, int numWindows)
            throws IOException {
        // Cleared before the initial-sync return, so the parser never gets ids from a previous
        // round.
        mUploadedContacts.clear();
        if (isInitialSync) {
            return;
        }
        // Same options as the other PIM types: no filter, body type "1", and a window of 25 per
        // round without progress, capped at 512 (2 rounds give 50).
        setPimSyncOptions(s, new OptionsData(null, protocolVersion,
                calculateWindowSize(numWindows), "1"));
        final ContentResolver resolver = context.getContentResolver();
        // The Commands element is opened only when the first row is actually sent, and closed once
        // after the loop.
        boolean open = false;
        // SYNC2 holds the folder's server id. Rows with none are not yet tied to a folder, and a
        // new contact given a client id below is tagged with this folder's id, so later rounds of
        // other folders skip it.
        try (Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID,
                        ContactsSyncParser.SOURCE_ID, RawContacts.DELETED,
                        ContactsSyncParser.CLIENT_ID},
                RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND "
                        + RawContacts.DIRTY + "=1 AND (" + RawContacts.SYNC2 + " IS NULL OR "
                        + RawContacts.SYNC2 + "=?)",
                new String[] {account.mEmailAddress, ContactsSyncParser.ACCOUNT_TYPE,
                        mailbox.mServerId}, null)) {
            while (c != null && c.moveToNext()) {
                final long id = c.getLong(0);
                final String serverId = c.getString(1);
                // Added before the skip, so the parser's list also holds local deletes that never
                // reached the server.
                mUploadedContacts.add(id);
                if (serverId == null && c.getInt(2) == 1) {
                    continue; // never reached the server: the parser's commit drops it
                }
                // Reached only by rows that are sent, so a round where every row is a local-only
                // delete writes no empty Commands element.
                if (!open) {
                    s.start(Tags.SYNC_COMMANDS);
                    open = true;
                }
                // A deleted contact that has a server id goes up as a bare Delete, with no
                // application data.
                if (c.getInt(2) == 1) {
                    s.start(Tags.SYNC_DELETE).data(Tags.SYNC_SERVER_ID, serverId).end();
                    continue;
                }
                // No server id means a new contact, sent as an Add. A client id stored in an
                // earlier round is reused, so a retried Add keeps the same id.
                if (serverId == null) {
                    String clientId = c.getString(3);
                    // A new UUID and this folder's server id are written back through the
                    // sync-adapter URI before the Add is serialized, so the next round reuses the
                    // id and the row stays with this folder.
                    if (TextUtils.isEmpty(clientId)) {
                        clientId = UUID.randomUUID().toString();
                        final ContentValues cv = new ContentValues();
                        cv.put(ContactsSyncParser.CLIENT_ID, clientId);
                        cv.put(RawContacts.SYNC2, mailbox.mServerId);
                        resolver.update(ContentUris.withAppendedId(ContactsSyncParser
                                .asSyncAdapter(RawContacts.CONTENT_URI), id), cv, null, null);
                    }
                    s.start(Tags.SYNC_ADD).data(Tags.SYNC_CLIENT_ID, clientId);
                } else {
                    s.start(Tags.SYNC_CHANGE).data(Tags.SYNC_SERVER_ID, serverId);
                }
                // Add and Change both carry the fields. The two ends close ApplicationData and
                // then the Add or Change.
                s.start(Tags.SYNC_APPLICATION_DATA);
                sendContact(resolver, s, id);
                s.end().end();
            }
        }
        // Closes Commands only if a row opened it.
        if (open) {
            s.end();
        }
    }

    /** Each data row's fields under their tags. */
    private static void sendContact(ContentResolver resolver, Serializer s, long rawContactId)
            throws IOException {
        // Every column of each data row is read, because each Field names its own column.
        try (Cursor c = resolver.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + "=?",
                new String[] {String.valueOf(rawContactId)}, null)) {
            while (c != null && c.moveToNext()) {
                final String mimeType = c.getString(c.getColumnIndexOrThrow(Data.MIMETYPE));
                final String type = c.getString(c.getColumnIndexOrThrow(Data.DATA2));
                // Each field's column index is looked up before the MIME check, so every column in
                // FIELDS has to exist in the Data rows or the lookup throws. A field of type 0
                // matches any DATA2; otherwise DATA2 must equal the type as text, so type 3
                // matches a row whose DATA2 is "3".
                for (ContactsSyncParser.Field f : ContactsSyncParser.FIELDS) {
                    final String value = c.getString(c.getColumnIndexOrThrow(f.column));
                    if (f.mimeType.equals(mimeType) && !TextUtils.isEmpty(value)
                            && (f.type == 0 || String.valueOf(f.type).equals(type))) {
                        s.data(f.tag, value);
                    }
                }
            }
        }
    }

    @Override
    public AbstractSyncParser getParser(Context context, Account account, Mailbox mailbox,
            InputStream is) throws IOException {
        // The parser gets the same list filled while the request was written.
        return new ContactsSyncParser(context, context.getContentResolver(), is, mailbox, account,
                mUploadedContacts);
    }
}
