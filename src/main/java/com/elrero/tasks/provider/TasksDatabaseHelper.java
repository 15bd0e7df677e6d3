/*
 * Opens the SQLite file task.db and, when the file is first created, builds the single task table
 * with an index on serverId. The schema version is 5 and onUpgrade does nothing, so a device
 * holding an older file keeps its existing columns when the version rises. getWritableDatabase is
 * synchronized on the helper, so threads that open the database through this instance do so one at
 * a time.
 */
package com.elrero.tasks.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.logger.Logger;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Handle querying and creation of tasks database.
 */
@LibraryScope
public class TasksDatabaseHelper extends SQLiteOpenHelper {
    private static final Logger L = Logger.create(TasksDatabaseHelper.class);
    private final static String DATABASE_NAME = "task.db";
    private final static int DATABASE_VERSION = 5;

    @Inject
    public TasksDatabaseHelper(@Named("application") Context context) {
        // Passes no cursor factory, so the platform's default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    /**
     * Builds index DDL named from the lower-cased table and the column, e.g. ("task", "serverId")
     * gives "create index task_serverId on task (serverId);".
     */
    private static String createIndex(String tableName, String column) {
        return "create index " + tableName.toLowerCase() + "_" + column + " on " + tableName + " (" +
                column + ");";
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        bootstrapDB(db);
    }

    /**
     * Left empty: raising DATABASE_VERSION neither migrates nor recreates the task table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, final int newVersion) {
        // no-op
    }

    private void bootstrapDB(SQLiteDatabase db) {
        L.i("Bootstrapping task database");
        db.execSQL("CREATE TABLE task (_id integer primary key," +
                "serverId text," +
                "subject text, body text, complete integer not null default 0, " +
                "dateComplete long, startDate long, utcStartDate long, dueDate long, " +
                "utcDueDate long, reminderSet integer, reminderTime long, " +
                "rrule text, rdate text, exrule text, exdate text, importance integer, " +
                "sensitivity integer, categories text, _sync_dirty integer not null default 0," +
                "_sync_local_id integer,_sync_version text,deleted integer not null default 0, " +
                "folderId long not null default 0, recurrenceDeadOccur integer, " +
                "recurrenceRegenerate integer, recurrentStartDate long, accountId integer);");
        db.execSQL(createIndex("task", "serverId"));
    }
}
