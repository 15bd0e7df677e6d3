package com.android.mail.providers;

/**
 * Values the mail UI reads from the provider.
 */
public final class UIProvider {

    private UIProvider() {}

    /** Low bits of a sync value hold the sync status; the bits above hold the last sync result. */
    public static final int SYNC_STATUS_BITS = 4;

    public static int createSyncValue(int syncStatus, int lastSyncResult) {
        return syncStatus | (lastSyncResult << SYNC_STATUS_BITS);
    }

    public static int getStatusFromSyncValue(int syncValue) {
        return syncValue & ((1 << SYNC_STATUS_BITS) - 1);
    }

    public static int getResultFromSyncValue(int syncValue) {
        return syncValue >> SYNC_STATUS_BITS;
    }
}
