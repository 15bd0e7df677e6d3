/*
 * Opens the SQLite file for notes at schema version 1 and, when the file is first created, builds
 * the single notes table with its sync bookkeeping columns and an index on serverId. One helper
 * exists per library scope, and it is handed to the content provider by injection.
 */
package com.elrero.notes.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.logger.Logger;

import javax.inject.Inject;
import javax.inject.Named;

@SuppressWarnings("FieldCanBeLocal")
@LibraryScope
public class NotesDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The framework compares this value with the version stored in the file to decide whether
     * onCreate or onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "notes.db";
    private static final Logger LOG = Logger.create(NotesDatabaseHelper.class);

    @Inject
    NotesDatabaseHelper(@Named("application") Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LOG.i("Create notes tables");
        // _sync_dirty and deleted default to 0 when an insert omits them; the provider sets
        // _sync_dirty to 1 for writes that do not come from the sync adapter.
        db.execSQL(
                "CREATE TABLE notes (" +
                        "_id integer primary key," +
                        "serverId text," +
                        "subject text, " +
                        "body text, " +
                        "bodyText text, " +
                        "bodyType integer, " +
                        "lastModifiedDate long, " +
                        "category text, " +
                        "_sync_dirty integer not null default 0," +
                        "_sync_local_id integer," +
                        "_sync_version text," +
                        "deleted integer not null default 0, " +
                        "folderId long not null default 0, " +
                        "accountId integer" +
                        ");");

        db.execSQL(createIndex("notes", "serverId"));
    }

    /**
     * Names the index as the lowercased table plus "_" plus the field, with the field keeping its
     * case; ("notes", "serverId") yields "create index notes_serverId on notes (serverId);".
     */
    private static String createIndex(String table, String field) {
        return "create index " + table.toLowerCase() + "_" + field +
                " on " + table + " (" + field + ");";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
