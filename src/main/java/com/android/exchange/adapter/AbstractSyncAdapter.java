package com.android.exchange.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.CommandStatusException;
import com.elrero.calendarcommon.Operation;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * An adapter that can create a sync request and parse the response
 *
 */
public abstract class AbstractSyncAdapter {
    private static final Logger L = Logger.create(AbstractSyncAdapter.class);

    /**
     * Durations in milliseconds. For example, DAYS is 86,400,000 and WEEKS is 604,800,000, which
     * still fits in an int.
     */
    public static final int SECONDS = 1000;
    public static final int MINUTES = SECONDS*60;
    public static final int HOURS = MINUTES*60;
    public static final int DAYS = HOURS*24;
    public static final int WEEKS = DAYS*7;

    /**
     * Row id appended to the URI of separator deletes.
     */
    private static final long SEPARATOR_ID = Long.MAX_VALUE;

    public Mailbox mMailbox;
    public Account mAccount;
    public Context mContext;

    public final android.accounts.Account mAccountManagerAccount;

    public final ContentResolver mContentResolver;

    public AbstractSyncAdapter(Context context, Mailbox mailbox, Account account) {
        mContext = context;
        mMailbox = mailbox;
        mAccount = account;
        mAccountManagerAccount = new android.accounts.Account(mAccount.mEmailAddress,
                "com.mi.exchange");
        mContentResolver = mContext.getContentResolver();
    }

    /**
     * A null key is replaced by "0" and stored in the mailbox, so later calls return "0" until a
     * new key is set.
     */
    public String getSyncKey() throws IOException {
        // Start with an initial sync key if we don't have one
        // This should cause the first sync to return no data other than a new sync key
        if (mMailbox.mSyncKey == null) {
            L.d("Reset SyncKey to 0");
            mMailbox.mSyncKey = "0";
        }
        return mMailbox.mSyncKey;
    }

    /**
     * This base version ignores inCommands.
     */
    public void setSyncKey(String syncKey, boolean inCommands) throws IOException {
        mMailbox.mSyncKey = syncKey;
    }

    public abstract boolean isSyncable();
    public abstract boolean parse(InputStream is) throws IOException, CommandStatusException;
    public abstract void wipe();
    public abstract void cleanup();
    public abstract String getCollectionName();
    public abstract boolean sendLocalChanges(Serializer s) throws IOException;
    public abstract void sendSyncOptions(Double protocolVersion,
            Serializer s, boolean initialSync) throws IOException;

    public boolean isLooping() {
        return false;
    }

    /**
     * For an empty list, applyBatch is not called and an empty result array is returned.
     */
    private static ContentProviderResult[] execute(final ContentResolver resolver,
            final String contentAuthority, final ArrayList<ContentProviderOperation> ops)
            throws RemoteException, OperationApplicationException {
        if (!ops.isEmpty()) {
            return resolver.applyBatch(contentAuthority, ops);
        } else {
            return new ContentProviderResult[0];
        }
    }

    /**
     * firstResult rebases a list-wide result index onto this batch. For example, a back reference
     * to result 12 in a batch starting at 10 becomes index 2.
     */
    static ContentProviderOperation operationToContentProviderOperation(
            final Operation operation, final int firstResult) {
        if (operation.mOp != null) {
            // already built
            return operation.mOp;
        }

        // With neither a prebuilt operation nor a builder, there is nothing to convert.
        if (operation.mBuilder == null) {
            throw new IllegalArgumentException(
                    "Operation must have CPO.Builder");
        }

        ContentProviderOperation.Builder pro = operation.mBuilder;
        String columnName = operation.mColumnName;
        if (columnName != null) {
            // The referenced result must lie in the same batch, so mOffset must be at least
            // firstResult.
            pro.withValueBackReference(columnName, operation.mOffset - firstResult);
        }
        return pro.build();
    }

    /**
     * Converts an ArrayList of Operations into an array of ContentProviderOperation before
     * sending them to the ContentProviderResolver.
     * @param resolver the client's ContentResolver
     * @param contentAuthority the ContentProvider authority
     * @param ops an ArrayList<Operation> containing the operations to be performed
     * @param firstResult index of the first operation within the complete list
     * @return the result of applyBatch
     */
    private static ContentProviderResult[] applyBatch(final ContentResolver resolver,
                final String contentAuthority, final ArrayList<Operation> ops,
                final int firstResult)
            throws RemoteException, OperationApplicationException {
        if (ops.isEmpty()) {
            return new ContentProviderResult[0];
        }
        final ArrayList<ContentProviderOperation> cpoList = new ArrayList<>();
        for (final Operation oper : ops) {
            cpoList.add(operationToContentProviderOperation(oper, firstResult));
        }
        return execute(resolver, contentAuthority, cpoList);
    }

