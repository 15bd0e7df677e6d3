/*
 * Applies a FolderSync response to one account's mailbox rows. parse checks the root element, then
 * reads Status, SyncKey and Changes until the stream ends. Adds, Updates and Deletes are written
 * to the provider at once as each element is read, not staged for commit. commit only stores the
 * folder sync key and, unless a restart is pending, restores backed-up drafts. On status 9, wipe
 * clears the folders and resets the key, and parse returns true so the caller syncs again.
 */
package com.android.exchange.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.di.EmailComponent;
import com.android.emailcommon.mail.drafts.DraftsBackUpProcessor;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailsync.SyncBlocker;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import dagger.Component;

/**
 * Reads a FolderSync response into the account's mailboxes: adds, renames/moves and deletes
 * folders and keeps the new folder sync key on the account. An invalid key (status 9) backs up
 * the drafts, drops the folders and starts over with key "0".
 */
public class FolderSyncParser extends AbstractSyncParser {
    private static final Logger L = Logger.create(FolderSyncParser.class);
    public static final int STATUS_OK = 1;
    public static final int STATUS_INVALID_KEY = 9;
    /** Local mailbox type for each EAS folder type (index); -1: not kept. */
    private static final int[] MAILBOX_TYPES = {-1, 1, 0, 3, 6, 5, 4, 67, 65, 66, 69, -1, 1, 65,
            66, 67, -1, 69, -1, -1};
    private static final String SERVER_ID_SELECTION = "accountKey=? AND serverId=?";

    /**
     * Every Status value read is passed to the SyncBlocker, whatever its value.
     */
    @Inject SyncBlocker mSyncBlocker;
    @Inject DraftsBackUpProcessor mDraftsBackUpProcessor;
    @Inject AccountPreferences mAccountPreferences;
    @Inject DbAccountsRepository mDbAccountsRepository;

    /**
     * The last Status read; it stays 0 when the response has none.
     */
    private int mStatus;
    /**
     * Set only when the status is STATUS_INVALID_KEY; it stops the draft restore in commit and is
     * the return value of parse.
     */
    private boolean mRestartSync;

    public FolderSyncParser(Context context, ContentResolver resolver, InputStream in,
            Account account) throws IOException {
        // FolderSync is per account, so no mailbox is passed.
        super(context, resolver, in, null, account);
    }

    @Override
    protected void inject() {
        DaggerFolderSyncParser_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    public int getStatus() {
        return mStatus;
    }

    /** Returns true when the folder list must be fetched again from key "0". */
    @Override
    public boolean parse() throws IOException {
        if (nextTag(START_DOCUMENT) != Tags.FOLDER_FOLDER_SYNC) {
            throw new IOException("Not a FolderSync response");
        }
        // START_DOCUMENT as the parent lets the loop pass the FolderSync END and stop only at the
        // end of the stream.
        while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
            if (tag == Tags.FOLDER_STATUS) {
                mStatus = getValueInt();
                mSyncBlocker.processSyncStatus(mStatus);
                // The folders are wiped and the key reset at once; the caller has to start the
                // sync again with key "0".
                if (mStatus == STATUS_INVALID_KEY) {
                    wipe();
                    mRestartSync = true;
                } else if (mStatus != STATUS_OK) {
                    L.e("FolderSync status " + mStatus);
                }
            } else if (tag == Tags.FOLDER_SYNC_KEY) {
                // The key is kept only on the in-memory account here; commit writes it to the
                // provider.
                mAccount.mSyncKey = getValue();
            } else if (tag == Tags.FOLDER_CHANGES) {
                commandsParser();
            } else {
                skipTag();
            }
        }
        // commit runs for every status, so the key and the draft handling are applied even after
        // an error status.
        commit();
        return mRestartSync;
    }

