/*
 * Exposes a threaded sync adapter for notes to the Android sync framework and, for each sync
 * request, either asks the Exchange service for a push or runs a sync for the matching email
 * account. getSyncAdapter keeps one adapter shared by every service instance, creating it under a
 * static lock and pointing it at the newest service each time it is requested. onPerformSync finds
 * the email account by the sync account's name and skips upload requests that have no dirty notes.
 * It then branches on the push-only extras: a push passes an optional delay, and otherwise the
 * account is synced and the result may trigger an auth notification.
 */
package com.android.exchange.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import com.android.emailcommon.provider.Mailbox;
import com.elrero.core.data.notes.NotesContract;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import dagger.android.AndroidInjection;

public class NotesSyncAdapterService extends AbstractSyncAdapterService {
    /**
     * WHERE clause for selecting "dirty" notes
     */
    private final static String DIRTY = "_sync_dirty=1";
    private static final Logger L = Logger.create(NotesSyncAdapterService.class);
    /**
     * Guards creation of the shared adapter and the setService swap, so concurrent getSyncAdapter
     * calls never build two adapters.
     */
    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapterImpl sSyncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidInjection.inject(this);
    }

    @Override
    protected AbstractThreadedSyncAdapter getSyncAdapter() {
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapterImpl(this);
            } else {
                // Re-point the existing adapter at this instance so later syncs use the current
                // service rather than the one that first created it.
                sSyncAdapter.setService(this);
            }
        }
        return sSyncAdapter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
        private NotesSyncAdapterService mService;

        SyncAdapterImpl(NotesSyncAdapterService service) {
            // With autoInitialize true the framework handles initialize requests itself by marking
            // the account syncable.
            super(service, true /* autoInitialize */);
            setService(service);
        }

        public void setService(NotesSyncAdapterService service) {
            mService = service;
        }

        @Override
        public void onPerformSync(
                final Account account,
                final Bundle extras,
                final String authority,
                final ContentProviderClient provider,
                final SyncResult syncResult) {
            L.d("onPerformSync notes: %s, %s",
                    SensitiveStringUtils.hashOf(account.name), extras.toString());

            // Returning here leaves syncResult untouched, so nothing is recorded for this attempt.
            if (!mService.waitForService()) {
                return;
            }

            // Find the corresponding email Account to this sync account
            com.android.emailcommon.provider.Account emailAccount =
                    com.android.emailcommon.provider.Account.restoreAccountWithAddress(mService, account.name);
            // Sync account names are matched as email addresses; with no match the sync ends
            // without recording an error.
            if (emailAccount == null) {
                L.w("onPerformSync() - Could not find an Account, skipping notes sync.");
                return;
            }

            // For an upload sync, first query to see if any local changes exist.
            if (extras.getBoolean("upload")) {
                // Only the _id column of dirty rows is read; the query exists to decide whether an
                // upload sync has anything to send.
                Cursor changes = mService.getContentResolver().query(NotesContract.Note
                                .CONTENT_URI, new String[]{"_id"}, DIRTY, null,
                        null);
                if (changes == null) {
                    L.e("Null changes cursor in NotesSyncAdapterService");
                    return;
                }

                // The finally block closes the cursor on both the early return and the
                // fall-through path.
                try {
                    if (!changes.moveToFirst()) {
                        L.d("No changes for " + SensitiveStringUtils.hashOf(account.name));
                        return;
                    }
                } finally {
                    changes.close();
                }
            }
            boolean onlyPushMailbox = Mailbox.isPushOnlyExtras(extras);
            if (mService.mEasService == null) {
                L.w("mEasService is null");
            } else if (onlyPushMailbox) {
                L.d("onPerformSync notes: mailbox push only");
                // The delay defaults to 0 when the request carries no delay extra.
                long syncDelay = extras.getLong("__push_delay__", 0);
                mService.mEasService.pushModify(emailAccount.mId, syncDelay);
            } else {
                // Get proper mailbox list according to options in the bundle
                long mailboxIds[] = Mailbox.getMailboxIdsFromBundle(extras);

                // A null array means the bundle named no mailboxes; the type is written into the
                // same extras that are passed to sync below.
                if (mailboxIds == null) {
                    // No mailboxes given: sync by the notes mailbox type
                    extras.putInt("__mailboxType__", 69);
                }
                int result = mService.mEasService.sync(emailAccount.mId, extras);
                writeResultToSyncResult(result, syncResult);
                // The auth notification appears only when the result is anything other than 38 and
                // writeResultToSyncResult has left at least one auth exception in the stats.
                if (result != 38
                        && syncResult.stats.numAuthExceptions > 0) {
                    mService.showAuthNotification(emailAccount.mId, emailAccount.mEmailAddress);
                }
                L.d("onPerformSync notes: finished");
            }
        }
    }
}
