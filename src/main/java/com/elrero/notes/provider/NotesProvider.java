/*
 * Exposes the notes table through content URIs, where "notes" is the whole table and "notes/#" is
 * one row, and dispatches each URI to a SQLite delete, insert, update or query. Write hooks run
 * against the base class's mDb, while query opens the helper's readable database directly. Writes
 * without the sync-adapter query parameter mark rows dirty. Those writes, and updates aimed at a
 * single row, can ask NotesRepo to sync the account named by accountId. Queries register the notes
 * content URI so cursors refresh on change.
 */
package com.elrero.notes.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;

import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.common.content.SQLiteContentProvider;
import com.elrero.androidcommon.utils.ResourceUtils;
import com.elrero.core.dagger.DaggerStarter;
import com.elrero.core.data.notes.NotesContract;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Notes content provider under the authority com.elrero.notes. "notes" addresses the whole
 * table and "notes/#" addresses a single row.
 */
public class NotesProvider extends SQLiteContentProvider {

    /**
     * These codes are returned by sUriMatcher. The static block registers them as the literals 1
     * and 2, so those literals must stay equal to these constants.
     */
    private static final int NOTES = 1;
    private static final int NOTES_ID = 2;

    private static final UriMatcher sUriMatcher;

    private static final Logger LOG = Logger.create(NotesProvider.class);

    @Inject
    NotesDatabaseHelper mDbHelper;

    @Inject
    NotesRepo mNotesRepo;

    /**
     * Injection runs only while mDbHelper is still unset, so repeated calls do not inject again.
     * Content providers are created before Application.onCreate, so the app-level component is
     * started here before injecting.
     */
    private void initDagger() {
        if (mDbHelper == null) {
            DaggerStarter.initDaggerForApp(getContext());
            AndroidInjection.inject(this);
        }
    }

