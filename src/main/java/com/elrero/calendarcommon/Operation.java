package com.elrero.calendarcommon;

import android.content.ContentProviderOperation;

/**
 * A provider operation still being built, with an optional back reference from one of its columns
 * to the result of an earlier operation in the same list. Separators mark where a batch may split.
 */
public class Operation {
    public ContentProviderOperation mOp;
    public ContentProviderOperation.Builder mBuilder;
    public String mColumnName;
    public int mOffset;
    private boolean mSeparator;

    public Operation(ContentProviderOperation.Builder builder) {
        mBuilder = builder;
    }

    public Operation(ContentProviderOperation.Builder builder, String columnName, int offset) {
        mBuilder = builder;
        mColumnName = columnName;
        mOffset = offset;
    }

    public void setSeparator(boolean separator) {
        mSeparator = separator;
    }

    public boolean isSeparator() {
        return mSeparator;
    }

    /**
     * firstResult rebases the list-wide back reference onto the batch that starts there.
     */
    public static ContentProviderOperation operationToContentProviderOperation(Operation op, int firstResult) {
        if (op.mOp != null) {
            return op.mOp;
        }
        if (op.mBuilder == null) {
            throw new IllegalArgumentException("Operation must have CPO.Builder");
        }
        if (op.mColumnName != null) {
            op.mBuilder.withValueBackReference(op.mColumnName, op.mOffset - firstResult);
        }
        return op.mBuilder.build();
    }
}
