package com.android.exchange.provider;

import android.database.MatrixCursor;
import android.os.Bundle;

/**
 * A MatrixCursor that keeps its extras in a field so setExtras and getExtras round-trip. It starts
 * as null.
 */
public class ExtrasMatrixCursor extends MatrixCursor {
    
    private Bundle mExtras = null;
    
    public ExtrasMatrixCursor(String[] columnNames) {
        super(columnNames);
    }

    @Override
    public void setExtras(Bundle extras){
        mExtras = extras;
    }
    
    @Override
    public Bundle getExtras() {
        return mExtras;
    }
    
    /**
     * Adds a new row to the cursor. Every data object you want to add to the
     * cursor has to be in the same order as the column names passed to the
     * constructor. Nothing is added when no values are given.
     *
     * @param columnValues The data of all columns added to this row.
     */
    public void addDataRow(Object... columnValues) {
        // Passing a null array instead of values throws NullPointerException here.
        if (columnValues.length <= 0) {
            return;
        }
        // Columns with no value stay null. Adding more values than there are columns makes
        // RowBuilder throw.
        final MatrixCursor.RowBuilder builder = newRow();
        for (Object columnValue : columnValues) {
            builder.add(columnValue);
        }
    }

}