    @Override
    public boolean onCreate() {
        // Injection comes first so that mDbHelper is already set whenever the base class asks
        // getDatabaseHelper for it.
        initDagger();
        super.onCreate();
        return true;
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context) {
        return mDbHelper;
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        debugLog("deleteInTransaction: " + uri);
        long id = 0;
        // "notes" deletes with the caller's selection, and a null selection removes every row.
        // "notes/#" ignores the caller's selection and deletes only the row whose _id is the last
        // path segment, so notes/42 deletes _id 42. Rows are removed outright, not flagged through
        // the deleted column.
        switch (sUriMatcher.match(uri)) {
            case NOTES: {
                return mDb.delete("notes", selection, selectionArgs);
            }
            case NOTES_ID: {
                id = ContentUris.parseId(uri);
                return mDb.delete("notes", "_id=?", new String[]{Long.toString(id)});
            }
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values) {
        debugLog("insertInTransaction:" + uri);
        // The caller_is_syncadapter query parameter is read as false when absent. Only callers
        // without it get _sync_dirty set and a sync triggered.
        final boolean callerIsSyncAdapter = ResourceUtils.readBooleanQueryParameter(uri,
                ContactsContract.CALLER_IS_SYNCADAPTER, false);
        Uri newUri;
        long id;
        switch (sUriMatcher.match(uri)) {
            case NOTES:
                if (!callerIsSyncAdapter) {
                    values.put("_sync_dirty", 1);
                }
                // SQLiteDatabase.insert returns -1 on failure, which reaches the caller as a null
                // URI. On success, id 7 inserted through "notes" yields ".../notes/7".
                if ((id = mDb.insert("notes", null, values)) < 0) {
                    return null;
                }
                newUri = ContentUris.withAppendedId(uri, id);

                if (!callerIsSyncAdapter) {
                    triggerSync(values);
                }
                break;
            case NOTES_ID:
                throw new UnsupportedOperationException("Cannot insert into that URL: " + uri);

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return newUri;
    }

    @Override
    protected void notifyChange() {
        // Changes are reported on the table URI with descendants included, so observers of
        // single-note URIs are told as well. The third argument asks for a network sync.
        getContext().getContentResolver().notifyChange(NotesContract.Note.CONTENT_URI, null, true /* sync to network */);
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match;
        int n;
        final boolean callerIsSyncAdapter = ResourceUtils.readBooleanQueryParameter(uri,
                ContactsContract.CALLER_IS_SYNCADAPTER, false);
        long id = 0L;
        match = sUriMatcher.match(uri);
        // For "notes" from an ordinary caller, the selection is applied as given, with no dirty
        // flag and no sync. A sync-adapter selection starting with "_id=" is narrowed to that one
        // row, so "_id=15" updates row 15. Any other sync-adapter selection is applied as given.
        // For "notes/#", exactly one row is updated. Both single-row paths then call triggerSync.
        if (match == NOTES || match == NOTES_ID) {
            if (match == NOTES_ID) {
                id = ContentUris.parseId(uri);
            } else if (!callerIsSyncAdapter) {
                n = mDb.update("notes", values, selection, selectionArgs);
                return n;
            } else if (selection != null && selection.startsWith("_id=")) {
                // The sync adapter passes the row id inline in the selection
                id = Long.parseLong(selection.substring(4));
            } else {
                n = mDb.update("notes", values, selection, selectionArgs);
                return n;
            }

            if (!callerIsSyncAdapter) {
                values.put("_sync_dirty", Integer.valueOf(1));
            }

            // The caller's selection and selectionArgs are dropped here; only the resolved id
            // decides the row.
            n = mDb.update("notes", values, "_id=?", new String[]{String.valueOf(id)});
            triggerSync(values);
            return n;
        } else {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /**
     * Does nothing unless the values carry accountId and that id resolves to a stored Account. The
     * sync account is then built from that account's email address and a fixed account type
     * string. Updates pass only the changed columns, so an update without accountId starts no
     * sync.
     */
    private void triggerSync(ContentValues values) {
        final Long accountId = values.getAsLong("accountId");
        if (accountId != null) {
            final android.content.Context context = getContext();
            Account account = Account.restoreAccountWithId(context, accountId);
            if (account != null) {
                String emailAddress = account.getEmailAddress();
                mNotesRepo.syncNotes(new android.accounts.Account(emailAddress, "com.mi.exchange"));
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case NOTES:
                return "vnd.elrero.cursor.dir/note";
            case NOTES_ID:
                return "vnd.elrero.cursor.item/note";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        debugLog("query uri: " + uri);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (sUriMatcher.match(uri)) {
            case NOTES:
                qb.setTables("notes");
                break;
            case NOTES_ID:
                qb.setTables("notes");
                // The id is taken from path segment 1 and placed first among the arguments.
                // SQLiteQueryBuilder puts the appendWhere clause ahead of the caller's selection,
                // so the first "?" is "_id=?". For example, notes/5 with args ["x"] becomes ["5",
                // "x"].
                selectionArgs = insertSelectionArg(selectionArgs, uri.getPathSegments().get(1));
                qb.appendWhere("_id=?");
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), NotesContract.Note.CONTENT_URI);
        }
        return c;
    }

    /**
     * Returns a new array with arg at index 0 followed by the existing arguments in order, and the
     * input array is left untouched. A null input becomes a one-element array.
     */
    private String[] insertSelectionArg(String[] selectionArgs, String arg) {
        if (selectionArgs == null) {
            return new String[]{arg};
        } else {
            int newLength = selectionArgs.length + 1;
            String[] newSelectionArgs = new String[newLength];
            newSelectionArgs[0] = arg;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
            return newSelectionArgs;
        }
    }

    private void debugLog(String msg) {
           LOG.i(msg);
    }

    static {
        // Unregistered URIs match NO_MATCH (-1), which every switch above sends to
        // IllegalArgumentException.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.elrero.notes", "notes", 1);
        sUriMatcher.addURI("com.elrero.notes", "notes/#", 2);
    }
}
