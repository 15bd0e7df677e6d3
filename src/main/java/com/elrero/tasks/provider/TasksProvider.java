/*
 * Exposes the task table through a content provider whose URIs match either the whole table or a
 * single row. Inserts, updates and deletes run in the transaction hooks of the
 * SQLiteContentProvider base class, and query reads straight from the helper. Writes without
 * caller_is_syncadapter=true count as local edits: inserts and updates set _sync_dirty to 1, and
 * any local write that changes rows asks TasksSyncController to sync. Cursors and change notices
 * share TasksContract.Task.CONTENT_URI.
 */
package com.elrero.tasks.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.elrero.androidcommon.common.content.SQLiteContentProvider;
import com.elrero.androidcommon.utils.ResourceUtils;
import com.elrero.core.controller.TasksSyncController;
import com.elrero.core.dagger.DaggerStarter;
import com.elrero.core.data.tasks.TasksContract;
import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * Provides access to user's task data.
 */
public class TasksProvider extends SQLiteContentProvider {
    private static final Logger L = Logger.create(TasksProvider.class);
    /**
     * Under authority com.elrero.tasks, "tasks" addresses the whole table and "tasks/#" one
     * row by numeric id. Other URIs match NO_MATCH and are rejected with IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int TASKS = 1;
    private static final int TASKS_ID = 2;

    static {
        sUriMatcher.addURI("com.elrero.tasks", "tasks", TASKS);
        sUriMatcher.addURI("com.elrero.tasks", "tasks/#", TASKS_ID);
    }

    @Inject TasksDatabaseHelper mTasksDatabaseHelper;
    @Inject TasksSyncController mTasksSyncController;

    /**
     * Injects only while the helper is still null, so repeat calls do nothing; it starts the app's
     * Dagger graph first, then hands the helper to the base class through mOpenHelper.
     */
    private void initDagger() {
        if (mTasksDatabaseHelper == null) {
            DaggerStarter.initDaggerForApp(getContext());
            AndroidInjection.inject(this);
            mOpenHelper = mTasksDatabaseHelper;
        }
    }

    @Override public boolean onCreate() {
        super.onCreate();
        initDagger();
        return true;
    }

    /**
     * Returns the injected helper, which is null until initDagger has run.
     */
    @Override protected SQLiteOpenHelper getDatabaseHelper(final Context context) {
        return mTasksDatabaseHelper;
    }