    @Override
    public void commandsParser() throws IOException {
        while (nextTag(Tags.FOLDER_CHANGES) != END) {
            if (tag == Tags.FOLDER_ADD || tag == Tags.FOLDER_UPDATE) {
                folderParser(tag);
            } else if (tag == Tags.FOLDER_DELETE) {
                while (nextTag(Tags.FOLDER_DELETE) != END) {
                    if (tag == Tags.FOLDER_SERVER_ID) {
                        // Each ServerId in a Delete removes the matching mailbox of this account
                        // at once.
                        mContentResolver.delete(Mailbox.CONTENT_URI, SERVER_ID_SELECTION,
                                new String[] {String.valueOf(mAccount.mId), getValue()});
                    } else {
                        skipTag();
                    }
                }
            } else {
                skipTag();
            }
        }
    }

    private void folderParser(int command) throws IOException {
        final Mailbox mailbox = new Mailbox();
        // With no Type child the folder counts as EAS type 1, which maps to local type 1.
        int easType = 1;
        while (nextTag(command) != END) {
            switch (tag) {
                case Tags.FOLDER_DISPLAY_NAME:
                    mailbox.mDisplayName = getValue();
                    break;
                case Tags.FOLDER_SERVER_ID:
                    mailbox.mServerId = getValue();
                    break;
                case Tags.FOLDER_PARENT_ID:
                    mailbox.mParentServerId = getValue();
                    break;
                case Tags.FOLDER_TYPE:
                    easType = getValueInt();
                    break;
                default:
                    skipTag();
            }
        }
        // An Update rewrites only the name and the parent; a field missing from the element is
        // written as null, and a new type is not applied.
        if (command == Tags.FOLDER_UPDATE) {
            final ContentValues cv = new ContentValues();
            cv.put("displayName", mailbox.mDisplayName);
            cv.put("parentServerId", mailbox.mParentServerId);
            mContentResolver.update(Mailbox.CONTENT_URI, cv, SERVER_ID_SELECTION,
                    new String[] {String.valueOf(mAccount.mId), mailbox.mServerId});
            return;
        }
        // For example, easType 25 is past the table and gives -1, so the folder is not saved.
        final int type = easType < MAILBOX_TYPES.length ? MAILBOX_TYPES[easType] : -1;
        if (type < 0) {
            return;
        }
        mailbox.mType = type;
        mailbox.mAccountKey = mAccount.mId;
        mailbox.mFlagVisible = true;
        // The inbox is pushed from the start; the user marks other folders in the folder settings.
        mailbox.mSyncInterval = type == Mailbox.TYPE_INBOX ? 1 : 0;
        // Inserts the new mailbox row at once, not in a batch.
        mailbox.save(mContext);
    }

    @Override
    public void responsesParser() {
    }

    /** Keeps the new folder sync key and brings back drafts saved before a restart. */
    @Override
    public void commit() {
        // Only an account that already has a row, with an id above 0, gets its key written.
        if (mAccount.mId > 0) {
            final ContentValues cv = new ContentValues();
            cv.put("syncKey", mAccount.mSyncKey);
            mContentResolver.update(ContentUris.withAppendedId(Account.CONTENT_URI, mAccount.mId),
                    cv, null, null);
        }
        // Drafts are restored only when no restart is pending and backups exist, so drafts backed
        // up by wipe wait for the next, clean FolderSync.
        if (!mRestartSync && !mDraftsBackUpProcessor.noMoreBackedUpDrafts()) {
            mDraftsBackUpProcessor.restoreDraftsForAccount(mAccount.mId);
        }
    }

    /** Drops the account's folders (drafts backed up first) and resets the folder sync key. */
    @Override
    protected void wipe() {
        // Drafts are backed up before the mailboxes are deleted so they survive the loss of their
        // folder; key "0" makes the next FolderSync return the whole folder list.
        mDraftsBackUpProcessor.backUpDraftsForAccount(mAccount.mId);
        mContentResolver.delete(Mailbox.CONTENT_URI, "accountKey=?",
                new String[] {String.valueOf(mAccount.mId)});
        mAccount.mSyncKey = "0";
    }

    /**
     * Dagger generates DaggerFolderSyncParser_BinderComponent from this interface, and inject()
     * uses it.
     */
    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(FolderSyncParser syncParser);
    }
}
