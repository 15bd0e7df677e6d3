/*
 * Bridges the Android sync framework to the Exchange service: onCreate binds EasService, onBind
 * hands out a threaded sync adapter shared per subclass, and each sync request that adapter
 * receives waits for the binding, finds the email account by the framework account's name, runs
 * the subclass hook, then either restarts push or calls sync on the bound IEmailService. The
 * connection callback fills mEasService and releases a one-shot latch that waitForService blocks
 * on, so a request that arrives before the binding completes waits up to ten seconds. Subclasses
 * choose the mailbox type and may add work before each sync.
 */
package com.android.exchange.service;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.android.email.NotificationController;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.IEmailService;
import com.android.exchange.eas.EasOperation;
import com.elrero.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Base of the Exchange sync adapter services: binds EasService and hands the framework's sync
 * requests for an account to it, for the mailbox type the subclass names.
 */
public abstract class AbstractSyncAdapterService extends Service {
    private static final Logger L = Logger.create(AbstractSyncAdapterService.class);
    /**
     * Upper bound for waitForService; a sync request that finds no binding by then is dropped
     * without touching syncResult.
     */
    private static final long SERVICE_WAIT_MS = 10_000;
    /**
     * Keyed by the concrete subclass, so the calendar, contacts and email services each keep one
     * adapter across service instances; every access synchronizes on the map itself.
     */
    private static final Map<Class<?>, SyncAdapterImpl> sSyncAdapters = new HashMap<>();

    @Inject NotificationController mNotificationController;

    /**
     * Package-visible so the nested adapter calls through it; null before the binding arrives and
     * again after a disconnect.
     */
    IEmailService mEasService;
    /**
     * Counted down once on the first connection and never reset, so after a disconnect and
     * reconnect waitForService returns at once and relies on its null check of mEasService.
     */
    private final CountDownLatch mServiceReady = new CountDownLatch(1);
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast relies on EasService's onBind returning its own binder object, which
            // implements IEmailService; that holds for a binding within the same process.
            mEasService = (IEmailService) binder;
            mServiceReady.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mEasService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(this, EasService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(mConnection);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The framework binds here to deliver sync calls; the adapter returned is the one shared
        // per class.
        return getSyncAdapter().getSyncAdapterBinder();
    }

    /** One adapter per service class, handed the current service instance. */
    protected AbstractThreadedSyncAdapter getSyncAdapter() {
        synchronized (sSyncAdapters) {
            SyncAdapterImpl adapter = sSyncAdapters.get(getClass());
            if (adapter == null) {
                adapter = new SyncAdapterImpl(this);
                sSyncAdapters.put(getClass(), adapter);
            }
            // Re-pointed on every call so a shared adapter created by an earlier, possibly
            // destroyed, service instance uses the live instance's binding and latch.
            adapter.mService = this;
            return adapter;
        }
    }

    /** Mailbox type synced when the request names no mailbox; -1: EasService's default. */
    protected int getMailboxType() {
        return -1;
    }

    /** Runs before each sync of the account. */
    protected void onPerformSync(Account account, android.accounts.Account amAccount) {
    }

    /** Waits (bounded) for the EasService binding; false when it did not come. */
    public boolean waitForService() {
        try {
            // Both checks are needed: the latch only shows that a connection happened at some
            // point, while the null check catches a later disconnect.
            return mServiceReady.await(SERVICE_WAIT_MS, TimeUnit.MILLISECONDS) && mEasService != null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so the sync thread's owner can still
            // see it.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void showAuthNotification(long accountId, String emailAddress) {
        L.w("Authentication failed for account " + accountId);
        mNotificationController.showLoginFailedNotification(accountId);
    }

    /** Counts an EasOperation result in the framework's sync result. */
    public static void writeResultToSyncResult(int result, SyncResult syncResult) {
        // Auth errors and network or request failures go to the stats the framework uses for its
        // retry decisions; any other negative code is flagged as a database error, and zero or
        // positive results leave syncResult untouched. Example: RESULT_REQUEST_FAILURE raises
        // numIoExceptions by one.
        if (result == EasOperation.RESULT_AUTHENTICATION_ERROR) {
            syncResult.stats.numAuthExceptions++;
        } else if (result == EasOperation.RESULT_NETWORK_PROBLEM
                || result == EasOperation.RESULT_REQUEST_FAILURE) {
            syncResult.stats.numIoExceptions++;
        } else if (result < 0) {
            syncResult.databaseError = true;
        }
    }

    /**
     * Static so it holds no hidden reference to the service that created it; getSyncAdapter swaps
     * mService instead.
     */
    private static class SyncAdapterImpl extends AbstractThreadedSyncAdapter {
        private AbstractSyncAdapterService mService;

        SyncAdapterImpl(AbstractSyncAdapterService service) {
            // With autoInitialize true, the framework base class handles initialization requests
            // itself by marking the account syncable.
            super(service, true /* autoInitialize */);
            mService = service;
        }

        @Override
        public void onPerformSync(android.accounts.Account account, Bundle extras,
                String authority, ContentProviderClient provider, SyncResult syncResult) {
            // Returning here leaves syncResult empty, so the framework records a sync without
            // errors.
            if (!mService.waitForService()) {
                return;
            }
            // The framework account's name is used as the email address to look up.
            final Account emailAccount = Account.restoreAccountWithAddress(mService, account.name);
            if (emailAccount == null) {
                L.w("No account for the sync request of " + authority);
                return;
            }
            // The subclass hook runs before both push and sync, so for example the contacts folder
            // is set up first.
            mService.onPerformSync(emailAccount, account);
            // Push-only requests restart the ping loop after the optional delay, 0 when absent,
            // and skip the mailbox sync entirely.
            if (Mailbox.isPushOnlyExtras(extras)) {
                mService.mEasService.pushModify(emailAccount.mId,
                        extras.getLong("__push_delay__", 0));
                return;
            }
            // Only when the subclass sets a type and the request names no mailbox ids; the
            // framework's extras bundle is then changed in place and EasService.sync reads the
            // same key back. Example: the contacts service puts 66 here.
            if (mService.getMailboxType() >= 0 && Mailbox.getMailboxIdsFromBundle(extras) == null) {
                extras.putInt("__mailboxType__", mService.getMailboxType());
            }
            writeResultToSyncResult(mService.mEasService.sync(emailAccount.mId, extras), syncResult);
            // Checked after the result is written, so an auth error from this sync raises the
            // login-failed notification.
            if (syncResult.stats.numAuthExceptions > 0) {
                mService.showAuthNotification(emailAccount.mId, emailAccount.mEmailAddress);
            }
        }
    }
}
