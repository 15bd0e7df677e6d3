/*
 * Keeps one process-wide instance, built from the application context on first use, that reports a
 * change on a single mailbox's row URI.
 */
package com.android.email.provider;

import android.content.ContentUris;
import android.content.Context;

import com.android.emailcommon.provider.Mailbox;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

import javax.inject.Inject;

/**
 * Tells the mailbox's watchers that a refresh of it has ended, so a refresh indicator stops.
 */
public class RefreshStatusMonitor {

    private static RefreshStatusMonitor sInstance;

    private final Context mContext;

    @Inject
    public RefreshStatusMonitor(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized RefreshStatusMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new RefreshStatusMonitor(Holder.get(CommonComponent.class).application());
        }
        return sInstance;
    }

    public void setSyncFinished(long mailboxId) {
        // Observers of this row URI hear the change, and so do observers of Mailbox.CONTENT_URI
        // that registered for descendants.
        mContext.getContentResolver().notifyChange(
                ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), null);
    }
}
