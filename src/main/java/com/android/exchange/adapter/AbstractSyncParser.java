package com.android.exchange.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.android.email.di.EmailComponent;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailsync.SyncBlocker;
import com.android.exchange.CommandStatusException;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.Component;

/**
 * Reads a Sync response for one collection: the new sync key, the collection status, the server's
 * Commands and the Responses to what the client sent; subclasses store them and commit at the end.
 * parse() returns true when the server has more to send.
 */
public abstract class AbstractSyncParser extends Parser {
    private static final Logger L = Logger.create(AbstractSyncParser.class);
    /** Collection status of an unknown or stale sync key: the collection starts over. */
    private static final int STATUS_INVALID_SYNC_KEY = 3;

    @Inject SyncBlocker mSyncBlocker;

    protected final Context mContext;
    protected final ContentResolver mContentResolver;
    protected final Mailbox mMailbox;
    protected final Account mAccount;

    public AbstractSyncParser(final Context context, final ContentResolver resolver,
            final InputStream in, final Mailbox mailbox, final Account account) throws IOException {
        super(in);
        mContext = context;
        mContentResolver = resolver;
        mMailbox = mailbox;
        mAccount = account;
        inject();
    }

    /** Continues the document of another parser (e.g. an ItemOperations fetch). */
    public AbstractSyncParser(final Parser parser, final Context context,
            final ContentResolver resolver, final Mailbox mailbox, final Account account) {
        super(parser);
        mContext = context;
        mContentResolver = resolver;
        mMailbox = mailbox;
        mAccount = account;
        inject();
    }

    protected void inject() {
        DaggerAbstractSyncParser_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    public abstract void commandsParser() throws IOException, CommandStatusException;

    public abstract void responsesParser() throws IOException;

    public abstract void commit() throws IOException, RemoteException,
            OperationApplicationException;

    /** Deletes the local data of the collection. */
    protected abstract void wipe();

    /**
     * Called with the collection's status: a device block (129) blocks sync, a stale sync key
     * wipes and restarts the collection.
     */
    protected void onSyncStatus(final int status) {
        mSyncBlocker.processSyncStatus(status);
        if (status == STATUS_INVALID_SYNC_KEY) {
            L.w("Invalid sync key for mailbox " + mMailbox.mId + ", restarting");
            wipe();
            mMailbox.mSyncKey = "0";
        }
    }

    /** The server ids the Responses give the items this client added, by their client ids. */
    protected Map<String, String> readAddResponses() throws IOException {
        final Map<String, String> added = new HashMap<>();
        while (nextTag(Tags.SYNC_RESPONSES) != END) {
            final int command = tag;
            String clientId = null;
            String serverId = null;
            while (nextTag(command) != END) {
                if (tag == Tags.SYNC_CLIENT_ID) {
                    clientId = getValue();
                } else if (tag == Tags.SYNC_SERVER_ID) {
                    serverId = getValue();
                } else {
                    skipTag();
                }
            }
            if (command == Tags.SYNC_ADD && clientId != null && serverId != null) {
                added.put(clientId, serverId);
            }
        }
        return added;
    }

    @Override
    public boolean parse() throws IOException {
        if (nextTag(START_DOCUMENT) != Tags.SYNC_SYNC) {
            throw new IOException("Not a Sync response");
        }
        boolean moreAvailable = false;
        while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
            switch (tag) {
                case Tags.SYNC_COLLECTIONS:
                case Tags.SYNC_COLLECTION:
                    break; // their children are read by this loop
                case Tags.SYNC_SYNC_KEY:
                    mMailbox.mSyncKey = getValue();
                    break;
                case Tags.SYNC_STATUS:
                    final int status = getValueInt();
                    onSyncStatus(status);
                    moreAvailable |= status == STATUS_INVALID_SYNC_KEY;
                    break;
                case Tags.SYNC_COMMANDS:
                    try {
                        commandsParser();
                    } catch (CommandStatusException e) {
                        throw new IOException(e);
                    }
                    break;
                case Tags.SYNC_RESPONSES:
                    responsesParser();
                    break;
                case Tags.SYNC_MORE_AVAILABLE:
                    moreAvailable = true;
                    skipTag();
                    break;
                default:
                    skipTag();
            }
        }
        try {
            commit();
        } catch (RemoteException | OperationApplicationException e) {
            throw new IOException("Commit failed", e);
        }
        return moreAvailable;
    }

    /** A batch of provider operations on one authority, applied at once by execute(). */
    public static class BasicOperations {
        private final Context mContext;
        private final String mAuthority;
        private final Uri mUri;
        private final ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
        private ContentProviderResult[] mResults;

        public BasicOperations(Context context, String authority, Uri uri) {
            mContext = context;
            mAuthority = authority;
            mUri = uri;
        }

        public void add(ContentProviderOperation op) {
            mOps.add(op);
        }

        /** Adds op and returns its index, for a later set(). */
        public int newAdd(ContentProviderOperation op) {
            mOps.add(op);
            return mOps.size() - 1;
        }

        /** Drops the sent rows (dirty, deleted columns) the user deleted, clears the others. */
        public void markSent(Uri uri, List<Long> ids) {
            final ContentValues clean = new ContentValues();
            clean.put("dirty", 0);
            for (long id : ids) {
                final Uri row = ContentUris.withAppendedId(uri, id);
                mOps.add(ContentProviderOperation.newDelete(row).withSelection("deleted=1", null)
                        .build());
                mOps.add(ContentProviderOperation.newUpdate(row).withValues(clean).build());
            }
            ids.clear();
        }

        public void set(int index, ContentProviderOperation op) {
            mOps.set(index, op);
        }

        public void newDelete(long id) {
            delete(id, mUri);
        }

        public void delete(long id) {
            delete(id, mUri);
        }

        public void delete(long id, Uri uri) {
            mOps.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(uri, id))
                    .build());
        }

        /** Applies the batch; results stay null when it is empty, and a failure is thrown. */
        public void execute() throws RemoteException, OperationApplicationException {
            mResults = null;
            if (mOps.isEmpty()) {
                return;
            }
            try {
                mResults = mContext.getContentResolver().applyBatch(mAuthority, mOps);
            } catch (RemoteException | OperationApplicationException e) {
                L.e("Batch on " + mAuthority + " failed", e);
                throw e;
            }
            mOps.clear();
        }

        public ContentProviderResult[] getResults() {
            return mResults;
        }

        public void clear() {
            mOps.clear();
        }
    }

    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(AbstractSyncParser syncParser);
    }
}
