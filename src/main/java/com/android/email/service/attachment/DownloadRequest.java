package com.android.email.service.attachment;

import android.content.Context;
import android.os.SystemClock;

import com.android.emailcommon.provider.EmailContent;
import com.elrero.androidcommon.utils.CalendarUtilities;
import com.elrero.logger.Logger;

/**
 * Define a class for download requests. The key is the attachment's id (for lookup in the
 * database), but we cache a few important fields
 */
public class DownloadRequest {
    private static final Logger L = Logger.create(DownloadRequest.class);
    final long attachmentId;
    final long accountId;
    final long messageId;
    final int priority;
    final long time;
    boolean inProgress = false;
    int lastStatusCode;
    int lastProgress;
    // The time of the last callback during execution of this request
    long lastCallbackTime;
    // The time at which the download started
    long startTime;
    boolean isCalendarAttachment;
    // The number of times we've tried this download
    long retryCount;
    // The earliest time at which the next try can occur
    long retryStartTime;

    /**
     * accountId comes from the owning message, or from the attachment itself when it has no
     * message key but its event exists. Otherwise it is -1. messageId is -1 whenever no message
     * was found.
     */
    DownloadRequest(Context context, EmailContent.Attachment attachment) {
        attachmentId = attachment.mId;
        if (attachment.mMessageKey != -1) {
            EmailContent.Message msg = EmailContent.Message.restoreMessageWithId(context, attachment.mMessageKey);
            if (msg != null) {
                accountId = msg.mAccountKey;
                messageId = msg.mId;
            } else {
                L.e("Not found message for attachment with Id: " + attachmentId);
                messageId = -1;
                accountId = -1;
            }
        } else {
            messageId = -1;
            if (attachment.mEventKey != -1 && CalendarUtilities.hasEvent(context, attachment.mEventKey)) {
                accountId = attachment.mAccountKey;
            } else {
                L.e("Not found event for attachment with Id: " + attachmentId);
                accountId = -1;
            }
        }
        priority = AttachmentDownloadJobIntentService.getPriority(attachment);
        // elapsedRealtime counts from boot and does not move with wall-clock changes.
        time = SystemClock.elapsedRealtime();
    }

    /**
     * Copies every cached field except time, which becomes _time.
     */
    DownloadRequest(DownloadRequest req, long _time) {
        priority = req.priority;
        attachmentId = req.attachmentId;
        messageId = req.messageId;
        accountId = req.accountId;
        time = _time;
        inProgress = req.inProgress;
        lastStatusCode = req.lastStatusCode;
        lastProgress = req.lastProgress;
        lastCallbackTime = req.lastCallbackTime;
        startTime = req.startTime;
        isCalendarAttachment = req.isCalendarAttachment;
        retryCount = req.retryCount;
        retryStartTime = req.retryStartTime;
    }

    /**
     * Equal requests share an id, so their hash codes match. Ids that differ only above 32 bits,
     * e.g. 1 and 4294967297, collide.
     */
    @Override
    public int hashCode() {
        // Truncates the id to an int
        return (int) attachmentId;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DownloadRequest) &&
                (((DownloadRequest) obj).attachmentId == attachmentId);
    }

}