    @Override protected Uri insertInTransaction(final Uri uri, final ContentValues values) {
        L.i("insertInTransaction:" + uri);
        final int match = sUriMatcher.match(uri);
        final boolean doSync = !ResourceUtils.readBooleanQueryParameter(uri,
                "caller_is_syncadapter", false);

        long rowId = -1;
        Uri resultUri = null;
        switch (match) {
            case TASKS: {
                if (doSync) {
                    values.put("_sync_dirty", 1);
                }
                rowId = mOpenHelper.getWritableDatabase().insert("task", null, values);
                if (rowId < 0) {
                    break;
                }
                if (doSync) {
                    mTasksSyncController.syncTasks();
                }
                resultUri = ContentUris.withAppendedId(uri, rowId);
                break;
            }
            case TASKS_ID:
                throw new UnsupportedOperationException("Cannot insert into that URL: " + uri);
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return resultUri;
    }

    /**
     * Both cases delete through mDb and return the row count; sync is requested only when at least
     * one row went away and the caller is not the sync adapter, so the adapter's own deletes never
     * trigger a further sync.
     */
    @Override protected int deleteInTransaction(final Uri uri, final String selection, final String[] selectionArgs) {
        L.i("deleteInTransaction:" + uri);
        final boolean syncOperation = ResourceUtils.readBooleanQueryParameter(uri,
                "caller_is_syncadapter", false);
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case TASKS: {
                int rowsDeleted = mDb.delete("task", selection, selectionArgs);
                if (rowsDeleted > 0 && !syncOperation) {
                    mTasksSyncController.syncTasks();
                }
                return rowsDeleted;
            }

            case TASKS_ID: {
                // The id comes from the last path segment, e.g. tasks/12 deletes only _id 12 and
                // ignores any selection passed in.
                final long id = ContentUris.parseId(uri);
                int rowsDeleted = mDb.delete("task", "_id=?", new String[]{Long.toString(id)});
                if (rowsDeleted > 0 && !syncOperation) {
                    mTasksSyncController.syncTasks();
                }
                return rowsDeleted;
            }

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override protected int updateInTransaction(final Uri uri, final ContentValues values, final String selection,
                                                final String[] selectionArgs) {
        final int match = sUriMatcher.match(uri);
        final boolean doSync = !ResourceUtils.readBooleanQueryParameter(uri,
                "caller_is_syncadapter", false);

        // Local updates are flagged dirty in the values before the URI is checked, so every row
        // they touch is marked for upload.
        if (doSync) {
            values.put("_sync_dirty", 1);
        }

        switch (match) {
            case TASKS_ID:
            case TASKS: {
                long id;
                // Three paths: tasks/# updates that one row by id; a local whole-table update
                // applies the caller's selection and syncs if anything changed; a sync-adapter
                // whole-table update whose selection starts with "_id=" is narrowed to that id,
                // e.g. "_id=42" becomes _id=? with "42", and any other selection is applied as
                // given.
                if (match == TASKS_ID) {
                    id = ContentUris.parseId(uri);
                } else if (doSync) {
                    // Locally-generated update path.
                    int rowsUpdated = mDb.update("task", values, selection, selectionArgs);
                    if (rowsUpdated > 0) {
                        mTasksSyncController.syncTasks();
                    }
                    return rowsUpdated;
                } else {
                    // Syncadapter-generated update.
                    if (selection != null && selection.startsWith("_id=")) {
                        id = Long.parseLong(selection.substring(4));
                    } else {
                        return mDb.update("task", values, selection, selectionArgs);
                    }
                }
                int rowsUpdated = mDb.update("task", values, "_id=?", new String[]{String.valueOf(id)});
                // Reached by tasks/# from either caller and by the sync-adapter "_id=" path; only
                // a local tasks/# update that changed rows syncs.
                if (rowsUpdated > 0 && doSync) {
                    mTasksSyncController.syncTasks();
                }
                return rowsUpdated;
            }

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        String type;
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case TASKS:
                type = "vnd.elrero.cursor.dir/task";
                break;
            case TASKS_ID:
                type = "vnd.elrero.cursor.item/task";
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        L.i("query uri - " + uri);
        SQLiteDatabase db = mTasksDatabaseHelper.getReadableDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        final int match = sUriMatcher.match(uri);

        switch (match) {
            // The id goes first in the arguments because the appended _id=? precedes the caller's
            // selection in the built WHERE clause; e.g. tasks/7 with "complete=?" and {"0"} runs
            // with {"7","0"}.
            case TASKS_ID:
                sqLiteQueryBuilder.setTables("task");
                selectionArgs = insertSelectionArg(selectionArgs, uri.getPathSegments().get(1));
                sqLiteQueryBuilder.appendWhere("_id=?");
                break;
            case TASKS:
                sqLiteQueryBuilder.setTables("task");
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        Cursor cursor = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null,
                sortOrder);

        if (cursor != null) {
            // Registers for the table-wide URI rather than the queried one, so a notice on that
            // URI reaches this cursor whatever row it concerned.
            cursor.setNotificationUri(getContext().getContentResolver(), TasksContract.Task.CONTENT_URI);
        }
        return cursor;
    }

    /**
     * Returns a new array with arg at index 0 followed by the caller's arguments, or a one-element
     * array when none were given; the input array is not modified.
     */
    private String[] insertSelectionArg(String[] selectionArgs, String arg) {
        if (selectionArgs == null) {
            return new String[]{arg};
        } else {
            int newLength = selectionArgs.length + 1;
            String[] newSelectionArgs = new String[newLength];
            newSelectionArgs[0] = arg;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1,
                    selectionArgs.length);
            return newSelectionArgs;
        }
    }

    /**
     * Sends one notice for the whole task URI, with syncToNetwork set to true.
     */
    @Override
    protected void notifyChange() {
        getContext().getContentResolver().notifyChange(TasksContract.Task.CONTENT_URI, null, true);
    }
}