    /**
     * Apply a batch of operations to the resolver, and copy the entries of
     * the result to a larger {@link ContentProviderResult} array. It is assumed
     * that the batch of operations is a part of a larger list of operations,
     * and that they correspond to a subset of the larger list's operations
     * starting at offset. The array results is <b>not fully overwritten</b>: only
     * the corresponding subset in the range <code>[offset,
     * offset + ops.size())</code> is overridden.
     *
     * @param resolver the client's ContentResolver
     * @param authority  the ContentProvider authority
     * @param ops an ArrayList<Operation> containing the operations to be performed
     * @param results the complete result array to be copied into
     * @param offset where to start overwritting into results
     * @throws RemoteException
     */
    private static void applyAndCopyResults(final ContentResolver resolver,
            final String authority, final ArrayList<Operation> ops,
            final ContentProviderResult[] results, final int offset) throws RemoteException {
        if (ops.isEmpty()) {
            return;
        }
        try {
            // offset also serves as firstResult, so back references are rebased onto this chunk.
            final ContentProviderResult[] array = applyBatch(resolver, authority, ops, offset);
            // Results land at their positions in the full list. For example, a chunk starting at 5
            // with 3 results fills slots 5 to 7.
            System.arraycopy(array, 0, results, offset, array.length);
        } catch (OperationApplicationException e) {
            // a failed batch leaves its part of results empty
        }
    }

    /**
     * Separators mark where safeExecute may split a batch that is too large. Operations must not
     * back-reference results across a separator.
     */
    protected static void addSeparatorOperation(ArrayList<Operation> ops, Uri u) {
        // Add an operation that will necessarily fail (we'll catch it), so the caller can pick up
        // from here

        Operation op = new Operation(ContentProviderOperation.newDelete(
                ContentUris.withAppendedId(u, SEPARATOR_ID)));
        op.setSeparator(true);
        ops.add(op);
    }

    /*
     * Applies the operations in one batch; if the transaction is too large, applies them
     * in chunks split at the separator operations. Returns null if the batch fails.
     */
    protected static ContentProviderResult[] safeExecute(ContentResolver resolver,
            String contentAuthority, ArrayList<Operation> ops)
            throws RemoteException {
        // Stays null when the single batch fails with OperationApplicationException.
        ContentProviderResult[] result = null;
        try {
            result = applyBatch(resolver, contentAuthority, ops, 0);
        } catch (OperationApplicationException e) {
        } catch (TransactionTooLargeException e) {
            // We handle only transactions that are too large with means separators
            final ArrayList<Operation> current = new ArrayList<>();
            // One slot per operation, including separators. Separator slots and the slots of
            // failed chunks stay null.
            result = new ContentProviderResult[ops.size()];
            int offset = 0;
            int nbActiveOps = 0;
            for (int i = 0; i < result.length; ++i) {
                Operation op = ops.get(i);
                // Operations gathered since the previous separator are sent as one chunk; the
                // separator itself is never applied here.
                if (op.isSeparator()) {
                    try {
                        applyAndCopyResults(resolver, contentAuthority, current, result, offset);
                        current.clear();
                        nbActiveOps = 0;
                        // The next chunk starts just after this separator.
                        offset = i+1;
                    } catch (TransactionTooLargeException ignored) {
                        // A chunk that is still too large cannot be split further, so the sync
                        // stops.
                        throw new RuntimeException(
                                "Can't send transaction; sync stopped.");
                    } catch (RemoteException re) {
                        throw re;
                    }
                } else {
                    current.add(op);
                    nbActiveOps += 1;
                }
            }
            // Applies the operations that follow the last separator, if any.
            if (nbActiveOps > 0 && (nbActiveOps != 1 || !current.get(0).isSeparator())) {
                applyAndCopyResults(resolver, contentAuthority, current, result, offset);
            }
        } catch (RemoteException re) {
            throw re;
        }
        return result;
    }
}
