package com.elrero.androidcommon.common.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.function.Supplier;

/**
 * A provider over one SQLite database: each insert, update and delete runs in its own
 * transaction on {@link #mDb}, and listeners are told through {@link #notifyChange()} once a
 * write changed something.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    protected SQLiteOpenHelper mOpenHelper;
    protected SQLiteDatabase mDb;

    /** The helper may be null here; a subclass then sets {@link #mOpenHelper} itself later. */
    @Override
    public boolean onCreate() {
        mOpenHelper = getDatabaseHelper(getContext());
        return true;
    }

    protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

    protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

    protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection,
            String[] selectionArgs);

    protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

    protected abstract void notifyChange();

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = inTransaction(() -> insertInTransaction(uri, values));
        if (result != null) {
            notifyChange();
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return notifyIfChanged(inTransaction(() -> updateInTransaction(uri, values, selection, selectionArgs)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return notifyIfChanged(inTransaction(() -> deleteInTransaction(uri, selection, selectionArgs)));
    }

    private int notifyIfChanged(int count) {
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    /** Runs the write in a transaction that is committed only when it returns normally. */
    private <T> T inTransaction(Supplier<T> write) {
        mDb = mOpenHelper.getWritableDatabase();
        mDb.beginTransaction();
        try {
            T result = write.get();
            mDb.setTransactionSuccessful();
            return result;
        } finally {
            mDb.endTransaction();
        }
    }
}
