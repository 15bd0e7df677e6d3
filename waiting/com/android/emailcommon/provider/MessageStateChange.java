package com.android.emailcommon.provider;

import android.net.Uri;

/** The log of read and flag changes waiting to be synced (table MessageStateChange). */
public final class MessageStateChange {
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/messageChange");

    private MessageStateChange() {
    }
}
