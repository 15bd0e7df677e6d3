package com.android.email.data;

import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * A cursor which close a background cursor when itself is closed.
 */
public class ClosingMatrixCursor extends MatrixCursor {
    private final Cursor mInnerCursor;

    public ClosingMatrixCursor(String[] columnNames, Cursor cursor) {
        super(columnNames);
        // The wrapped cursor may be null; it is closed before this cursor, so closing this one
        // releases both.
        mInnerCursor = cursor;
    }

    @Override
    public void close() {
        if (mInnerCursor != null) {
            mInnerCursor.close();
        }
        super.close();
    }
}
