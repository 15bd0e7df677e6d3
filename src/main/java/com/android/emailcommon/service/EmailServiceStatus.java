package com.android.emailcommon.service;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.android.email.provider.EmailProvider;
import com.android.emailcommon.provider.EmailContent;

/** How a running sync reports a mailbox's status back to the provider that asked for it. */
public class EmailServiceStatus {
    /** The sync extra naming the provider to report to. */
    public static final String SYNC_EXTRAS_CALLBACK_URI = "callback_uri";

    public static void addSyncExtrasCallbackUri(Bundle extras) {
        extras.putString(SYNC_EXTRAS_CALLBACK_URI, EmailContent.CONTENT_URI.toString());
    }

    /**
     * Hands the mailbox's sync value (UIProvider.createSyncValue) to the callback of the sync's
     * extras; a sync started without one reports nothing. statusCode and progress are for the
     * caller's own log: the provider keeps only the sync value.
     */
    public static void syncMailboxStatus(ContentResolver resolver, Bundle syncExtras, long mailboxId,
            int statusCode, int progress, int syncValue) {
        String uri = syncExtras.getString(SYNC_EXTRAS_CALLBACK_URI);
        if (uri == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putLong(EmailProvider.EXTRA_MAILBOX_ID, mailboxId);
        extras.putInt(EmailProvider.EXTRA_SYNC_VALUE, syncValue);
        resolver.call(Uri.parse(uri), EmailProvider.METHOD_SYNC_STATUS, null, extras);
    }
}
