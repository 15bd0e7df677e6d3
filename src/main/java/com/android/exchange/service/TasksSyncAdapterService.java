/*
 * Exposes a sync adapter that forwards task sync requests to the Exchange email service.
 * getSyncAdapter keeps one SyncAdapterImpl shared across service instances and rebinds it to the
 * latest instance, so onPerformSync reads that instance's fields. onPerformSync waits for the
 * service and finds the provider account by address. For upload syncs it stops early when no task
 * row is dirty. It then sends push-only requests to pushModify and all others to sync, recording
 * the result in SyncResult.
 */
package com.android.exchange.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.IEmailService;
import com.elrero.core.data.tasks.TasksContract;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import dagger.android.AndroidInjection;

public class TasksSyncAdapterService extends AbstractSyncAdapterService {
    private static final Logger L = Logger.create(TasksSyncAdapterService.class);
    /**
     * Selection that matches task rows carrying unsynced local changes.
     */
    private static final String DIRTY = "_sync_dirty=1";
    /**
     * Static so one adapter serves every instance of this service; sSyncAdapterLock guards its
     * creation and rebinding.
     */
    private static SyncAdapterImpl sSyncAdapter = null;
    private static final Object sSyncAdapterLock = new Object();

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
                // The adapter outlives a single service instance, so without this onPerformSync
                // would keep using the first instance it was built with.
                sSyncAdapter.setService(this);
            }
        }
        return sSyncAdapter;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return super.onBind(intent);
    }

    private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
        private TasksSyncAdapterService mService;

        SyncAdapterImpl(TasksSyncAdapterService service) {
            super(service, true /* autoInitialize */);
            setService(service);
        }

        public void setService(TasksSyncAdapterService service) {
            mService = service;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onPerformSync(Account account, Bundle extras, String authority,
                                  ContentProviderClient provider, SyncResult syncResult) {
            L.d("onPerformSync tasks: %s, %s", SensitiveStringUtils.hashOf(account.name), extras.toString());
            // If the service never becomes ready, the sync ends without touching syncResult.
            if (!mService.waitForService()) return;
            // Find the (EmailProvider) account associated with this account
            com.android.emailcommon.provider.Account acct =
                    com.android.emailcommon.provider.Account.restoreAccountWithAddress(mService, account.name);
            if (acct == null) {
                L.w("onPerformSync() - Could not find an Account, skipping tasks sync.");
                return;
            }
            // Only the _id column is projected, since the query just tests whether any dirty row
            // exists.
            if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD)) {
                // Only check whether dirty tasks exist, without loading them
                Cursor c = mService.getContentResolver().query(TasksContract.Task.CONTENT_URI, new String[] {"_id"},
                        DIRTY, null, null);
                if (c == null) {
                    L.e("Null changes cursor in TasksSyncAdapterService");
                    return;
                } else {
                    try {
                        // An existing first row means there is work, so control falls through; the
                        // finally block closes the cursor on both paths, including the early
                        // return.
                        if (c.moveToFirst())
                            ;
                        else {
                            L.d("No changes for " + SensitiveStringUtils.hashOf(account.name));
                            return;
                        }
                    } finally {
                        c.close();
                    }
                }
            }
            // See if this is a "push" mailbox
            boolean isEasPushMailbox = Mailbox.isPushOnlyExtras(extras);
            IEmailService easService = mService.mEasService;
            // Push-only requests skip the full sync and pass the delay (default 0) to pushModify;
            // with no bound service they still return here.
            if (isEasPushMailbox) {
                L.d("onPerformSync tasks: mailbox push only");
                if (easService != null) {
                    long delay = extras.getLong("__push_delay__", 0);
                    easService.pushModify(acct.mId, delay);
                }
                return;
            }
            // When the extras name no mailbox ids, a fixed mailbox type is written into the
            // caller's bundle before it goes to sync.
            if (Mailbox.getMailboxIdsFromBundle(extras) == null) {
                extras.putInt("__mailboxType__", 67);
            }
            if (easService != null) {
                int result = easService.sync(acct.mId, extras);
                writeResultToSyncResult(result, syncResult);
                // The auth notification follows reported auth exceptions, except when the service
                // returned one specific result code.
                if ((syncResult.stats.numAuthExceptions > 0)
                        && (result != 38)) {
                    mService.showAuthNotification(acct.mId, acct.mEmailAddress);
                }
            }
            // Also reached when no service is bound, in which case nothing was synced.
            L.d("onPerformSync tasks: finished");
        }

    }
}
