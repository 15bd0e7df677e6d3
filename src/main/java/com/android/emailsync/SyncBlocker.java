/*
 * Tracks whether sync is blocked after the server returns the device-blocked status. The flag and
 * a retry time are kept in persistent storage so they outlive the process. processSyncStatus is
 * the only writer, while isSyncBlocked and retrySyncAtMillis read what it stored.
 */
package com.android.emailsync;

import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.logger.Logger;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SyncBlocker {
    private static final int STATUS_DEVICE_BLOCKED = 129;
    static final String SYNC_BLOCKED = "sync_blocked";
    static final String SYNC_RETRY_AT_MILLIS = "sync_retry_at_millis";
    private static final Logger L = Logger.create(SyncBlocker.class);
    static final int SYNC_RETRY_IN_HOURS = 4;
    private final PersistentStorage mPersistentStorage;

    public SyncBlocker(PersistentStorage persistentStorage) {
        mPersistentStorage = persistentStorage;
    }

    public void processSyncStatus(int syncStatus) {
        if (isDeviceBlockedStatus(syncStatus)) {
            blockSync();
        } else {
            unblockSync();
        }
    }

    private void blockSync() {
        L.e("Device blocked error, blocking sync");
        mPersistentStorage.save(SYNC_BLOCKED, true);
        // The retry time is now plus four hours, which is 14,400,000 ms. Each further blocked
        // status pushes it forward again.
        long delay = TimeUnit.HOURS.toMillis(SYNC_RETRY_IN_HOURS);
        mPersistentStorage.save(SYNC_RETRY_AT_MILLIS, System.currentTimeMillis() + delay);
    }

    private void unblockSync() {
        // Storage is written only on a change away from blocked, so ordinary statuses do not
        // rewrite it. The retry time is reset to 0.
        if (isSyncBlocked()) {
            L.d("Unblocking sync as server responded in status other than 129");
            mPersistentStorage.save(SYNC_BLOCKED, false);
            mPersistentStorage.save(SYNC_RETRY_AT_MILLIS, 0L);
        }
    }

    public boolean isSyncBlocked() {
        return mPersistentStorage.getBoolean(SYNC_BLOCKED);
    }

    public long retrySyncAtMillis() {
        final long retryAtMillis = mPersistentStorage.getLong(SYNC_RETRY_AT_MILLIS);
        L.d("Retry at: " + new Date(retryAtMillis));
        return retryAtMillis;
    }

    public static boolean isDeviceBlockedStatus(int syncStatus) {
        return syncStatus == STATUS_DEVICE_BLOCKED;
    }
}
