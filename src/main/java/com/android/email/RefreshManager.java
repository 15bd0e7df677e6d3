/*
 * Sends a change notification on a mailbox's content URI when loading more search results into it
 * starts and again when it ends. Observers of that mailbox, or of the mailbox table as a whole,
 * can then reload. Both calls send the same notification.
 */
package com.android.email;

import android.content.ContentUris;
import android.content.Context;

import com.android.emailcommon.provider.Mailbox;

import javax.inject.Inject;

/**
 * Tells a mailbox's watchers when loading more search results into it starts and ends.
 */
public class RefreshManager {

    private final Context mContext;
    private final Clock mClock;

    @Inject
    NotificationController mNotificationController;

    public RefreshManager(Context context, Clock clock, NotificationController controller) {
        mContext = context;
        mClock = clock;
        mNotificationController = controller;
    }

    public void onStartSearchMoreMessages(long accountId, long mailboxId) {
        notifyMailbox(mailboxId);
    }

    public void onEndSearchMoreMessages(long accountId, long mailboxId, boolean failed) {
        notifyMailbox(mailboxId);
    }

    /**
     * Passing a null observer means every registered observer of this URI, or of a parent URI with
     * descendants, is told.
     */
    private void notifyMailbox(long mailboxId) {
        mContext.getContentResolver().notifyChange(
                ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), null);
    }
}
